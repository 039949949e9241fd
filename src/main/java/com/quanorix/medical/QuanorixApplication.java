/*
 * Starts the app's shared services once per process: first the two local stores and the API
 * clients, then the job manager with its creator, then the three sync jobs.
 */
package com.quanorix.medical;

import android.app.Application;

import com.evernote.android.job.JobManager;
import com.quanorix.medical.api.ApiServiceManager;
import com.quanorix.medical.job.AppJobCreator;
import com.quanorix.medical.job.BasicIssueSyncJob;
import com.quanorix.medical.job.IssueInteractivitiesJob;
import com.quanorix.medical.job.PublisherSyncJob;
import com.quanorix.medical.manager.DBManager;

import io.realm.Realm;

/**
 * Sets the app's parts going: the databases, the API clients and the background sync jobs.
 */
public class QuanorixApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        DBManager.init(this);
        Realm.init(this);
        ApiServiceManager.initService();

        // The creator is registered before any of the jobs below is scheduled.
        JobManager.create(this).addJobCreator(new AppJobCreator());
        PublisherSyncJob.scheduleJob();
        BasicIssueSyncJob.scheduleJob();
        IssueInteractivitiesJob.scheduleJob();
    }
}
