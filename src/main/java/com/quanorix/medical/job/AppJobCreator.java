/*
 * Maps the tag a scheduled job was built with to a fresh instance of the matching sync job; an
 * unknown tag returns null, so no job is made for it.
 */
package com.quanorix.medical.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class AppJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        switch (tag) {
            case BasicIssueSyncJob.TAG:
                return new BasicIssueSyncJob();
            case PublisherSyncJob.TAG:
                return new PublisherSyncJob();
            case IssueInteractivitiesJob.TAG:
                return new IssueInteractivitiesJob();
            default:
                return null;
        }
    }

}
