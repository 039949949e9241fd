/*
 * Lists the bookmarks stored for the current app id in a three-column grid and answers each tap
 * with the issue's reader intent, which carries the page.
 */
package com.quanorix.medical.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanorix.medical.R;
import com.quanorix.medical.adapter.BookmarksAdapter2;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.model.BookmarksR;
import com.quanorix.medical.util.AppHelper;
import com.quanorix.medical.util.IntentHelper;
import com.quanorix.medical.util.Navigator;

/**
 * Grid of the app's bookmarks; a tap opens the issue at the bookmarked page.
 */
public class BookmarksGridActivity extends BaseActivity implements BookmarksAdapter2.BookmarkListener {

    /**
     * Intent extra key for the bookmarked page number, added to the intent that IntentHelper
     * builds.
     */
    public static final String EXTRA_PAGE = "page";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);

        RecyclerView grid = findViewById(R.id.bookmarks_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        // The bookmark list is read once, when the screen is created.
        grid.setAdapter(new BookmarksAdapter2(this, BookmarksR.getBookmarksForApp(AppHelper.GetAppId(this)), this));
    }

    @Override
    public void onClick(BookmarksR bookmark) {
        DataItemEntity issue = DBManager.getInstance().getItemById(bookmark.getIssueId());
        // A bookmark whose issue is no longer in the database opens nothing.
        if (issue != null) {
            Intent intent = IntentHelper.CreateIntent(this, issue);
            intent.putExtra(EXTRA_PAGE, bookmark.getPageNum());
            Navigator.startActivity(this, intent);
        }
    }
}
