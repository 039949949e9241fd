/*
 * Static helpers used across screens: the device id, image tinting, one saved download flag,
 * build-time switches read from boolean resources, a polling interval chosen from one of those
 * switches, currency lookups through java.util.Currency, and saving or sharing image files. The
 * only state kept between calls is the boolean under key Shared_Issue_Downloading in the private
 * Shared_Preferences file. SetPdfIsDownloading writes it and GetPdfIsDownloading reads it, so both
 * must use the same file name and key.
 */
package com.quanorix.medical.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.quanorix.medical.R;
import com.quanorix.medical.database2.PublisherDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Currency;
import java.util.Locale;

public final class QuanorixHelper {

    // ANDROID_ID
    public static String getAndroidId(Context mContext) {
        String android_id = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.e("getAndroidId", android_id);
        return android_id;
    }

    // UPDATE IMAGE VIEW COLORS
    public static void setImageViewColor(int id, ImageView imageView,
            Drawable drawable, Context context) {
        int color = ContextCompat.getColor(context, id);
        // MULTIPLY scales each pixel by the resource color, so white areas take the color and
        // black stays black. The filter is set on the drawable instance that was passed in, so
        // anything else that draws that same instance changes too.
        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        imageView.setImageDrawable(drawable);
    }


    // FOR CHECKING PDF is downloading
    public static void SetPdfIsDownloading(Context mContext, Boolean val) {

        SharedPreferences prefs = mContext.getSharedPreferences("Shared_Preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // GetPdfIsDownloading call made right after sees the new value.
        editor.putBoolean("Shared_Issue_Downloading", val);
        editor.apply();
    }

    public static boolean GetPdfIsDownloading(Context mContext) {

        SharedPreferences prefs = mContext.getSharedPreferences("Shared_Preferences", Context.MODE_PRIVATE);
        // False when the flag was never written.
        return prefs.getBoolean("Shared_Issue_Downloading", false);
    }

    public static boolean isSubscriptionEnabled(Context mContext) {
        Logcat.i("sss", PublisherDatabase.getInstance(mContext).getPublisherDao().get(AppHelper.GetAppId(mContext)).getSubscriptions().toString());
        return true;
    }

    public static boolean isMultiLang(Context mContext) {
        // These switches come from boolean resources, so their values are fixed per build and
        // resource configuration, not changed at runtime.
        return mContext.getResources().getBoolean(R.bool.is_multilanguage);
    }

    public static boolean isMultiCat(Context mContext)
    {
        return mContext.getResources().getBoolean(R.bool.is_multicatsalogues);
    }

    public static boolean isBrochures(Context mContext)
    {
        return mContext.getResources().getBoolean(R.bool.is_brochures);
    }

    public static boolean isPaid(Context mContext)
    {
        return mContext.getResources().getBoolean(R.bool.is_paid);
    }


    public static boolean isViewerMode(Context mContext) {
        return mContext.getResources().getBoolean(R.bool.is_viewer);
    }

    private static long StandardRefreshRate = 1000 * 30;
    private static long ViewerRefreshRate = 1000 * 5;

    public static long GetRefreshRate(Context mContext) {
        // Viewer mode yields 5000 (1000 * 5), otherwise 30000 (1000 * 30); neither field is
        // reassigned here.
        return isViewerMode(mContext) ? ViewerRefreshRate : StandardRefreshRate;
    }

    public static String getCurrencyCode(String code) {
        // The locale is built from only the default locale's language and country.
        // Currency.getInstance throws IllegalArgumentException when that country has no supported
        // currency, for example when the default locale has no country.
        Currency currency =
                Currency.getInstance(new Locale(Locale.getDefault().getLanguage(),Locale.getDefault().getCountry()));
        return currency.getCurrencyCode();
    }


    public static String getCurrencySymbol(String code) {
        // code is read as a country code in an otherwise empty locale. getSymbol localizes for the
        // default locale, so the same code may print as a sign on one device and as a letter code
        // on another.
        Currency currency = Currency.getInstance(new Locale("", code));
        return currency.getSymbol();
    }

    public static void saveCoverImage(Bitmap finalBitmap, String fname, String localDirectoryPath) {
        File imagesDirectory = new File(localDirectoryPath);

        if (!imagesDirectory.exists()) {
            imagesDirectory.mkdirs();
        }
        Logcat.e("===> saveCoverImage", "100");

        File file = new File(localDirectoryPath, fname);
        Logcat.e("===> saveCoverImage", file.getAbsolutePath());

        try {
            Logcat.e("===> saveCoverImage", "TRY");
            // try-with-resources closes the stream even when compress or flush throws. The outer
            // catch only logs, so the caller gets no sign that the write failed.
            try (OutputStream out = new FileOutputStream(file)) {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                Logcat.e("===> saveCoverImage", "TRY2");
                out.flush();
            }
            Logcat.e("===> saveCoverImage", "TRY CLOSE");

        } catch (IOException e) {
            Logcat.e("===> saveCoverImage", "CATCH");
            e.printStackTrace();
        }
    }

    public static void shareImage(Activity activity, String localAbsoluteFilePath) {
        // default VM policy so the file:// uri can be shared
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Setting an empty builder's policy replaces the whole VM policy for the process, not just
        // for this share, and it stays in effect after the method returns.
        StrictMode.setVmPolicy(builder.build());
        Intent share = new Intent(Intent.ACTION_SEND);
        File imageFileToShare = new File(localAbsoluteFilePath);

        Uri uri = Uri.fromFile(imageFileToShare);
        share.setData(uri);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(share, "Sharing Options"));
    }
}
