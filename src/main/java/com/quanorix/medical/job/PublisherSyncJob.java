/*
 * Fetches one publisher from the API and inserts it into the publisher database, periodically or
 * on demand. runJobImmediately stores the wanted id in a static field before scheduling. onRunJob
 * copies that id into the instance, queues the Retrofit call and returns success at once. When the
 * callback arrives, onResponse converts the body with the copied id and inserts it through the DAO
 * from PublisherDatabase, using the job's context; onFailure logs errors.
 */
package com.quanorix.medical.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.quanorix.medical.api.ApiServiceManager;
import com.quanorix.medical.api.model.PublisherApi;
import com.quanorix.medical.database2.PublisherDatabase;
import com.quanorix.medical.util.Logcat;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class PublisherSyncJob extends Job implements Callback<PublisherApi> {

    public static final String TAG = "PublisherSyncJob";

    /**
     * Static, so a job started later with another id changes which publisher every pending run
     * fetches; each run stores under the id it fetched.
     */
    private static int publisher_id = 0;
    /**
     * Per-instance copy of publisher_id taken at run start, so the response is stored under the id
     * that was requested even if publisher_id changes while the call is in flight.
     */
    private int requested_id;

    @Override
    protected Job.Result onRunJob(Params params) {

        Logcat.i(TAG, "onRunJob");

        requested_id = publisher_id;
        Call<PublisherApi> call = ApiServiceManager.getPublisher(requested_id);
        call.enqueue(this);

        return Job.Result.SUCCESS;
    }

    public static void scheduleJob() {

        new JobRequest.Builder(PublisherSyncJob.TAG)
                .setPeriodic(JobRequest.MIN_INTERVAL, TimeUnit.MINUTES.toMillis(7))
                .setUpdateCurrent(true)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true).build().schedule();
    }

    public static void runJobImmediately(int _publisher_id) {

        publisher_id = _publisher_id;

        new JobRequest.Builder(PublisherSyncJob.TAG).startNow().build().schedule();
    }

    @Override
    public void onResponse(Call<PublisherApi> call, Response<PublisherApi> response) {

        // An error status has no body and counts as a failure.
        PublisherApi publisher = response.body();
        if (publisher == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        Logcat.i(TAG, "onResponse: " + publisher.toString());
        // The stored id comes from requested_id, not from the response body.
        PublisherDatabase.getInstance(getContext()).getPublisherDao().insert(publisher.toEntity(requested_id));
    }

    @Override
    public void onFailure(Call<PublisherApi> call, Throwable t) {

        Logcat.e(TAG, "onFailure:", t);
    }
}
