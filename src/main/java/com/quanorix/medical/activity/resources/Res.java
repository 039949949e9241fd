/*
 * Wraps an existing Resources so colors can be overridden at run time. getColor looks up the
 * resource's entry name in a supplied map and, on a hit, parses the mapped hex string instead of
 * the packaged color. Every other lookup goes to the wrapped assets, metrics and configuration.
 */
package com.quanorix.medical.activity.resources;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.Nullable;

import java.util.Map;

public class Res extends Resources {
    private static final String TAG = Res.class.getCanonicalName();
    /**
     * Maps resource entry names to 8-digit hex colors with the alpha digits last.
     */
    private final Map<String, String> mDynamicRes;

    public Res(Resources base, Map<String, String> dynamicRes) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        mDynamicRes = dynamicRes;
    }

    @Override
    public int getColor(int id) throws NotFoundException {
        return getColor(id, null);
    }

    @Override
    public int getColor(int id, @Nullable Theme theme) throws NotFoundException {
        final String resName = getResourceEntryName(id);

        if (mDynamicRes.containsKey(resName)) {
            return Color.parseColor("#" + flipAlpha(mDynamicRes.get(resName)));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return super.getColor(id, theme);
        } else {
            return super.getColor(id);
        }
    }

    /**
     * Moves the last two hex digits to the front, e.g. "11223380" becomes "80112233", to match
     * parseColor's alpha-first form; input shorter than 8 characters throws.
     */
    private String flipAlpha(String c) {
        String str = c.substring(0, 6);
        String alpha = c.substring(6, 8);

        return alpha + str;
    }
}
