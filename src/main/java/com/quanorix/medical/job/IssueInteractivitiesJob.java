/*
 * Downloads one issue's details and merges every page's interactive areas into the stored actions
 * through ActionR.MergeActions. The app and issue ids live in static fields that runJobImmediately
 * sets before scheduling, so all instances share them, and a periodic run from scheduleJob fetches
 * whatever ids were set last. onRunJob only queues the Retrofit call and returns success at once;
 * an error status is routed to onFailure, which logs it.
 */
package com.quanorix.medical.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.quanorix.medical.api.ApiServiceManager;
import com.quanorix.medical.api.model.PageInteractivitiesApi;
import com.quanorix.medical.api.model.PublisherIssueApi;
import com.quanorix.medical.model.ActionR;
import com.quanorix.medical.util.Logcat;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class IssueInteractivitiesJob extends Job implements Callback<PublisherIssueApi> {

    public static final String TAG = "IssueInteractivitiesJob";

    /**
     * Shared by every instance and read when a run starts; both stay 0 until runJobImmediately
     * sets them.
     */
    private static int IssueId = 0;
    private static int AppId = 0;

    @Override
    protected Job.Result onRunJob(Params params) {

        Logcat.i(TAG, "onRunJob");

        Call<PublisherIssueApi> call = ApiServiceManager.getPublisherIssueDetails(AppId, IssueId);
        call.enqueue(this);

        return Job.Result.SUCCESS;
    }

    public static void scheduleJob() {

        new JobRequest.Builder(IssueInteractivitiesJob.TAG)
                .setPeriodic(JobRequest.MIN_INTERVAL, TimeUnit.MINUTES.toMillis(7))
                .setUpdateCurrent(true)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true).build().schedule();
    }

    public static void runJobImmediately(int _appId, int _issueId) {

        // Set before scheduling so the new run reads them; a second call made before the first run
        // starts replaces the ids that run will fetch.
        IssueId = _issueId;
        AppId = _appId;

        new JobRequest.Builder(IssueInteractivitiesJob.TAG).startNow().build().schedule();
    }

    @Override
    public void onResponse(Call<PublisherIssueApi> call, Response<PublisherIssueApi> response) {

        // A non-2xx response has a null body and counts as a failure; an issue with no
        // interactivities array leaves the stored actions as they are.
        PublisherIssueApi result = response.body();
        if (result == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        PageInteractivitiesApi[] pages = result.getInteractivities();

        Logcat.i(TAG, "onResponse: " + result.toString());
        if (pages == null) {
            return;
        }

        for (PageInteractivitiesApi page : pages) {

            // Each page's areas are merged under the id from the response, not the static IssueId.
            ActionR.MergeActions(result.getId(), page.getPage(), page.getAreas());
        }
    }

    @Override
    public void onFailure(Call<PublisherIssueApi> call, Throwable t) {

        Logcat.e(TAG, "onFailure:", t);
    }
}
