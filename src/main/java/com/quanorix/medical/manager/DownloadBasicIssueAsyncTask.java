/*
 * Downloads one issue's PDF on a background thread into the app's external files folder as
 * "<id>.pdf", then marks the entity downloaded and sets its file path. onPreExecute,
 * doInBackground and onPostExecute run in AsyncTask order. The start is reported first, then the
 * worker fetches the file unless it already exists, and the result decides between finished and
 * failed. The task implements the listener interface itself, and each listener method forwards to
 * the optional callback given at construction.
 */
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

public class DownloadBasicIssueAsyncTask
        extends AsyncTask<BasicIssueEntity, Integer, BasicIssueEntity>
        implements DownloadBasicIssueProgressListener {
    private static final String TAG = DownloadBasicIssueAsyncTask.class.getName();
    private final DownloadBasicIssueProgressListener mCallback;
    private final String mExternalFilesDirPath;

    public DownloadBasicIssueAsyncTask(final Context context, final DownloadBasicIssueProgressListener callback) {
        // Resolved once here, on the caller's thread, so the worker only builds strings from it.
        mExternalFilesDirPath = context.getExternalFilesDir(null).getPath();
        mCallback = callback;
    }

    @Override
    protected BasicIssueEntity doInBackground(final BasicIssueEntity... params) {
        // Only the first argument is used, so execute is expected to pass one issue.
        BasicIssueEntity issue = params[0];
        URL url = issue.getPdfUri();

        // For an issue with id 42 this is "<external dir>/42.pdf".
        String fileStoragePath = mExternalFilesDirPath + String.format("/%s.pdf", issue.getId());

        // A file at this path is complete: a download gets its name only once it has all arrived.
        if (FileManager.isFileExist(fileStoragePath)) {
            issue.setDownloaded(true);
        } else {
            // create folder if folder doesn't exist and download pdf
            File folder = new File(mExternalFilesDirPath);
            if(!folder.exists())
                folder.mkdirs();

            // A failed download returns null, which onPostExecute reports as a failure.
            if (!downloadContent(url, fileStoragePath))
                return null;
        }
        issue.setDownloaded(true);
        issue.setFilePath(fileStoragePath);
        return issue;
    }

    private boolean downloadContent(final URL url, final String storagePath) {
        try {
            // Connecting times out after 10 s and each read after 20 s; either timeout lands in
            // the catch and yields false.
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.connect();

            // To write the files
            try (InputStream is = new BufferedInputStream(connection.getInputStream(), 81920);
                 OutputStream os = new FileOutputStream(storagePath + ".part")) {
                byte[] buffer = new byte[8192];
                int count = 0;
                while ((count = is.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                }
                os.flush();
            }
            // Only a complete download takes the file's name, so an interrupted one is fetched again.
            return new File(storagePath + ".part").renameTo(new File(storagePath));
        } catch (Exception e) {
            // Any exception, such as a timeout, a bad response or a write error, is logged and
            // reported as false.
            Logcat.e(TAG, "Download failed", e);
            return false;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Logcat.i(TAG, "onPreExecute");
        // Runs on the UI thread before doInBackground, so the callback hears of the start before
        // any network work.
        onDownloadStarted();
    }

    @Override
    protected void onPostExecute(final BasicIssueEntity basicIssueEntity) {
        super.onPostExecute(basicIssueEntity);
        // Runs on the UI thread with the value doInBackground returned.
        if (basicIssueEntity == null)
            onDownloadFailed();
        else
            onDownloadFinished(basicIssueEntity);
    }

    @Override
    public void onDownloadStarted() {
        // A null callback is allowed, and events are then dropped.
        if (mCallback != null) {
            mCallback.onDownloadStarted();
        }
    }

    @Override
    public void onDownloadFinished(final BasicIssueEntity issue) {
        if (mCallback != null) {
            mCallback.onDownloadFinished(issue);
        }
    }

    @Override
    public void onDownloadFailed() {
        if (mCallback != null) {
            mCallback.onDownloadFailed();
        }
    }
}
