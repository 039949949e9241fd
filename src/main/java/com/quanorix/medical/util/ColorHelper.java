/*
 * Darkens a colour by scaling its HSV value; factor 0.8 keeps hue and saturation and lowers
 * brightness by 20%.
 */
package com.quanorix.medical.util;

import android.graphics.Color;

public class ColorHelper {
    public static int Darker(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        hsv[2] *= factor;
        return Color.HSVToColor(hsv);
    }
}
