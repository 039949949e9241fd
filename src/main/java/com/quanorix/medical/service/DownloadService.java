/*
 * Bound service that downloads a stored issue's content with DownloadDataItemAsyncTask, shows
 * progress in a notification, and forwards events to the client's listener. A client binds, calls
 * getService on DownloadServiceBinder, then calls download, which either reports an already
 * complete item at once or starts the task with the service as its listener. Each task event
 * updates the notification keyed by mDownloadItemId. It is forwarded to mCallback only when
 * mDownloadItemId equals mCallBackItemId, and download sets both to the same id. On completion a
 * PendingIntent opens the issue with its parent back stack, both from the notification and
 * immediately. A new download call replaces the listener and ids that a running task's later
 * events use.
 */
package com.quanorix.medical.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.quanorix.medical.R;
import com.quanorix.medical.database.tables.ActionEntity;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.manager.DownloadDataItemAsyncTask;
import com.quanorix.medical.manager.DownloadDataItemProgressListener;
import com.quanorix.medical.util.IntentHelper;
import com.quanorix.medical.util.Logcat;
import com.quanorix.medical.util.NetworkManager;
import com.quanorix.medical.util.QuanorixHelper;

public class DownloadService extends Service implements DownloadDataItemProgressListener {
    private static final String TAG = DownloadService.class.getName();
    private final IBinder mBinder = new DownloadServiceBinder();
    /**
     * Set only in download, always to the same value as mDownloadItemId.
     */
    private int mCallBackItemId;
    private int mDownloadItemId;
    /**
     * Scale of the notification's progress bar; values from onDownloadProgress are shown unchanged
     * against 100.
     */
    private static final int PROGRESS_MAX = 100;
    private static final int PROGRESS_START = 0;
    private static final String CHANNEL_ID = "downloads";
    private NotificationCompat.Builder mBuilder;

