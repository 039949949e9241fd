/*
 * Applies the kiosk orientation rule to every subclass each time a screen is created.
 */
package com.quanorix.medical.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quanorix.medical.R;

/**
 * Base of the AppCompat screens; kiosk builds keep them in portrait.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is a boolean resource, so the build's resources decide it; when it is false, no
        // orientation is requested here.
        if (getResources().getBoolean(R.bool.kiosk_portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
