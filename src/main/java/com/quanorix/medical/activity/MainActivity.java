/*
 * Shows the main catalogue screen: a list of items from DBManager filtered by a bought/all tab,
 * plus a publisher logo, background and banner, and, outside portrait-only builds, a large preview
 * of the first issue with its price. The activity binds DownloadService from onStart to onStop.
 * Tapping the preview passes the activity and the issue id to the bound service's download call.
 * The DownloadDataItemProgressListener callbacks show a progress overlay and lock the orientation
 * until the download ends. refresh rebuilds all publisher-dependent visuals and reloads the list;
 * initViews and the base class's refreshViews hook both call it. A popup menu offers
 * offline-content deletion and two legal pages, and the back key logs out.
 */
package com.quanorix.medical.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.quanorix.activity.BaseRefreshActivity;
import com.quanorix.activity.LoginActivity;
import com.quanorix.medical.R;
import com.quanorix.medical.adapter.LayoutAdapter;
import com.quanorix.medical.custom.DividerItemDecoration;
import com.quanorix.medical.custom.HorizontalItemDecoration;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.manager.DownloadDataItemProgressListener;
import com.quanorix.medical.manager.FileManager;
import com.quanorix.medical.model.BookmarksR;
import com.quanorix.medical.service.DownloadService;
import com.quanorix.medical.util.AppHelper;
import com.quanorix.medical.util.DownloadImageTask;
import com.quanorix.medical.util.FileUtils;
import com.quanorix.medical.util.Logcat;
import com.quanorix.medical.util.Navigator;
import com.quanorix.medical.util.NetworkManager;
import com.quanorix.medical.util.QuanorixHelper;
import com.quanorix.medical.util.TextHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Locale;

/**
 * Main activity, download progress and category list
 */
