package com.quanorix.medical.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.quanorix.medical.R;

/**
 * Base of the screens that keep the platform action bar of their theme; kiosk builds keep them in
 * portrait.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same rule as BaseActivity: a true kiosk_portrait_only pins portrait, otherwise the
        // screen rotates with the device.
        if (getResources().getBoolean(R.bool.kiosk_portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
