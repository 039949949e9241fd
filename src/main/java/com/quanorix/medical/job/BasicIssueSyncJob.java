/*
 * Fetches the basic issue list from the API and mirrors it into the local database through
 * DBManager, either on a period or once on demand. onRunJob only queues the Retrofit call and
 * returns at once. onResponse later converts the body for createUpdateBasicIssues, which inserts,
 * updates and deletes rows to match. onFailure only logs.
 */
package com.quanorix.medical.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.quanorix.medical.api.ApiServiceManager;
import com.quanorix.medical.api.model.BasicIssues;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.util.Logcat;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class BasicIssueSyncJob extends Job implements Callback<BasicIssues> {

    public static final String TAG = "BasicIssueSyncJob";

    @Override
    protected Job.Result onRunJob(Params params) {

        Logcat.i(TAG, "onRunJob");

        Call<BasicIssues> call = ApiServiceManager.getBasicIssues();

        call.enqueue(this);

        // The network outcome arrives later in the callbacks and never changes this result.
        return Job.Result.SUCCESS;
    }

    public static void scheduleJob() {

        // Runs at the library's shortest period with a 7-minute flex window, and only with a
        // network; setUpdateCurrent replaces an existing request for this tag rather than adding
        // one.
        new JobRequest.Builder(BasicIssueSyncJob.TAG)
                .setPeriodic(JobRequest.MIN_INTERVAL, TimeUnit.MINUTES.toMillis(7))
                .setUpdateCurrent(true)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true).build().schedule();
    }

    public static void runJobImmediately() {

        new JobRequest.Builder(BasicIssueSyncJob.TAG).startNow().build().schedule();
    }

    @Override
    public void onResponse(Call<BasicIssues> call, Response<BasicIssues> response) {

        // body() is null on a non-2xx response, so an error status is handed to onFailure.
        BasicIssues basicIssues = response.body();
        if (basicIssues == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        Logcat.i(TAG, "onResponse: " + basicIssues.toString());
        DBManager.getInstance().createUpdateBasicIssues(basicIssues.toEntity());
    }

    @Override
    public void onFailure(Call<BasicIssues> call, Throwable t) {

        Logcat.i(TAG, "onFailure:");
    }
}
