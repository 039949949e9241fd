/*
 * Computes a grid layout for issue covers from the screen width. It first finds how many tiles of
 * 100 dp, each with an offset on both sides, fit across. It then works out the pixel width that
 * shares the remaining width evenly among those columns, and a height of 1.41 times that width.
 * GridParams hands the three results back to the caller unchanged.
 */
package com.quanorix.medical.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.quanorix.medical.R;

public class BasicIssueImageHelper {

    public static final String TAG = BasicIssueImageHelper.class.getName();
    private static final float ASPECT_RATIO = 1.41f; // aspect ratio height : width
    private static final int DEFAULT_WIDTH_DP = 100;

    public static class GridParams {
        private final int mHeight;
        private final int mWidth;
        private final int mNumberOfColumns;

        public GridParams(int numberOfColumns, int width, int height) {
            mNumberOfColumns = numberOfColumns;

            mHeight = height;
            mWidth = width;
        }

        public int getHeight() {
            return mHeight;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getNumberOfColumns() {
            return mNumberOfColumns;
        }
    }

    public static GridParams Calculate(Activity parent) {
        WindowManager wm = (WindowManager) parent.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        float density = displaymetrics.density;

        float defaultWidth = DEFAULT_WIDTH_DP * density;
        float defaultWidthWithOffsets = defaultWidth + parent.getResources().getDimensionPixelSize(R.dimen.grid_offset) * 2;

        // The column count is rounded down. Example: a 1080 px screen at density 2 with an 8 px
        // offset gives a 200 px tile, 216 px with offsets, and 5 columns; the width is then (1080
        // - 80) / 5 = 200 and the height 282.
        int numberOfColumns = (int) (displaymetrics.widthPixels / defaultWidthWithOffsets);
        int width = (int) ((displaymetrics.widthPixels - parent.getResources().getDimensionPixelSize(R.dimen.grid_offset) * 2 * numberOfColumns) / (float) numberOfColumns);
        int height = (int) (width * ASPECT_RATIO);

        Logcat.i(TAG, "widthPixels: " + displaymetrics.widthPixels);
        Logcat.i(TAG, "imageWidthPx: " + width);

        return new GridParams(numberOfColumns, width, height);
    }

}
