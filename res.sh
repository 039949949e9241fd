#!/bin/sh
# Unpacks the AARs that Maven copied to target/aars, puts their classes in target/classes and
# makes R (target/gen) and the resource package (target/resources.ap_) with Debian's aapt.
# $1: the framework-res.apk to link against.
set -e
t=target
rm -rf $t/aar $t/gen
mkdir -p $t/aar $t/gen $t/classes
res=''
pkgs=com.quanorix.s42
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename $a .aar)
  mkdir -p $d
  (cd $d && jar xf ../../../$a)
  [ -f $d/classes.jar ] && (cd $t/classes && jar xf ../../$d/classes.jar)
  if [ -d $d/res ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
rm -rf $t/classes/META-INF
aapt package -f -m -J $t/gen -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I "$1" --auto-add-overlay --extra-packages $pkgs -F $t/resources.ap_
