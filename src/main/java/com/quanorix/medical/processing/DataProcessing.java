/*
 * Fetches issue data through ApiServiceManager, parses it with DataModelParser, syncs the local
 * database, then tells the Callback what to show. exec chooses between the full list and a single
 * issue, recording that choice in processingSelectedIssue. Retrofit then calls onResponse, which
 * hands the body to a new parser. The database sync happens in onParseFinishedBackgroundThread on
 * the parser's worker thread, before onParseFinished starts the issue activity. A failed request
 * or an empty body goes to onFailure, which falls back to whatever issues are already stored.
 */
package com.quanorix.medical.processing;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.quanorix.medical.R;
import com.quanorix.medical.api.ApiServiceManager;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.model.BookmarksR;
import com.quanorix.medical.model.DataItem;
import com.quanorix.medical.parser.DataModelParser;
import com.quanorix.medical.parser.ParserListener;
import com.quanorix.medical.util.AppHelper;
import com.quanorix.medical.util.FileUtils;
import com.quanorix.medical.util.Logcat;
import com.quanorix.medical.util.QuanorixHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class DataProcessing implements retrofit2.Callback<JsonElement>, ParserListener {

    private static final String TAG = DataProcessing.class.getName();
    private final Context mContext;
    private Callback mCallback;
    /**
     * Written by exec and read later on the parser's worker thread; when true, stored issues
     * missing from the result are not deleted.
     */
    private boolean processingSelectedIssue;

    public DataProcessing(Context context) {
        mContext = context;
    }

    /**
     * An issueId of -1 fetches the full issue list. Any other value fetches a single issue, which
     * also keeps stored issues that are absent from the result.
     */
    public void exec(final Callback callback, final int issueId) {
        // Replaced on every call, so overlapping exec calls on one instance share the latest
        // callback and flag.
        mCallback = callback;

        int appId = AppHelper.GetAppId(mContext);

        if (issueId == -1) {
            processingSelectedIssue = false;
            ApiServiceManager.getPublisherMobileIssuesJson(
                    appId, QuanorixHelper.getAndroidId(mContext)).enqueue(this);
        } else {
            processingSelectedIssue = true;
            ApiServiceManager.getPublisherIssueDetailsJson(appId, issueId).enqueue(this);
        }
    }

    @Override
    public void onParseStarted() {
        Logcat.i(TAG, "onParseStarted");

    }

    @Override
    public void onParseFinished(final List<DataItem> _resultList) {
        Logcat.i(TAG, "onParseFinished");
        if (mCallback != null) {
            // Success and parse failure both open the issue activity; only onFailure can hide the
            // progress bar instead.
            mCallback.startIssueActivity();
        }
    }

    /**
     * Deletes each stored item whose id is absent from the result, along with its bookmark. With
     * stored ids 1, 2, 3 and result ids 2, 3, only item 1 and its bookmark are removed.
     */
    private void deleteAllIssuesFromDBNotExistedInNewDataSet(final List<DataItem> _resultList) {
        List<Integer> newIds = new ArrayList<>();
        for (DataItem item : _resultList) {
            newIds.add(item.getId());
        }
        // This reads the database again, so it sees the rows as they are now rather than the
        // caller's snapshot.
        List<DataItemEntity> addedItems = DBManager.getInstance().getAllItems();
        for (DataItemEntity oldItem : addedItems) {
            if (!newIds.contains(oldItem.getId())) {
                BookmarksR.deleteBookmark(oldItem.getId());
                DBManager.getInstance().
                        deleteDataItem(oldItem);
            }
        }
    }

    /**
     * Converted items are stored, with stale offline files removed first when a stored copy
     * exists. Items that are not converted are removed from the database if present.
     */
    private void storeOrUpdateAllIssuesExistedInNewDataSet(
            final List<DataItem> _resultList,
            final List<DataItemEntity> addedItems) {

        for (DataItem item : _resultList) {
            if (item.getIsConverted()) {
                // addedItems may still hold rows deleted just before, but those ids are absent
                // from the result, so Existing never returns them here.
                DataItemEntity existedItem = Existing(addedItems, item);
                boolean isNeedToDeleteContent = true;
                if (existedItem != null) {
                    if (existedItem.getPublishedAt() != null) {
                        // This is a substring test: a stored value that equals or contains the new
                        // publishedAt keeps the downloaded files.
                        if (existedItem.getPublishedAt().contains(item.getPublishedAt()))
                            isNeedToDeleteContent = false;
                    }
                }
                if (existedItem != null && isNeedToDeleteContent) {
                    File root = mContext.getExternalFilesDir(null);
                    Logcat.i(TAG, "Delete offline content: " + existedItem.getId());

                    String itemsPath = root.getPath();
                    // Both prefixes are passed to FileUtils.Delete; for id 42 they are "42_" and
                    // "thumb_42_".
                    String itemPrefix = existedItem.getId() + "_";
                    String thumbPrefix = "thumb_" + itemPrefix;

                    File dirFile = new File(itemsPath);
                    FileUtils.Delete(dirFile, new String[]{itemPrefix, thumbPrefix});
                }
                // The item is stored whether it is new or replaces an existing row, and only after
                // its old files are handled.
                DBManager.getInstance().storeDataItem(item);
            } else {
                DataItemEntity existedItem = Existing(addedItems, item);
                if (existedItem != null) {
                    DBManager.getInstance().deleteDataItem(existedItem);
                }
            }
        }
    }

    @Override
    public void onParseFinishedBackgroundThread(List<DataItem> _resultList) {

        List<DataItemEntity> addedItems = DBManager.getInstance().getAllItems();
        // With an empty table the whole result is stored in bulk, without the isConverted check
        // used in the per-item path below.
        if (addedItems == null || addedItems.size() == 0) {
            DBManager.getInstance().storeDownloadedItems(_resultList);
        } else {
            // Pruning applies only to a full-list fetch, because a single-issue result says
            // nothing about other issues.
            if (!processingSelectedIssue) {
                deleteAllIssuesFromDBNotExistedInNewDataSet(_resultList);
            } else {
                Logcat.i(TAG, "dont delete");
            }
            // addedItems is the snapshot taken before pruning.
            storeOrUpdateAllIssuesExistedInNewDataSet(_resultList, addedItems);
        }
    }

    @Override
    public void onParseFailed() {
        Logcat.e(TAG, "DataProcessing: onParseFailed");
        if (mCallback != null) {
            mCallback.startIssueActivity();
        }
    }

    /**
     * Per-element results are not used; all work happens once parsing finishes.
     */
    @Override
    public void onElementParsed(final DataItem _item) {
    }

    @Override
    public void onResponse(Call<JsonElement> call,
                           Response<JsonElement> response) {
        // body() is null for unsuccessful responses, which take the offline fallback of onFailure.
        JsonElement result = response.body();
        if (result == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        // Arrays and objects both go to a fresh parser; any other JSON value gets no parser and no
        // Callback call.
        if (result.isJsonArray()) {
            Logcat.i(TAG, "data:" + result.toString());
            DataModelParser parser = new DataModelParser(mContext);
            parser.parseResult(result, this);
        }
        if (result.isJsonObject()) {
            Logcat.i(TAG, "data:" + result.toString());
            DataModelParser parser = new DataModelParser(mContext);
            parser.parseResult(result, this);
        }
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
        Logcat.e(TAG, "onFailure: " + t.getLocalizedMessage());
        // When any issue for this app is stored, the activity opens offline; otherwise a toast is
        // shown and the progress bar is hidden.
        if (checkAnyIssueOfflineExist()) {
            if (mCallback != null) {
                mCallback.startIssueActivity();
            }
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.offline_category_disabled_0), Toast.LENGTH_LONG).show();
            if (mCallback != null) {
                mCallback.hideProgressBar();
            }
        }
    }

    private boolean checkAnyIssueOfflineExist() {
        int appId = AppHelper.GetAppId(mContext);
        // This counts only rows for the current app id, unlike the getAllItems calls used during
        // the sync.
        return DBManager.getInstance().getAllItemsByAppId(appId).size() > 0;
    }

    /**
     * Linear search by id that returns the first match, or null when the id is not stored.
     */
    private DataItemEntity Existing(List<DataItemEntity> items, DataItem itemNew) {
        for (DataItemEntity item : items) {
            if (item.getId() == itemNew.getId()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Implemented by the caller of exec to learn how a fetch ended.
     */
    public interface Callback {

        void startIssueActivity();

        void hideProgressBar();
    }
}
