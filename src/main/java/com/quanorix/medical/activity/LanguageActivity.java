/*
 * Maps each of five language buttons to its AppHelper language id, stores that id and moves on to
 * CategoryActivity.
 */
package com.quanorix.medical.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanorix.medical.R;
import com.quanorix.medical.util.AppHelper;
import com.quanorix.medical.util.Navigator;

/**
 * Language selection: stores the chosen language id, then opens the category selection.
 */
public class LanguageActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        // All five buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        findViewById(R.id.lang_pl).setOnClickListener(this);
        findViewById(R.id.lang_cz).setOnClickListener(this);
        findViewById(R.id.lang_sk).setOnClickListener(this);
        findViewById(R.id.lang_hu).setOnClickListener(this);
        findViewById(R.id.lang_mk).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case stores one id; a view id outside these five stores nothing but still goes on
        // to the categories.
        switch (v.getId()) {
            case R.id.lang_pl:
                AppHelper.SetLanguageId(this, AppHelper.LANG_PL_ID);
                break;
            case R.id.lang_cz:
                AppHelper.SetLanguageId(this, AppHelper.LANG_CZ_ID);
                break;
            case R.id.lang_sk:
                AppHelper.SetLanguageId(this, AppHelper.LANG_SK_ID);
                break;
            case R.id.lang_hu:
                AppHelper.SetLanguageId(this, AppHelper.LANG_HU_ID);
                break;
            case R.id.lang_mk:
                AppHelper.SetLanguageId(this, AppHelper.LANG_MK_ID);
                break;
        }
        Navigator.startActivity(this, new Intent(this, CategoryActivity.class));
        // Finishing removes this screen from the back stack, so Back from the categories does not
        // return here.
        finish();
    }
}