    /**
     * Only one client listener is held; each download call replaces it.
     */
    private DownloadDataItemProgressListener mCallback;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDownloadStarted() {
        if (mCallback != null) {
            // This forwarding guard appears in every event, so every listener call passes the same
            // check.
            if (mDownloadItemId == mCallBackItemId) {
                mCallback.onDownloadStarted();
            }
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Each start replaces mBuilder. onDownloadProgress and onDownloadFinished assume a start
        // has already occurred.
        // From Android 8 a notification shows only on a channel the app has made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        mBuilder.setContentTitle(getString(R.string.app_name))
                .setContentText(getText(R.string.downloading_issue))
                .setSmallIcon(R.drawable.ic_download)
                .setPriority(NotificationCompat.PRIORITY_LOW);

        // The bar is determinate and starts at 0 of 100.
        mBuilder.setProgress(PROGRESS_MAX, PROGRESS_START, false);
        // The item id is the notification id, so later updates for the same item replace this
        // notification rather than adding another.
        notificationManager.notify(mDownloadItemId, mBuilder.build());
    }

    @Override
    public void onDownloadFinished(final DataItemEntity dataItemEntity) {
        Logcat.i(TAG, "onDownloadFinished");
        // When the task reports finished but some part is still missing, nothing happens: no
        // notification update, no listener call and no intent.
        if (isAllItemDownloaded(dataItemEntity)) {
            PendingIntent pIntent = createResultPendingIntent(dataItemEntity);
            NotificationManagerCompat notificationManager =
                    NotificationManagerCompat.from(this);
            mBuilder.setContentText(getText(R.string.issue_downloaded))
                    .setSmallIcon(R.drawable.ic_book)
                    .setProgress(0, 0, false)
                    .setAutoCancel(true).setContentIntent(pIntent);
            notificationManager.notify(mDownloadItemId, mBuilder.build());
            // The downloading flag is cleared only here and when download finds the item already
            // complete.
            QuanorixHelper.SetPdfIsDownloading(getApplicationContext(), false);

            if (mCallback != null) {
                if (mDownloadItemId == mCallBackItemId) {
                    mCallback.onDownloadFinished(dataItemEntity);
                }
            }
            try {
                // Sending the intent opens the issue right away, in addition to the tappable
                // notification.
                pIntent.send();
            } catch (PendingIntent.CanceledException e) {
                Logcat.e(TAG, "Unable to sen pending Intent", e.fillInStackTrace());
            }
        }
    }

    /**
     * Wraps IntentHelper's intent with its parent activities, so Back from the issue leads up the
     * declared hierarchy.
     */
    private PendingIntent createResultPendingIntent(final DataItemEntity dataItemEntity) {
        Logcat.i(TAG, "CreateIntent");
        Intent intent = IntentHelper.CreateIntent(this, dataItemEntity);

        // Create the TaskStackBuilder
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        // Add the intent, which inflates the back stack
        stackBuilder.addNextIntentWithParentStack(intent);

        // Get the PendingIntent containing the entire back stack
        int pendingIntentFlag;
        // From Android S a mutability flag is required, so FLAG_MUTABLE is added there to
        // FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentFlag = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        // Request code 1 is fixed, so with FLAG_UPDATE_CURRENT a new call matching an earlier
        // PendingIntent replaces that one's extras.
        return stackBuilder.getPendingIntent(1, pendingIntentFlag);
    }

    /**
     * Outside viewer mode, every action must be downloaded before the entity's own check runs.
     * With three actions and one not yet downloaded, the result is false. In viewer mode, actions
     * are ignored.
     */
    private boolean isAllItemDownloaded(final DataItemEntity dataItemEntity) {
        if (!QuanorixHelper.isViewerMode(this)) {
            for (ActionEntity action : dataItemEntity.getActions()) {
                if (!action.getDownloaded()) {
                    return false;
                }
            }
        }
        return dataItemEntity.isItemDownloaded(getApplicationContext());
    }

    @Override
    public void onDownloadProgress(int progress) {
        if (mCallback != null) {
            if (mDownloadItemId == mCallBackItemId) {
                mCallback.onDownloadProgress(progress);
            }
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // This reuses the builder from onDownloadStarted, keeping its title, text and icon.
        mBuilder.setProgress(PROGRESS_MAX, progress, false);
        notificationManager.notify(mDownloadItemId, mBuilder.build());
    }

    @Override
    public void onDownloadFailed() {
        // Failure only reaches the listener; the notification stays as last shown and the
        // downloading flag is left unchanged.
        Logcat.i(TAG, "onDownloadFailed");

        if (mCallback != null) {
            if (mDownloadItemId == mCallBackItemId) {
                mCallback.onDownloadFailed();
            }
        }
    }

    @Override
    public void noInternetConnection() {
        if (mCallback != null) {
            if (mDownloadItemId == mCallBackItemId) {
                mCallback.noInternetConnection();
            }
        }
    }

    /**
     * Entry point for clients; the listener and both ids are set before the lookup.
     */
    public void download(DownloadDataItemProgressListener progressListener, int itemId) {
        mCallback = progressListener;
        mCallBackItemId = itemId;
        mDownloadItemId = itemId;
        final DataItemEntity dataItem =
                DBManager.getInstance().getItemById(itemId);

        // An unknown id only logs an error, so the listener receives no callback.
        if (dataItem == null) {
            Logcat.e(TAG, "DataItemEntity is null, id: " + itemId);
            return;
        }

        // An already complete item skips the network and the notification, reports finished, and
        // opens the issue at once.
        if (isAllItemDownloaded(dataItem)) {
            PendingIntent pIntent = createResultPendingIntent(dataItem);
            QuanorixHelper.SetPdfIsDownloading(getApplicationContext(), false);
            if (mCallback != null) {
                if (mDownloadItemId == mCallBackItemId) {
                    mCallback.onDownloadFinished(dataItem);
                }
            }
            try {
                pIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        } else {
            if (NetworkManager.isConnected(this)) {
                // The service is both the task's context and its listener, so the task's events
                // arrive at the methods above.
                DownloadDataItemAsyncTask downloader = new DownloadDataItemAsyncTask(this, this);
                downloader.execute(dataItem);
            } else {
                // Without a connection, the client is only told; no notification is shown.
                if (mCallback != null) {
                    if (mDownloadItemId == mCallBackItemId) {
                        mCallback.noInternetConnection();
                    }
                }
            }
        }
    }

    /**
     * Returned from onBind so a bound client can reach this service instance directly.
     */
    public class DownloadServiceBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }
}
