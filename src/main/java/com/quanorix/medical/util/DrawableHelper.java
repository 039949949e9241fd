/*
 * Loads a drawable resource and returns a copy coloured with one colour, leaving other uses of the
 * same resource unchanged.
 */
package com.quanorix.medical.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.graphics.drawable.DrawableCompat;

@SuppressWarnings("StaticMethodOnlyUsedInOneClass")
public class DrawableHelper {
    public static Drawable SetTint(Context context, int resourceId, int color) {
        Drawable drawable;
        Resources resources = context.getResources();
        // API 21 and later resolve the drawable against the context theme; older versions use the
        // overload without a theme.
        if (Build.VERSION.SDK_INT >= 21) {
            drawable = resources.getDrawable(resourceId, context.getTheme());
        } else {
            drawable = resources.getDrawable(resourceId);
        }

        // The filter goes on a mutated copy, so other uses of the resource keep their colours.
        drawable = drawable.mutate();
        drawable.clearColorFilter();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        drawable.invalidateSelf();

        // The colour is set a second time as a tint through DrawableCompat, on a wrapped and again
        // mutated drawable, so it ends up both as a colour filter and as a tint.
        drawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(drawable, color);

        return drawable;
    }
}
