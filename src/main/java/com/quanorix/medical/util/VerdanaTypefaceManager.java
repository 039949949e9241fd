package com.quanorix.medical.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * Typefaces of the custom widgets, loaded once from the assets' fonts folder; the index is the
 * RobotoTextView typeface attribute.
 */
public final class VerdanaTypefaceManager {
    private static final String[] FONTS = {"fonts/verdana.ttf", "fonts/lato_regular.ttf", "fonts/lato_light.ttf"};
    private static final SparseArray<Typeface> sTypefaces = new SparseArray<>();

    /**
     * Each font is loaded from assets only once, then reused. An index outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static synchronized Typeface obtainTypeface(final Context context, final int index) {
        Typeface typeface = sTypefaces.get(index);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), FONTS[index]);
            sTypefaces.put(index, typeface);
        }
        return typeface;
    }
}
