/*
 * Callbacks for a single issue download: start, success with the updated issue, or failure.
 */
package com.quanorix.medical.manager;

import com.quanorix.medical.database.tables.BasicIssueEntity;

public interface DownloadBasicIssueProgressListener {
    void onDownloadStarted();
    void onDownloadFinished(BasicIssueEntity issue);
    void onDownloadFailed();
}
