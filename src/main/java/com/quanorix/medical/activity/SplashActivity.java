package com.quanorix.medical.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quanorix.activity.LoginActivity;
import com.quanorix.medical.api.ApiServiceManager;
import com.quanorix.medical.api.model.PublisherApi;
import com.quanorix.medical.database2.PublisherDatabase;
import com.quanorix.medical.job.PublisherSyncJob;
import com.quanorix.medical.processing.DataProcessing;
import com.quanorix.medical.util.AppHelper;
import com.quanorix.medical.util.Logcat;
import com.quanorix.medical.util.Navigator;
import com.quanorix.medical.util.QuanorixHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher: routes to login, language or category selection as the build needs, else loads the
 * publisher and its issues and opens the issue list.
 */
public class SplashActivity extends Activity implements Callback<PublisherApi>, DataProcessing.Callback {
    private static final String TAG = SplashActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters. A viewer build without an app id (-1) logs in first. A multi-language
        // build without a language picks one next. Multi-category builds always go to the
        // categories.
        if (QuanorixHelper.isViewerMode(this) && AppHelper.GetAppId(this) == -1) {
            open(LoginActivity.class);
        } else if (QuanorixHelper.isMultiLang(this) && !AppHelper.IsLanguageIdSet(this)) {
            open(LanguageActivity.class);
        } else if (QuanorixHelper.isMultiCat(this)) {
            open(CategoryActivity.class);
        } else {
            final int appId = AppHelper.GetAppId(this);
            // The background sync follows the publisher this start opens.
            PublisherSyncJob.runJobImmediately(appId);
            // Retrofit delivers enqueue callbacks on the main thread, so onResponse and onFailure
            // may touch the database and start screens.
            ApiServiceManager.getPublisher(appId).enqueue(this);
        }
    }

    private void open(final Class<? extends Activity> screen) {
        Navigator.startActivity(this, new Intent(this, screen));
        finish();
    }

    @Override
    public void onResponse(Call<PublisherApi> call, Response<PublisherApi> response) {
        // A response without a body, as on an error status, stores nothing; the issues then load
        // from what was stored before.
        if (response.body() != null) {
            final int appId = AppHelper.GetAppId(this);
            // The insert replaces any row under this app id with the fresh publisher.
            PublisherDatabase.getInstance(this).getPublisherDao().insert(response.body().toEntity(appId));
        }
        new DataProcessing(this).exec(this, -1);
    }

    /**
     * Offline the stored publisher is used; DataProcessing then opens the stored issues or says
     * that none is there.
     */
    @Override
    public void onFailure(Call<PublisherApi> call, Throwable t) {
        Logcat.e(TAG, "Publisher not loaded", t);
        new DataProcessing(this).exec(this, -1);
    }

    @Override
    public void startIssueActivity() {
        open(MainActivity.class);
    }

    @Override
    public void hideProgressBar() {
        // The splash has no progress bar, so this callback closes the splash instead.
        finish();
    }
}
