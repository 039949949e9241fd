/*
 * Shows three category buttons and a language switch, and turns a category tap into stored
 * settings plus navigation. selectCategory stores the category and the derived app id through
 * AppHelper, shows a progress dialog and starts BasicIssueSyncJob. For CAT_ULOTKI_ID it then opens
 * BasicIssuesActivity directly. Other categories run DataProcessing, which reports back through
 * the Callback methods; startIssueActivity then opens MainActivity in a fresh task. The lazily
 * built mDialog is shared by showProgressBar, hideProgressBar and onResume.
 */
package com.quanorix.medical.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.quanorix.medical.R;
import com.quanorix.medical.job.BasicIssueSyncJob;
import com.quanorix.medical.processing.DataProcessing;
import com.quanorix.medical.util.AppHelper;
import com.quanorix.medical.util.Logcat;
import com.quanorix.medical.util.Navigator;
import com.quanorix.medical.util.NetworkManager;

/**
 * Screen Activity Used for Category listing
 * 
 * 
 */
public class CategoryActivity extends BaseActivity implements View.OnClickListener, DataProcessing.Callback{

	private static final String TAG = CategoryActivity.class.getCanonicalName();
	/**
	 * Created on the first showProgressBar call and reused afterwards, so repeated taps do not
	 * stack dialogs.
	 */
	private AlertDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);

		findViewById(R.id.cat_1).setOnClickListener(this);
		findViewById(R.id.cat_2).setOnClickListener(this);
		findViewById(R.id.cat_3).setOnClickListener(this);
		findViewById(R.id.category_language).setOnClickListener(this);
		findViewById(R.id.category_language_opis).setOnClickListener(this);
		((ImageView) findViewById(R.id.category_language)).setImageResource(AppHelper.GetIconResource(this));
		((Button) findViewById(R.id.category_language_opis)).setText(R.string.change_language);
		// Icons come from AppHelper settings, and a category without an icon resource has its
		// button hidden.
		setCorrectImagesForButtons();
	}

	private void setCorrectImageForButton(final ImageView button, int res) {
		// A resource of 0 means no icon is configured, so the button is removed from the layout
		// with GONE instead of being shown empty.
		if(res == 0) {
			button.setVisibility(View.GONE);
		}
		else {
			button.setVisibility(View.VISIBLE);
			button.setImageResource(res);
		}
	}
	private void setCorrectImagesForButtons() {
		ImageView cat1Button = findViewById(R.id.cat_1);
		ImageView cat2Button = findViewById(R.id.cat_2);
		ImageView cat3Button = findViewById(R.id.cat_3);
		setCorrectImageForButton(cat1Button, AppHelper.GetIconResourceForCat1(this));
		setCorrectImageForButton(cat2Button, AppHelper.GetIconResourceForCat2(this));
		setCorrectImageForButton(cat3Button, AppHelper.GetIconResourceForCat3(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("ON RESUME CA", "ON RESUME CA");
		// Dismisses a dialog that selectCategory left showing when the user returns to this
		// screen, for example from BasicIssuesActivity, which does not finish this activity.
		hideProgressBar();
	}

	private void showProgressBar() {
		if (mDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog);
			builder.setView(R.layout.progress_dialog);
			mDialog = builder.create();
		}
		mDialog.show();
	}

	@Override
	public void hideProgressBar() {
		// Does nothing if the dialog was never built.
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	private void selectCategory(int langId, int catId) {
		showProgressBar();				
				// The category is stored before the app id is derived from the stored settings.
				// The check below re-reads the stored value rather than using catId.
				AppHelper.SetCategoryId(this, catId);                
				AppHelper.SetAppId(this, AppHelper.GetAppIdBaseOnCatAndLang(this));
				if(AppHelper.GetCategoryId(this) == AppHelper.CAT_ULOTKI_ID) {
					Logcat.e("LOG1", "onParseFinished - ULOTKI ! ");
					// This path skips DataProcessing, so startIssueActivity is not reached and
					// this activity stays in the back stack.
					BasicIssueSyncJob.runJobImmediately();
					Navigator.startActivity(CategoryActivity.this, new Intent(CategoryActivity.this,
							BasicIssuesActivity.class));
				}
				else {
					BasicIssueSyncJob.runJobImmediately();
					// The result comes back through the DataProcessing.Callback methods
					// implemented here.
					new DataProcessing(this).exec(CategoryActivity.this, -1);
				}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cat_1: {
			Logcat.i(TAG, "CAT: CZASOPISMA FOR LANG:" + AppHelper.GetLanguageId(this));	

			selectCategory(-1, AppHelper.CAT_CZASOPISMA_ID);			
			break;
		}

		case R.id.cat_2: {
			Logcat.i(TAG, "CAT: KATALOGI FOR LANG:" + AppHelper.GetLanguageId(this));
			selectCategory(-1, AppHelper.CAT_KATALOGI_ID);
			break;
		}
		case R.id.cat_3: {
			Logcat.i(TAG, "CAT: ULOTKI FOR LANG:" + AppHelper.GetLanguageId(this));
			selectCategory(-1, AppHelper.CAT_ULOTKI_ID);
			break;
		}
		// The icon and its text label share one handler, and language selection is refused with a
		// toast while offline.
		case R.id.category_language_opis:
		case R.id.category_language:
			if (!NetworkManager.isConnected(this)) {
				Toast.makeText(this, getString(R.string.offline_lang_disabled), Toast.LENGTH_LONG).show();
				return;
			}
			Navigator.startActivity(CategoryActivity.this, new Intent(CategoryActivity.this, LanguageActivity.class));
			break;
		default:
			break;

		}
	}

	@Override
	public void startIssueActivity() {
		final Intent intent = new Intent(this, MainActivity.class);
		// NEW_TASK together with CLEAR_TASK empties the task, so pressing back in MainActivity
		// does not return here.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		Navigator.startActivity(CategoryActivity.this, intent);
		// The dialog is dismissed before finish so it is not left attached to a finishing
		// activity.
		hideProgressBar();
		this.finish();
	}
}
