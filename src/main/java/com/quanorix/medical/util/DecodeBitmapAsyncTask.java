/*
 * Decodes an image file off the UI thread and shows the result in the given ImageView once
 * decoding finishes; only the first path passed to execute is read.
 */
package com.quanorix.medical.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

public class DecodeBitmapAsyncTask extends AsyncTask<String, java.lang.Void, Bitmap> {
    private final ImageView mImageView;

    public DecodeBitmapAsyncTask(ImageView imageView) {
        this.mImageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        return BitmapFactory.decodeFile(strings[0]);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // A failed decode is only logged, and the view keeps whatever image it showed before.
        if(result == null) {
            Logcat.e("saveCoverImage", "null");
        }
        else {
            if(mImageView != null) {
                mImageView.setImageBitmap(result);
            }
        }
    }
}
