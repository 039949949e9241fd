/*
 * doInBackground fetches and decodes the first URL and saves the bitmap to disk unless the task
 * was cancelled; onPostExecute then puts a non-null result into the view.
 */
package com.quanorix.medical.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image, saves it as "folder/fileName" with QuanorixHelper.saveCoverImage so the next
 * bind finds it on disk, and shows it in the ImageView.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    private static final String TAG = DownloadImageTask.class.getName();
    private final ImageView mImageView;
    private final String mFolder;
    private final String mFileName;

    public DownloadImageTask(final ImageView imageView, final String folder, final String fileName) {
        mImageView = imageView;
        mFolder = folder;
        mFileName = fileName;
    }

    @Override
    protected Bitmap doInBackground(final String... urls) {
        // Only urls[0] is read, and try-with-resources closes the stream on every path.
        try (InputStream in = new URL(urls[0]).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode, and in that case nothing is
            // saved or shown.
            if (bitmap != null && !isCancelled()) {
                QuanorixHelper.saveCoverImage(bitmap, mFileName, mFolder);
            }
            return bitmap;
        } catch (Exception e) {
            Logcat.e(TAG, "Image download failed: " + urls[0], e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(final Bitmap bitmap) {
        if (bitmap != null && mImageView != null) {
            mImageView.setImageBitmap(bitmap);
        }
    }
}
