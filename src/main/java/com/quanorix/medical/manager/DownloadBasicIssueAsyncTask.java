package com.quanorix.medical.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.quanorix.medical.database.tables.BasicIssueEntity;
import com.quanorix.medical.util.Logcat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one issue's PDF into the app's external files folder as "<id>.pdf" and reports start
 * and finish to the listener on the main thread.
 */
public class DownloadBasicIssueAsyncTask
        extends AsyncTask<BasicIssueEntity, Integer, BasicIssueEntity>
        implements DownloadBasicIssueProgressListener {
    private static final String TAG = DownloadBasicIssueAsyncTask.class.getName();
    private final DownloadBasicIssueProgressListener mCallback;
    private final String mExternalFilesDirPath;

    public DownloadBasicIssueAsyncTask(final Context context, final DownloadBasicIssueProgressListener callback) {
        mExternalFilesDirPath = context.getExternalFilesDir(null).getPath();
        mCallback = callback;
    }

    @Override
    protected BasicIssueEntity doInBackground(final BasicIssueEntity... params) {
        BasicIssueEntity dataItem = params[0];
        URL url = dataItem.getPdfUri();

        // get folder and file path
        String folderStoragePath = mExternalFilesDirPath;
        // The file name depends only on the id, so two issues with the same id share one file.
        String fileStoragePath = mExternalFilesDirPath + String.format("/%s.pdf", dataItem.getId());

        // An existing file is reused without checking its size or content.
        if (FileManager.isFileExist(fileStoragePath)) {
            dataItem.setDownloaded(true);
        } else {
            // create folder if folder doesn't exist and download pdf
            File folder = new File(folderStoragePath);
            if(!folder.exists())
                folder.mkdirs();

            // A failed download is only logged here, so the flag and path below are still set.
            downloadContent(url, fileStoragePath);
        }
        // doInBackground never returns null, so onPostExecute never reports a failure.
        dataItem.setDownloaded(true);
        dataItem.setFilePath(fileStoragePath);
        return dataItem;
    }

    private void downloadContent(final URL url, final String storagePath) {
        try {
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.connect();

            // To write the files
            InputStream is = new BufferedInputStream(url.openStream(), 81920);
            OutputStream os = new FileOutputStream(storagePath);

            byte[] buffer = new byte[8192];
            int len1 = 0;
            while ((len1 = is.read(buffer)) != -1) {
                os.write(buffer, 0, len1);
            }
            os.flush();
            os.close();
            is.close();
        } catch (Exception e) {
            Logcat.e(TAG, "Download failed", e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Logcat.i(TAG, "onPreExecute");
        onDownloadStarted();
    }

    @Override
    protected void onPostExecute(final BasicIssueEntity baseIssueEntity) {
        super.onPostExecute(baseIssueEntity);
        // Only a null result reaches onDownloadFailed.
        if (baseIssueEntity == null)
            onDownloadFailed();
        else
            onDownloadFinished(baseIssueEntity);
    };

    @Override
    public void onDownloadStarted() {
        if (mCallback != null) {
            mCallback.onDownloadStarted();
        }
    }

    @Override
    public void onDownloadFinished(final BasicIssueEntity dataItemEntity) {
        if (mCallback != null) {
            mCallback.onDownloadFinished(dataItemEntity);
        }
    }

    @Override
    public void onDownloadFailed() {
        if (mCallback != null) {
            mCallback.onDownloadFailed();
        }
    }
}
