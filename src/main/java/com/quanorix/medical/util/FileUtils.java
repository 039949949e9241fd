/*
 * Recursively deletes a file tree, either completely or only the entries whose names start with
 * one of the given prefixes.
 */
package com.quanorix.medical.util;

import java.io.File;
import java.util.Objects;

@SuppressWarnings("WeakerAccess")
public class FileUtils {
    private static final String TAG = FileUtils.class.getName();

    public static void Delete(File dir, String[] names) {
        if (dir != null && dir.exists()) {
            // Children are handled before the entry itself, because File.delete fails on a
            // directory that still has contents.
            if (dir.isDirectory() && dir.listFiles() != null) {
                for (File file : Objects.requireNonNull(dir.listFiles())) {
                    Delete(file, names);
                }
            }

            Logcat.i(TAG, "Deleting file: " + dir.getPath());

            // With null names every entry is deleted. Otherwise an entry, directory included, is
            // deleted only when its name starts with a prefix, and a matching directory stays if
            // any of its children was kept.
            if (names == null) {
                dir.delete();
            } else {
                Logcat.i(TAG, "Deleting file name: " + dir.getName());
                for (String name : names) {
                    if (dir.getName().startsWith(name)) {
                        Logcat.i(TAG, "Deleting...");
                        dir.delete();
                    }
                }
            }
        }
    }
}
