/*
 * Downloads the files for one data item on a background thread and reports progress as a
 * percentage from 0 to 100. The files go into a folder path built from the item's chain of parent
 * ids under the external files folder. doInBackground builds a list of pairs whose name is the
 * source URL and whose value is the local file path, then fetches each missing file in order and
 * skips any that already exist. Progress is split evenly across the files and, within a file,
 * scaled by bytes read against the reported content length. The field mLastUpdatedProgress, reset
 * in onPreExecute, keeps in-file updates rising, and onPostExecute sends 100 or 0 and then
 * finished or failed to the optional callback.
 */
package com.quanorix.medical.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.quanorix.medical.api.ApiConstants;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.model.ActionR;
import com.quanorix.medical.model.PhotoR;
import com.quanorix.medical.util.Logcat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DownloadDataItemAsyncTask
        extends AsyncTask<DataItemEntity, Integer, DataItemEntity>
        implements DownloadDataItemProgressListener {
    private static final String TAG = DownloadDataItemAsyncTask.class.getName();
    private final DownloadDataItemProgressListener mCallback;
    private final String mExternalFilesDirPath;
    /**
     * Set false in the constructor, so only the item's PDF is queued and action attachments are
     * not collected.
     */
    private final boolean mDownloadAttachments;
    /**
     * Highest percentage published from downloadContent; only larger values are sent, so in-file
     * progress does not go backwards.
     */
    private int mLastUpdatedProgress;

    public DownloadDataItemAsyncTask(final Context context, final DownloadDataItemProgressListener callback) {
        mExternalFilesDirPath = context.getExternalFilesDir(null).getPath();
        mCallback = callback;
        mDownloadAttachments = false;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onDownloadStarted();
        // Reset before the worker starts so a value left from an earlier run cannot hold back new
        // updates.
        mLastUpdatedProgress = 0;
    }
    @Override
    protected void onPostExecute(final DataItemEntity dataItemEntity) {
        super.onPostExecute(dataItemEntity);
        if (dataItemEntity == null) {
            // On failure the shown progress is first reset to 0, then the failure is reported.
            onDownloadProgress(0);
            onDownloadFailed();
        } else {
            onDownloadProgress(100);
            onDownloadFinished(dataItemEntity);
        }
    }

    @Override
    protected void onProgressUpdate(final Integer... values) {
        super.onProgressUpdate(values);
        // Carries the value from publishProgress to the callback on the UI thread.
        onDownloadProgress(values[0]);
    }

    @Override
    protected DataItemEntity doInBackground(final DataItemEntity... params) {
        DataItemEntity dataItem = params[0];
        try {
            // If the item path cannot be built this is null, size() throws, and the catch below
            // turns that into a null result.
            List<BasicNameValuePair> downloadUrls = getAttachmentUrls(dataItem);
            for (int i = 0; i < downloadUrls.size(); i++) {
                BasicNameValuePair pair = downloadUrls.get(i);
                // An existing file is complete: downloadContent gives it its name only at the end.
                if (FileManager.isFileExist(pair.getValue())) {
                    // A file that already exists counts as its full share of progress.
                    int progress = (int)(100.0f / downloadUrls.size() * (i + 1));
                    publishProgress(progress);
                } else {
                    // This file's start offset is its index times its share: with 4 files, i = 2
                    // begins at 50.
                    float progress = 0.0f;
                    if (i != 0)
                        progress = 100.0f / downloadUrls.size() * i;
                    // A file that fails to download makes the whole item a failed result.
                    if (!downloadContent(pair, progress, 0.0f, downloadUrls.size()))
                        return null;
                }
            }
            return dataItem;
        } catch (Exception e) {
            Logcat.e(TAG, "Download failed", e);
        }
        return null;
    }

    private List<BasicNameValuePair> getAttachmentUrls(final DataItemEntity _dataItem) {
        final String itemPath = getFullPath("", _dataItem);
        if (itemPath == null)
            return null;

        // The folder is created here so the file streams in downloadContent can open paths inside
        // it.
        final String itemStoragePath = mExternalFilesDirPath + "/" + itemPath;
        File folder = new File(itemStoragePath);
        // create folder if folder doesn't exist
        if(!folder.exists())
            folder.mkdirs();

        return downloadIssueAttachments(_dataItem, itemStoragePath);
    }

    /**
     * Recursive: each step prepends the current id and moves to the parent fetched from DBManager,
     * stopping at parentId 0. For item 7 whose parent 3 has parentId 0: ("", 7) -> ("/7", 3) ->
     * "/3/7". A null item at any step yields null.
     */
    private String getFullPath(final String fullPath, final DataItemEntity parentItem) {
        if (parentItem == null)
            return null;

        if (parentItem.getParentId() == 0)
            return "/" + parentItem.getId() + fullPath;
        return getFullPath("/" + parentItem.getId() + fullPath, DBManager.getInstance().getItemById(parentItem.getParentId()));
    }

    private List<BasicNameValuePair> downloadIssueAttachments(final DataItemEntity _dataItem, final String _storagePath) {
        List<BasicNameValuePair> downloadUrls = new ArrayList<>();
        if (mDownloadAttachments) {
            List<ActionR> actionItems = ActionR.getActionsFromDBByIssueId(_dataItem.getId());
            for (ActionR actionItem : actionItems) {
                getActionUrls(downloadUrls, actionItem, _storagePath);
            }
        }
        // The PDF pair is added last, so it is the final file fetched and the one that completes
        // 100 percent.
        downloadUrls.add(new BasicNameValuePair(FileManager.getPdfUrl(_dataItem), _storagePath + "/" + _dataItem.getId() + ".pdf"));
        return downloadUrls;
    }

    private void getActionUrls(final List<BasicNameValuePair> _downloadList, final ActionR _actionEntity, final String _storagePath) {
        // Gallery adds one pair per photo of the action's issue, video adds one only when its
        // value is non-empty, and audio adds one unconditionally; other types add nothing. Video
        // and audio both take their local name from getVideoFileName.
        switch (_actionEntity.getType()) {
            case ActionR.ACTION_TYPE_GALLERY: {
                List<PhotoR> photos = PhotoR.getPhotosFromDBByIssueId(_actionEntity.getIssueId());
                for (PhotoR photo : photos) {
                    FileManager.createPathIfNotExist(_storagePath);
                    _downloadList.add(new BasicNameValuePair(ApiConstants.IMAGES_URL + photo.getPath(), _storagePath + "/" + FileManager.getGalleryFileName(photo)));
                }
                break;
            }
            case ActionR.ACTION_TYPE_VIDEO: {
                final String valueUrl = _actionEntity.getValue();
                if (valueUrl != null && !valueUrl.equals("")) {
                    _downloadList.add(new BasicNameValuePair(ApiConstants.IMAGES_URL + valueUrl, _storagePath + "/" + FileManager.getVideoFileName(_actionEntity)));
                }
                break;
            }
            case ActionR.ACTION_TYPE_AUDIO:
                _downloadList.add(new BasicNameValuePair(ApiConstants.IMAGES_URL + _actionEntity.getValue(), _storagePath + "/" + FileManager.getVideoFileName(_actionEntity)));
        }
    }

    private boolean downloadContent(final BasicNameValuePair url, final float mainProgress, final float elementProgressBegin, final int numberOfElements) {
        // Each file's share of the bar: with 4 files, 25 points.
        float elementMaxProgress = 100.0f / numberOfElements;
        try {
            URL downloadContentUrl = new URL(url.getName());
            URLConnection connection = downloadContentUrl.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.connect();
            // Stored as a float so the division below is fractional rather than integer.
            float fileLength = connection.getContentLength();

            // To write the files
            try (InputStream is = new BufferedInputStream(connection.getInputStream(), 81920);
                 OutputStream os = new FileOutputStream(url.getValue() + ".part")) {
                byte[] buffer = new byte[8192];
                int count = 0;
                long currentFileProgress = 0;
                while ((count = is.read(buffer)) != -1) {
                    currentFileProgress += count;
                    // Example: file 3 of 4 (mainProgress 50) with 500 of 1000 bytes read gives 500
                    // / 1000 * 25 + 50 = 62.
                    int progress = (int)((currentFileProgress / fileLength) * elementMaxProgress + mainProgress);
                    if (mLastUpdatedProgress < progress) {
                        mLastUpdatedProgress = progress;
                        publishProgress(progress);
                    }

                    os.write(buffer, 0, count);
                }

                os.flush();
            }
            // Only a complete download takes the file's name, so an interrupted one is fetched again.
            return new File(url.getValue() + ".part").renameTo(new File(url.getValue()));
        } catch (Exception e) {
            Logcat.e(TAG, "Download failed", e);
            return false;
        }
    }


    @Override
    public void onDownloadStarted() {
        if (mCallback != null) {
            mCallback.onDownloadStarted();
        }
    }

    @Override
    public void onDownloadFinished(final DataItemEntity dataItemEntity) {
        if (mCallback != null) {
            mCallback.onDownloadFinished(dataItemEntity);
        }
    }

    @Override
    public void onDownloadProgress(int progress) {
        if (mCallback != null) {
            mCallback.onDownloadProgress(progress);
        }
    }

    @Override
    public void onDownloadFailed() {
        if (mCallback != null) {
            mCallback.onDownloadFailed();
        }
    }

    @Override
    public void noInternetConnection() {
        if (mCallback != null) {
            mCallback.noInternetConnection();
        }
    }
}
