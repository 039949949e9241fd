/*
 * Builds the leaflet grid from the database, sized by BasicIssueImageHelper, and serves as both
 * the grid's click listener and the download task's listener. A tap starts
 * DownloadBasicIssueAsyncTask. Its callbacks show and dismiss one progress dialog. On success they
 * mark the leaflet read, save it and start MuPDFActivity on the local file.
 */
package com.quanorix.medical.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.quanorix.medical.R;
import com.quanorix.medical.adapter.BasicIssueRecyclerViewAdapter;
import com.quanorix.medical.database.tables.BasicIssueEntity;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.manager.DownloadBasicIssueAsyncTask;
import com.quanorix.medical.manager.DownloadBasicIssueProgressListener;
import com.quanorix.medical.util.AppHelper;
import com.quanorix.medical.util.BasicIssueImageHelper;
import com.quanorix.medical.util.Navigator;
import com.quanorix.medical.util.NetworkManager;

import java.io.File;

/**
 * Leaflets of the chosen language in a grid; a tap downloads the leaflet and opens it in the
 * reader.
 */
public class BasicIssuesActivity extends BaseActivity
        implements BasicIssueRecyclerViewAdapter.ItemClickListener, DownloadBasicIssueProgressListener {

    /**
     * Created in onDownloadStarted and dismissed in either end callback, so those callbacks need
     * the start callback to have run first.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_issues);

        BasicIssueImageHelper.GridParams params = BasicIssueImageHelper.Calculate(this);
        RecyclerView grid = findViewById(R.id.basic_issues_grid);
        // GridLayoutManager rejects a span count below 1, so a computed 0 columns becomes a single
        // column.
        grid.setLayoutManager(new GridLayoutManager(this, Math.max(1, params.getNumberOfColumns())));
        // Only leaflets that match AppHelper.GetMask are listed, and each cell takes its width and
        // height from the same GridParams.
        BasicIssueRecyclerViewAdapter adapter = new BasicIssueRecyclerViewAdapter(this,
                DBManager.getInstance().getBasicIssues(AppHelper.GetMask(this)), params.getWidth(), params.getHeight());
        adapter.setClickListener(this);
        grid.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, BasicIssueEntity issue) {
        // A leaflet already downloaded opens even offline; any other leaflet needs a connection.
        if (issue.isDownloaded() || NetworkManager.isConnected(this)) {
            new DownloadBasicIssueAsyncTask(this, this).execute(issue);
        } else {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDownloadStarted() {
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.downloading_issue), true);
    }

    @Override
    public void onDownloadFinished(BasicIssueEntity issue) {
        mProgressDialog.dismiss();
        // The read flag is saved to the database before the reader starts.
        issue.setReaded(true);
        DBManager.getInstance().updateBasicIssue(issue);

        Intent intent = new Intent(this, MuPDFActivity.class);
        intent.setData(Uri.fromFile(new File(issue.getFilePath())));
        Navigator.startActivity(this, intent);
    }

    @Override
    public void onDownloadFailed() {
        mProgressDialog.dismiss();
        Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
    }
}
