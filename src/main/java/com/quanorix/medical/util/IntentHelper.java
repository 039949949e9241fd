/*
 * Builds the Intent that opens a data item according to its type: issues go to the PDF viewer,
 * videos to the video player and galleries to the gallery screen. The video path is rebuilt from
 * the item's parent chain in the database. The issue path comes from Navigator's folder stack, so
 * issue intents depend on Navigator already being inside the item's folder.
 */
package com.quanorix.medical.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.quanorix.medical.activity.GalleryActivity;
import com.quanorix.medical.activity.VideoPlayerActivity;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.manager.FileManager;
import com.quanorix.medical.model.DataItem;

public class IntentHelper {
    private static final String TAG = IntentHelper.class.getName();

    @Nullable
    public static Intent CreateIntent(Context c, DataItemEntity dataItem) {
        switch (dataItem.getType()) {
            case DataItem.ITEM_TYPE_ISSUE: {
                return CreateViewPagerCatalogIntent(c, dataItem);
            }
            case DataItem.ITEM_TYPE_VIDEO: {
                return CreateVideoIntent(c, dataItem);
            }
            case DataItem.ITEM_TYPE_GALLERY: {
                return CreateGalleryIntent(c, dataItem);
            }
        }
        // Types other than issue, video and gallery get null.
        return null;
    }

    @NonNull
    private static Intent CreateVideoIntent(Context c, DataItemEntity dataItem) {
        // The folder is built from the parent item's chain, not from the item itself, and the file
        // name comes from FileManager at index 0.
        String full = getFullPath("", DBManager.getInstance().getItemById(dataItem.getParentId()));
        String path = c.getExternalFilesDir(null).getPath() + "/" + full;
        Logcat.i(TAG, "Full video path: " + path);

        Intent videoIntent = new Intent(c, VideoPlayerActivity.class);
        videoIntent.putExtra("video_url", path + "/" + FileManager.getFileName(dataItem, 0));
        return videoIntent;
    }

    @NonNull
    private static Intent CreateViewPagerCatalogIntent(Context c, DataItemEntity dataItem) {
        String path = Navigator.getStoragePath(c) + "/" + dataItem.getId() + "/" + dataItem.getId() + ".pdf";
        Uri uri = Uri.parse(path);
        Logcat.i("CreateViewPagerCatalogIntent:", uri.toString());
        Intent intent = new Intent(c, MuPDFActivity.class);
        intent.putExtra("data_item_id", dataItem.getId());
        intent.setData(uri);
        return intent;
    }

    @NonNull
    private static Intent CreateGalleryIntent(Context c, DataItemEntity dataItem) {
        Intent intent = new Intent(c, GalleryActivity.class);
        intent.putExtra("data_item_id", dataItem.getId());
        return intent;
    }

    @Nullable
    private static String getFullPath(String path, DataItemEntity dataItem) {
        if (dataItem == null)
            return null;

        if (dataItem.getParentId() == 0) {
            return "/" + dataItem.getId() + path;
        }
        return getFullPath("/" + dataItem.getId() + path, DBManager.getInstance().getItemById(dataItem.getParentId()));
    }
}
