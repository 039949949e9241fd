/*
 * Callbacks for a data item download: start, progress from 0 to 100, success, failure and no
 * connection.
 */
package com.quanorix.medical.manager;

import com.quanorix.medical.database.tables.DataItemEntity;

public interface DownloadDataItemProgressListener {
    void onDownloadStarted();
    void onDownloadFinished(DataItemEntity dataItemEntity);
    void onDownloadProgress(int progress);
    void onDownloadFailed();
    void noInternetConnection();
}
