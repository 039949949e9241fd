/*
 * Loads image files as scaled-down bitmaps and composes bitmaps onto new canvases. The getOptions
 * overloads read only the image bounds, set a sample size from them, then turn bounds-only mode
 * off again, so the same Options go straight into the real decode in loadBitmap. appendBitmaps
 * puts two images side by side, and loadBitmapWithBorder centres one inside a white frame.
 */
package com.quanorix.medical.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap loader helper class.
 */

public final class BitmapLoader {

    /**
     * Returns 1 when the image already fits both limits; otherwise divides along the shorter side
     * and rounds. Example: a 2000 x 3000 image with a 500 x 500 limit divides the width, 2000 /
     * 500 = 4.
     */
    private static int getScale(int width_origin, int height_origin, final int _width, final int _height) {
        if (width_origin <= _width && height_origin <= _height)

            return 1;

        return width_origin < height_origin ? Math.round((float)width_origin / (float)_width) :
                Math.round((float)height_origin / (float) _height);
    }

    /**
     * Height-only variant: 3000 px against a 1000 px limit gives 3, and images no taller than the
     * limit get 1.
     */
    private static int getScale(int real_height, int height) {
        if (real_height > height) {

            return Math.round((float) real_height / (float) height);

        }

        return 1;

    }

    public static BitmapFactory.Options getOptions(final String _imagePath, int _width, int _height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(_imagePath, options);
        options.inSampleSize = getScale(options.outWidth, options.outHeight, _width, _height);
        options.inJustDecodeBounds = false;

        return options;
    }

    @SuppressWarnings("unused")
    public static BitmapFactory.Options getOptions(final String _imagePath, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(_imagePath, options);
        options.inSampleSize = getScale(options.outHeight, height);

        options.inJustDecodeBounds = false;

        return options;

    }


    public static Bitmap appendBitmaps(final Bitmap _first, final Bitmap _second) {

        int width = _first.getWidth() + _second.getWidth();
        // The result is as wide as both images together and as tall as the taller one; the second
        // image starts right after the first one's width, and the space below the shorter one
        // stays transparent.
        int height = _first.getHeight() > _second.getHeight() ? _first.getHeight() : _second.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawBitmap(_first, 0.f, 0.f, null);
        canvas.drawBitmap(_second, _first.getWidth(), 0.f, null);

        return bitmap;
    }

    @SuppressWarnings("unused")
    public static Bitmap loadBitmap(final String _imagePath, int _height) {

        return BitmapFactory.decodeFile(_imagePath, getOptions(_imagePath, _height));

    }

    public static Bitmap loadBitmap(final String _imagePath, int _width, int _height) {

        return BitmapFactory.decodeFile(_imagePath, getOptions(_imagePath, _width, _height));

    }

    public static Bitmap loadBitmapWithBorder(int _width, int _height, final String _imagePath) {

        Bitmap bitmap = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffffffff);
        Canvas canvas = new Canvas(bitmap);

        Drawable d = getDrawableFromPath(_imagePath);
        // A 7 px white margin is kept on every side. The image is scaled to fill the inner width,
        // shrunk to the inner height if it is then too tall, and centred. Example: 200 x 300 with
        // a square image gives a 186 x 186 area whose top moves from 7 to 57.
        Rect bounds = new Rect(7, 7, _width - 7, _height - 7);

        int desired_width, desired_height;

        desired_width = bounds.width();
        desired_height = (d.getIntrinsicHeight() * desired_width) / d.getIntrinsicWidth();

        if (desired_height > bounds.height()) {

            desired_height = bounds.height();
            desired_width = (d.getIntrinsicWidth() * desired_height) / d.getIntrinsicHeight();
        }
        bounds.left += (bounds.width() - desired_width) / 2;
        bounds.right = bounds.left + desired_width;

        bounds.top += (bounds.height() - desired_height) / 2;
        bounds.bottom = bounds.top + desired_height;

        d.setBounds(bounds);
        d.draw(canvas);

        return bitmap;
    }

    private static Drawable getDrawableFromPath(final String _imagePath) {

        Bitmap bitmap = BitmapFactory.decodeFile(_imagePath);
        return new BitmapDrawable(bitmap);
    }

    public static float getAspectRatio(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Reads only the bounds, so no pixels are decoded; the result is width divided by height.
        return options.outWidth * 1.0f / options.outHeight;
    }

}