public final class MainActivity extends BaseRefreshActivity
		implements DownloadDataItemProgressListener, View.OnClickListener,
			DialogInterface.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "MainActivity";

	private ImageView mLogoImage;
	private ImageView mBigItemPreview;
	private TextView mTvPrice;
	private TextView mBigItemName;
	private TextView mDescription1;
	private View mLiniaPion;
	private ImageView mBannerView;
	private ImageView mBackgroundImage;
	private View mBackgroundColor;
	/**
	 * Overlay shown only while a download runs. onCreate hides it and downloadStateChanged toggles
	 * it together with mDownloadProgress.
	 */
	public View mDownloadContainer;

	private View mTopBar;
	private ImageButton mMenuBackImageButton;
	private ImageButton mMenuImageButton;
	private View mBookmarkImageButton;
	/**
	 * Holds the last popup built by initDialogView. onClick dismisses it after the clicks it
	 * handles, and the reference is kept after dismissal.
	 */
	private PopupWindow mPopUp;

	private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    public TextView mDownloadProgress;
	private LayoutAdapter mLayoutAdapter;

	private RadioGroup mRadioGroupIssues;
	private RadioButton mRadioButtonBought;
	private RadioButton mRadioButtonIssues;
	private View mRadioGroupDivider;

	/**
	 * True only between onServiceConnected and either onServiceDisconnected or
	 * unbindDownloadService. openIssue reads it before it touches mDownloadService.
	 */
	private boolean isDownloadServiceBound;
	private DownloadService mDownloadService;

	public MainActivity() {
		super(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		FirebaseApp.initializeApp(this);

		// The orientation is requested before super.onCreate and before the layout is inflated, so
		// portrait-only builds start in portrait.
		boolean isPortraitOnly = getResources().getBoolean(R.bool.kiosk_portrait_only);
		if (isPortraitOnly)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		super.onCreate(savedInstanceState);

		// initViews reads the inherited mPublisher and ends by calling refresh, so it has to run
		// after super.onCreate and setContentView.
		setContentView(R.layout.activity_main);
		initViews();

		// This is only a short notice; nothing else in onCreate changes when the device is
		// offline.
		if(!NetworkManager.isConnected(this))
			Toast.makeText(this, getString(R.string.offline_category_disabled), Toast.LENGTH_SHORT).show();

		super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The progress overlay starts hidden; downloadStateChanged(true) is the only code here
		// that shows it again.
		mDownloadContainer.setVisibility(View.GONE);

	}

	/**
	 * BIND_AUTO_CREATE creates the service if needed. The connection result arrives later through
	 * mConnection, so mDownloadService stays null until onServiceConnected runs.
	 */
	private void bindDownloadService() {
		Intent intent = new Intent(this, DownloadService.class);
		// Bind to LocalService
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * The flag and reference are cleared right here because the platform does not call
	 * onServiceDisconnected for an unbind the client asks for itself.
	 */
	private void unbindDownloadService() {
		unbindService(mConnection);
		isDownloadServiceBound = false;
		mDownloadService = null;
	}

	/**
	 * The bound flag and service reference are set here and cleared on disconnect and on unbind;
	 * openIssue checks the flag before touching mDownloadService.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			Logcat.i(TAG, "onServiceConnected");
			// We've bound to LocalService, cast the IBinder and get LocalService instance
			DownloadService.DownloadServiceBinder binder = (DownloadService.DownloadServiceBinder) service;
			// getService returns the service instance behind the binder, which gives this activity
			// direct method calls on it.
			mDownloadService = binder.getService();
			isDownloadServiceBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Logcat.i(TAG, "onServiceDisconnected");
			isDownloadServiceBound = false;
			mDownloadService = null;
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the unbind in onStop, so the service is bound only while the activity is
		// started.
		bindDownloadService();
	}

	@Override
	public void onStop() {
		super.onStop();
		// After this, taps on the preview do nothing until the next onStart binds the service
		// again, because the bound flag is now false.
		unbindDownloadService();
	}

	/**
	 * Builds a cancelable alert with a single OK button that cancels the dialog; it is used after
	 * a permission grant.
	 */
	private void showAlert(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// Setting Dialog Message
		alertDialogBuilder.setMessage(msg);

		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setPositiveButton("OK", (dialog, id) ->{
				dialog.cancel();
		});
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show alert
		alertDialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		Logcat.e(TAG, "onRequestPermissionsResult");
		// Only request code 6 is handled; any other code is logged and otherwise ignored.
		switch (requestCode) {
			case 6:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// On a grant, the activity finishes and is started again with its own intent,
					// so onCreate and the whole setup run anew now that the permission is held.
					showAlert("Dziękujemy za przyznanie uprawnień.");

					Intent intent = getIntent();
					finish();
					startActivity(intent);

				} else {
					// A denial, or an empty result array from a cancelled request, is only logged.
					Logcat.e("QUANORIX Z", "Permision denied");
				}
				break;
		}

	}

	@Override
	public void onBackPressed() {

	    // Back does not simply close the screen; logout decides between opening the login screen
	    // and finishing.
	    logout();
	}

	/**
	 * Finds every view and registers this activity as listener for the radio group, logo,
	 * navigation buttons, banner and preview. It sets the list orientation from a boolean
	 * resource, builds the adapter for the checked tab and finally calls refresh.
	 */
	private void initViews() {
		mDownloadProgress = findViewById(R.id.modalProgressTV);
		mDownloadContainer = findViewById(R.id.modalProgressFL);

		mRadioGroupIssues        = findViewById(R.id.radio_group_issues);
		mRadioGroupIssues.setOnCheckedChangeListener(this);
		mRadioButtonBought       = findViewById(R.id.radio_bought);
		mRadioButtonIssues       = findViewById(R.id.radio_issues);
		mRadioGroupDivider       = findViewById(R.id.radio_group_divider);

		mBackgroundImage = findViewById(R.id.background);
		mBackgroundColor	 = findViewById(R.id.backgroundColor);

		mLogoImage = findViewById(R.id.ivLogo);
		mLogoImage.setOnClickListener(this);

		mMenuBackImageButton = findViewById(R.id.btn_backtocat);
		mMenuBackImageButton.setOnClickListener(this);
		mMenuImageButton = findViewById(R.id.btn_menu);
		mMenuImageButton.setOnClickListener(this);
		mBookmarkImageButton = findViewById(R.id.btn_bookmarks);
		mBookmarkImageButton.setOnClickListener(this);
		mTopBar = findViewById(R.id.top_bar);

		mRecyclerView = findViewById(R.id.list);

		mBigItemName   = findViewById(R.id.tvTitle);
		mTvPrice  = findViewById(R.id.tvPrice);
		mDescription1  = findViewById(R.id.tvDescription1);
		mLiniaPion	   = findViewById(R.id.liniaPion);
		mBigItemPreview = findViewById(R.id.iv_pic);
		mBannerView = findViewById(R.id.ivBannerView);
		mLayoutManager = new LinearLayoutManager(this);
		// vertical_list chooses both the scroll direction and the matching item decoration below,
		// so the two branches must stay in step.
		if (isListVertical()) {
			mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		} else {
			mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		}
		mRecyclerView.setLayoutManager(mLayoutManager);
		// Fixed size tells RecyclerView that adapter changes do not change the list's own
		// dimensions, which skips a relayout on updates.
		mRecyclerView.setHasFixedSize(true);
		if (isListVertical()) {
			mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
		} else {
			mRecyclerView.addItemDecoration(new HorizontalItemDecoration(this, R.dimen.horizontal_horizontal_decorator_offset));
		}
		mRecyclerView.setLongClickable(true);

		// The first data set follows whichever tab the layout marks as checked, and bold marks the
		// active tab, the same way onCheckedChanged does later.
		int checkedRadioButtonId = mRadioGroupIssues.getCheckedRadioButtonId();
		if (checkedRadioButtonId == R.id.radio_bought) {
			// Bought
			mLayoutAdapter = new LayoutAdapter(this, DBManager.getInstance().getBoughtItems(AppHelper.GetAppId(this)), mPublisher.freeIssues(), this);
			mRadioButtonBought.setTypeface(null, Typeface.BOLD);
		} else {
			// Issues
			mLayoutAdapter = new LayoutAdapter(this, DBManager.getInstance().getAllItemsByAppId(AppHelper.GetAppId(this)), mPublisher.freeIssues(), this);
			mRadioButtonIssues.setTypeface(null, Typeface.BOLD);
		}

		mLayoutAdapter.setTextColor(getResources().getColor(R.color.body_text_color));
		mRecyclerView.setAdapter(mLayoutAdapter);

		mBannerView.setOnClickListener(this);

		// findViewById returns null when the layout has no iv_pic, so the listener is only
		// attached when the view exists.
		if (mBigItemPreview != null) {
			mBigItemPreview.setOnClickListener(this);
		}

		// refresh loads the adapter content again right after it is created, and it also applies
		// the colors, images and tab visibility.
		refresh();
	}

	private boolean isListVertical() {
		return getResources().getBoolean(R.bool.vertical_list);
	}

	/**
	 * Also called from refreshViews. This reloads the adapter with the items of the checked tab.
	 */
	public void refresh() {

		// A logo URL equal to the publisher's ImagesUrl is treated as no logo, and the bundled
		// default drawable is shown instead.
		String logoImageUrl = mPublisher.getLogoImageUrl();
		if (mPublisher.ImagesUrl.contentEquals(logoImageUrl)) {
		    mLogoImage.setImageDrawable(getDrawable(R.drawable.default_mobile_logo_pl));


		} else {
			String logoImageName = mPublisher.getLogoImageName();
			// A copy already on disk is preferred over loading the URL; the background image below
			// follows the same pattern.
			if (FileManager.IsImageDownloaded(this, logoImageName)) {
				String path = FileManager.GetImagePath(this, logoImageName);
				Picasso.with(MainActivity.this).load(new File(path)).into(mLogoImage);

			} else {
				Picasso.with(this).load(mPublisher.getLogoImageUrl()).into(mLogoImage);
                 }
		}
		//Bookmarks
		QuanorixHelper.setImageViewColor(R.color.navigation_icon_color,
				findViewById(R.id.btn_bookmarks),
				getResources().getDrawable(R.drawable.ic_bookmarks),
				this);

		//hide subscription settings button
		if(QuanorixHelper.isSubscriptionEnabled(this))
			QuanorixHelper.setImageViewColor(R.color.navigation_icon_color,
					findViewById(R.id.btn_menu),
					getResources().getDrawable(R.drawable.ic_menu),
					this);
		else
			mMenuImageButton.setVisibility(View.INVISIBLE);

		//"Back" button
		if(QuanorixHelper.isMultiCat(this)) {
			// The back-to-categories button appears only when isMultiCat is true; otherwise it is
			// GONE and takes no layout space.
			QuanorixHelper.setImageViewColor(R.color.navigation_icon_color,
					findViewById(R.id.btn_backtocat),
					getResources().getDrawable(R.drawable.ic_back),
					this);
			mMenuBackImageButton.setVisibility(View.VISIBLE);
		}
		else
			mMenuBackImageButton.setVisibility(View.GONE);

		//Top bar color
		mTopBar.setBackgroundColor(getResources().getColor(R.color.navigation_background_color));

		// The body color is applied every time, whether or not a background image is loaded below.
		mBackgroundColor.setBackgroundColor(getResources().getColor(R.color.body_background_color));


		if (mPublisher.hasBackgroundImage()) {
			String backgroundImageName = mPublisher.getBackgroundImageName();
			if (FileManager.IsImageDownloaded(this, backgroundImageName)) {
				String path = FileManager.GetImagePath(this, backgroundImageName);
				// fit() with centerCrop scales the image to the view's measured size and crops the
				// overflow; Picasso waits for layout before decoding.
				Picasso.with(this).load(new File(path)).fit().centerCrop().into(mBackgroundImage);

			} else {
				Picasso.with(this).load(mPublisher.getBackgroundImage()).fit().centerCrop().into(mBackgroundImage);
			}
		} else {
			// Clearing the drawable keeps an earlier background from lingering after the publisher
			// no longer has one.
			mBackgroundImage.setImageDrawable(null);
		}

		if (mRadioGroupIssues != null) {
            if (getResources().getBoolean(R.bool.tab_widget_transparent)) {
                mRadioGroupIssues.setBackgroundColor(getResources().getColor(R.color.transparent));
            } else {
                mRadioGroupIssues.setBackgroundColor(getResources().getColor(R.color.navigation_background_color));
            }

			mRadioButtonIssues.setTextColor(getResources().getColor(R.color.tab_active_text_color));
			mRadioButtonBought.setTextColor(getResources().getColor(R.color.tab_active_text_color));
			mRadioGroupDivider.setBackgroundColor(getResources().getColor(R.color.tab_active_text_color));
			// The tab group is hidden whenever freeIssues() is true, and the adapter receives the
			// same flag a few lines below.
			mRadioGroupIssues.setVisibility(mPublisher.freeIssues() ? View.GONE : View.VISIBLE);
		}

		mLayoutAdapter.setTextColor(getResources().getColor(R.color.body_text_color));
		// The content follows the checked tab, using the same query choice as in initViews and
		// onCheckedChanged.
		if (mRadioGroupIssues.getCheckedRadioButtonId() == R.id.radio_bought)
			mLayoutAdapter.updateContent(DBManager.getInstance().getBoughtItems(AppHelper.GetAppId(this)), mPublisher.freeIssues());
		else
			mLayoutAdapter.updateContent(DBManager.getInstance().getAllItemsByAppId(AppHelper.GetAppId(this)), mPublisher.freeIssues());

		refreshBanner();
		refreshBigPreview();
	}

	/**
	 * Without a banner image the drawable is cleared and the view is set to GONE. A later refresh
	 * that has a banner sets it VISIBLE again before loading.
	 */
	private void refreshBanner() {
		if (mPublisher.hasBannerImage()) {
			String imageUrl = mPublisher.getBannerImageUrl();

			mBannerView.setVisibility(View.VISIBLE);
			Picasso.with(this).load(imageUrl).into(mBannerView);
		} else {
			mBannerView.setImageDrawable(null);
			mBannerView.setVisibility(View.GONE);
		}
	}

	private void refreshBigPreview() {
		// Shows the first issue for this app id as a large cover with its name, price and
		// description; the whole block is skipped in portrait-only builds.
		if (!getResources().getBoolean(R.bool.kiosk_portrait_only)) {
			DataItemEntity firstIssue = DBManager.getInstance().getFirstIssueForAppId(AppHelper.GetAppId(this));

				String url = firstIssue.getCoverImageUrl();
				String path = getExternalFilesDir(null).getPath();
				// The cached cover lives in the external files directory as the issue id followed
				// by _cover.jpg; for example, id 42 is looked up as 42_cover.jpg there.
				String imageName = firstIssue.getId() + "_cover.jpg";
				File imageFile = new File(path + "/" + imageName);

				if (imageFile.exists()) {
					Bitmap b = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
					// decodeFile returns null for a file it cannot decode. In that case
					// DownloadImageTask fetches the cover again, given the view, the directory and
					// a prefixed file name.
					if (b == null) {
						new DownloadImageTask(mBigItemPreview, path, "xx" + imageName).execute(url);
					} else {
						mBigItemPreview.setImageBitmap(b);
					}
				} else {
					// With no cached file, Picasso loads the image straight from the URL and does
					// not create the file checked above.
					Picasso.with(this).load(url).into(mBigItemPreview);
				}

			if (mDescription1 != null)
				mDescription1.setTextColor(getResources().getColor(R.color.body_text_color));
			if (mTvPrice != null)
				mTvPrice.setTextColor(getResources().getColor(R.color.body_text_color));
			if (mBigItemName != null)
				mBigItemName.setTextColor(getResources().getColor(R.color.body_text_color));
			if (mLiniaPion != null)
				mLiniaPion.setBackgroundColor(getResources().getColor(R.color.body_separator_color));



			// The issue id is stored as the view's tag; onClick reads it back and hands it to
			// openIssue when the preview is tapped.
			mBigItemPreview.setTag(firstIssue.getId());
			mBigItemName.setText(firstIssue.getName());

			setupPriceTV(firstIssue);

			mBigItemName.setTypeface(ResourcesCompat.getFont(this, R.font.lato));

			mDescription1.setTypeface(ResourcesCompat.getFont(this, R.font.lato_light));
			mDescription1.setText(TextHelper.Bold(firstIssue.getD1()));




		}
	}
	/**
	 * Price mode 0 hides the price view. Any other mode shows either the free label or a currency
	 * code picked from the default locale's language, a space, and the item's price text. For
	 * example, code C with price text 9.99 is shown as C 9.99.
	 */
	private void setupPriceTV(final DataItemEntity _dataItem)
	{
		if(!getResources().getBoolean(R.bool.kiosk_portrait_only)) {
			mTvPrice.setTypeface(ResourcesCompat.getFont(this,R.font.lato_light));
			if(mPublisher.getAppPriceMode() == 0) // mode = 0 -> hide price
			{
				mTvPrice.setVisibility(View.GONE);
			}
			else
			{
				String currencyCode = QuanorixHelper.getCurrencyCode(Locale.getDefault().getLanguage());
				mTvPrice.setVisibility(View.VISIBLE);
				if (_dataItem.isFree()) {
					mTvPrice.setText(R.string.free);
				} else {
					mTvPrice.setText(currencyCode + " " + _dataItem.getPriceText());
				}
			}
		}
	}

	/**
	 * Returns a Bundle whose type key is 0; allBought builds the same Bundle with 1.
	 */
	private Bundle allItems() {
		Bundle b = new Bundle();
		b.putInt("type", 0);
		return b;
	}

	private Bundle allBought() {
		Bundle b = new Bundle();
		b.putInt("type", 1);
		return b;
	}

	@Override
	public void onClick(View v) {
		// Handles clicks from the main screen's views and from the popup's rows. Every case except
		// btn_menu continues to the popup dismissal at the end, and btn_menu returns early so the
		// popup it just opened stays up.
		switch (v.getId()) {
		case R.id.btn_menu:
			// refresh makes this button INVISIBLE when subscriptions are off, and the popup is
			// only opened while it is visible.
			if (v.getVisibility() == View.VISIBLE) {
				this.initDialogView();
			}
			return;

		case R.id.btn_bookmarks:
			Navigator.startActivity(this, new Intent(this, BookmarksGridActivity.class));
			break;

		case R.id.ivBannerView:
			openBanner();
			break;

		case R.id.iv_pic:
			openIssue(v.getTag());
			break;

		case R.id.menuDeleteOfflineContent:
			showDeleteOfflineContentDialog();
			break;

		case R.id.category_language:
			// The language screen is opened only when a connection exists; offline, the user gets
			// a long toast instead.
			if(NetworkManager.isConnected(this))
				Navigator.startActivity(this, new Intent(this, LanguageActivity.class));
			else
				Toast.makeText(this, getString(R.string.offline_lang_disabled), Toast.LENGTH_LONG).show();
			break;

		case R.id.rowPP:
			// Both legal pages put the app id into the pid query parameter and use a fixed
			// language parameter.
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://publuu.com/privacy/index.php?pid=" + AppHelper.GetAppId(this) + "&l=pl")));
			break;

		case R.id.rowTOU:
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://publuu.com/terms/index.php?pid=" + AppHelper.GetAppId(this) + "&l=pl")));
			break;
		}
		// Reached after every case but btn_menu, including clicks on views with no case here, such
		// as the logo.
		if (mPopUp != null)
			mPopUp.dismiss();
	}

	/**
	 * AppHelper.Logout runs first. In viewer mode the login screen is then opened without
	 * finishing this activity; otherwise the activity finishes.
	 */
	private void logout() {
		AppHelper.Logout(this);
		if (QuanorixHelper.isViewerMode(this)) {
			Navigator.startActivity(this, new Intent(this, LoginActivity.class));
		} else {
			finish();
		}
	}

    /**
     * The tag's string form goes through Integer.parseInt, so a non-numeric tag throws
     * NumberFormatException. While the service is not bound, the tap is silently ignored.
     */
    private void openIssue(Object id) {
		Logcat.i(TAG, "IssueApi id: " + id);
		if (id == null) {
			Logcat.e(TAG, "IssueId null pointer");
		} else {
            int issueId = Integer.parseInt(id.toString());
            if(isDownloadServiceBound) {
                mDownloadService.download(this, issueId);
            }
		}
	}

	/**
	 * Opens Publisher.BannerUrl in a browser, if set
	 */
	private void openBanner() {
		String url = mPublisher.BannerUrl;
		if (url != null && url.compareTo("") != 0) {
			if (!url.contains("http")) {
				url = "http://" + url;
			}
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
		}
	}

	/**
	 * This activity listens to both buttons, but onClick(DialogInterface, int) acts only on the
	 * positive one.
	 */
	private void showDeleteOfflineContentDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.offline_content_delete_confirmation)
				.setPositiveButton(R.string.yes, this)
				.setNegativeButton(R.string.no, this).show();
	}

	//Dropdown menu - parameters
	private void initDialogView() {

		// The popup's y position is the action bar height plus a top margin; for example, 56 px
		// plus 8 px places it at 64. With NO_GRAVITY both offsets are measured from the window's
		// top-left corner, so popupX is a left offset.
		float popupY = getResources().getDimension(R.dimen.action_bar_height) +
						getResources().getDimension(R.dimen.subscription_top_margin);

		float popupWidth = getResources().getDimension(R.dimen.subscription_dialog_width);
		float popupX = getResources().getDimension(R.dimen.banner_right_margin);

		LayoutInflater inflater = LayoutInflater.from(this);
		View popupView = inflater.inflate(R.layout.dialog_subscription,null, false);


		// Focusable true lets the popup take touches and key events such as back while it is
		// shown.
		mPopUp = new PopupWindow(
				popupView,
				(int)popupWidth,
				WindowManager.LayoutParams.WRAP_CONTENT,
				true
		);

		// A non-null background is needed on older platform versions for outside touches and back
		// to dismiss the popup.
		mPopUp.setBackgroundDrawable(new BitmapDrawable());
		mPopUp.setOutsideTouchable(true);

		// ACTION_OUTSIDE is delivered because outside touches are enabled; returning true consumes
		// the event after dismissing.
		mPopUp.setTouchInterceptor((v, event) ->{
			if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
				mPopUp.dismiss();
				return true;
			}
			return false;
		});

		mPopUp.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, (int)popupX, (int)popupY);

		// Row clicks go to onClick(View), which performs the row's action and then dismisses
		// mPopUp.
		popupView.findViewById(R.id.menuDeleteOfflineContent).setOnClickListener(this);

		popupView.findViewById(R.id.rowPP).setOnClickListener(this);
		popupView.findViewById(R.id.rowTOU).setOnClickListener(this);
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button does anything; on the negative button, or any other, the dialog
		// just closes.
		switch (which) {
		case Dialog.BUTTON_POSITIVE:
			deleteOfflineContent();
			break;

		case Dialog.BUTTON_NEGATIVE:
			break;
		}
	}

	/**
	 * Passes the whole external files directory to FileUtils.Delete, the same directory where
	 * refreshBigPreview looks for cached covers. It then deletes all stored bookmarks and shows a
	 * confirmation toast.
	 */
	private void deleteOfflineContent() {
		String path = getExternalFilesDir(null).getPath();
		Logcat.i(TAG, "Delete offline content, path: " + path);
		File dir = new File(path);
		FileUtils.Delete(dir, null);
        //If previously bookmarks was saved delete them as well
        BookmarksR.deleteAll();
		Toast.makeText(this, R.string.offline_content_deleted, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void refreshViews() {
		// The base class's refresh hook runs the full refresh, which includes reloading the list.
		refresh();
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Swaps bold between the two tabs and reloads the adapter with either the bought items or
		// all items for the current app id; any other id is ignored.
		switch (checkedId) {
			case R.id.radio_bought: {
				mRadioButtonIssues.setTypeface(null, Typeface.NORMAL);
				mRadioButtonBought.setTypeface(null, Typeface.BOLD);
				mLayoutAdapter.updateContent(DBManager.getInstance().getBoughtItems(AppHelper.GetAppId(this)), mPublisher.freeIssues());
				break;
			}
			case  R.id.radio_issues: {
				mRadioButtonBought.setTypeface(null, Typeface.NORMAL);
				mRadioButtonIssues.setTypeface(null, Typeface.BOLD);
				mLayoutAdapter.updateContent(DBManager.getInstance().getAllItemsByAppId(AppHelper.GetAppId(this)), mPublisher.freeIssues());
				break;
			}
		}

	}

	@Override
	public void onDownloadStarted() {
		Logcat.i(TAG, "onDownloadStarted");
		// The orientation lock and the overlay both come from downloadStateChanged(true).
		downloadStateChanged(true);
	}

	@Override
	public void onDownloadFinished(DataItemEntity dataItem) {
		Logcat.i(TAG, "onDownloadFinished");
		downloadStateChanged(false);
	}

	@Override
	public void onDownloadProgress(final int progress) {

		// Progress may arrive off the main thread, so the label update is posted to the UI thread;
		// for example, progress 42 is shown as 42 %.
		runOnUiThread(() -> {
			String text = progress + " %";
			Logcat.i(TAG, text);
			mDownloadProgress.setText(text);
		});
	}

	@Override
	public void onDownloadFailed() {
		Logcat.e(TAG, "onDownloadFailed");
		downloadStateChanged(false);
	}

	@Override
	public void noInternetConnection() {
		Logcat.i(TAG, "noInternetConnection");
		downloadStateChanged(false);
		// The orientation is unlocked and the overlay hidden before the user is told there is no
		// connection.
		Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Locks orientation while a download runs so a rotation cannot recreate the activity
	 * mid-download; the current rotation picks the normal or reverse variant so the screen does
	 * not flip. On finish, failure or no connection the lock is released with UNSPECIFIED. Skipped in
	 * portrait-only builds, whose orientation is fixed in onCreate.
	 */
	private void downloadStateChanged(boolean isDownloading) {
		Logcat.i(TAG, "Profiler: downloadStateChanged: " + isDownloading);
		if (isDownloading) {
			if (!getResources().getBoolean(R.bool.kiosk_portrait_only)) {
				int rotation = getRotation();
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					// In portrait configuration a rotation of 90 (natural landscape) or 180 (natural
					// portrait) maps to reverse portrait, any other rotation to normal portrait.
					if (rotation == 90 || rotation == 180) {
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					} else {
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				} else {
					// In landscape configuration a rotation of 180 (natural landscape) or 270 (natural
					// portrait) maps to reverse landscape, any other rotation (0, 90) to normal landscape.
					if (rotation == 180 || rotation == 270) {
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					} else {
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}
			}

		} else {
			if (!getResources().getBoolean(R.bool.kiosk_portrait_only)) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		}

		// The overlay and its label are shown or hidden together in every build, including
		// portrait-only ones.
		mDownloadContainer.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
		mDownloadProgress.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
	}

	/**
	 * Maps the display's Surface rotation constant to degrees: ROTATION_0 gives 0, ROTATION_90
	 * gives 90 and ROTATION_180 gives 180. Any other value, ROTATION_270 included, falls through
	 * to 270.
	 */
	public int getRotation() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		switch (display.getOrientation()) {
			case Surface.ROTATION_0: return 0;
			case Surface.ROTATION_90: return 90;
			case Surface.ROTATION_180: return 180;
		}
		return 270;
	}
}
