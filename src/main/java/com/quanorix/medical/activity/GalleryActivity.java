/*
 * Full-screen pager showing the photos of one data item. onCreate takes "data_item_id" and
 * "action_entity" from the intent extras. getListOfFiles turns the matching PhotoR records into
 * image URLs, and the adapter pages through them starting at "item_index". Tapping a page toggles
 * the action bar, and the back icon calls onBackPressed. Every close through finish reports
 * RESULT_OK.
 */
package com.quanorix.medical.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import com.quanorix.medical.R;
import com.quanorix.medical.adapter.GalleryPagerAdapter;
import com.quanorix.medical.api.ApiConstants;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.model.PhotoR;
import com.quanorix.medical.util.Logcat;
import com.quanorix.medical.util.QuanorixHelper;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Used For Image Display Activity with support to ViewPager
 * 
 * 
 */
public final class GalleryActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = GalleryActivity.class.getCanonicalName();

    private GalleryPagerAdapter mAdapter;

    private ViewPager mGalleryPager;
    private List<String> mListOfFiles;
    private ImageButton mBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android requires requestFeature to be called before setContentView, so this order must
        // stay.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getActionBar().hide();
        // initActionBar looks up the back icon inside the action bar's custom view, so that custom
        // view must exist by now.
        initActionBar();
        
        setContentView(R.layout.gallery_activity);

        mGalleryPager = findViewById(R.id.galleryPager);

        Bundle extras = getIntent().getExtras();
        // Without "data_item_id" no adapter is set, and the pager stays empty.
        if (extras != null && extras.containsKey("data_item_id")) {
        	mDataItemId = extras.getInt("data_item_id");
        	mActionEntityId = extras.getInt("action_entity");
        	// Both ids must be assigned first, because getListOfFiles reads them from the fields.
        	getListOfFiles();
            QuanorixHelper.isViewerMode(this);
            mAdapter = new GalleryPagerAdapter(this, mListOfFiles, true);
            mAdapter.setOnClickListener(mClickListener);
            mGalleryPager.setAdapter(mAdapter);
            // Falls back to the first photo when "item_index" is absent.
            mGalleryPager.setCurrentItem(extras.getInt("item_index", 0));
		} 
    }
    
    @Override
    public void finish() {
        // set result and close
        Intent returnIntent = new Intent();
        
        // The result is always RESULT_OK with an empty intent, whether the screen closes through
        // the back icon or the system back.
        setResult(RESULT_OK, returnIntent);
        super.finish();
    }

    /**
     * Filled from the intent extras in onCreate and used as the keys for the photo query.
     */
    private int mActionEntityId;
    private int mDataItemId;

    public void getListOfFiles() {

        DataItemEntity dataItem = DBManager.getInstance().getItemById(mDataItemId);

        mListOfFiles = new ArrayList<String>();
        getFullPath("", dataItem);
        this.getExternalFilesDir(null).getPath();
        // Photos are selected by matching both the data item id and the action entity id.
        RealmResults<PhotoR> photos = PhotoR.getPhotosFromDBByIssueIdActionId(mDataItemId, mActionEntityId);
        QuanorixHelper.isViewerMode(this);
        for (PhotoR photo : photos) {
			Logcat.i(TAG, "File path: " + ApiConstants.IMAGES_URL + photo.getPath());
			String photoPath = photo.getPath();
			// full URLs from this host are used as they are
			if(photoPath.contains("books.vendor.example")) {
				mListOfFiles.add(photoPath);
				continue;
			}
            mListOfFiles.add(ApiConstants.IMAGES_URL + photoPath);
		}

    }
    /**
     * Walks up the parent chain through DBManager and prepends "/id" at each level until it
     * reaches an item whose parentId is 0. For example, item 7 with parent 3 (a root) gives "/7",
     * then "/3/7". It returns null when the item, or any parent lookup, is null.
     */
    private String getFullPath(final String path, DataItemEntity _dataItem)
    {
    	if(_dataItem == null) {
    		return null;
    	}
    	else 
    	{ 
    		if(_dataItem.getParentId() == 0) {
				return "/" + _dataItem.getId() + path;	
    		} else {
				String partial = "/"+_dataItem.getId() + path;
				return getFullPath(partial, DBManager.getInstance().getItemById(_dataItem.getParentId()));
	    	}
    	}
    }

    /**
     * Passed to the adapter, so tapping a page shows or hides the action bar.
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActionBar().isShowing()) {
                getActionBar().hide();
            } else {
                getActionBar().show();
            }
        }
    };

    private void initActionBar() {
        mBackButton = getActionBar().getCustomView().findViewById(R.id.ivBackButton);
        // Tints the back icon with topbar_icon_color before wiring its click handler.
        QuanorixHelper.setImageViewColor(R.color.topbar_icon_color, mBackButton, getResources().getDrawable(R.drawable.ic_back), this);
        mBackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled, and it behaves like the system back.
        switch (v.getId()) {
        case R.id.ivBackButton:
        	onBackPressed();
            break;

        default:
            break;
        }

    }

}
