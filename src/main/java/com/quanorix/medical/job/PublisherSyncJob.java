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
import retrofit2.Response;

public class PublisherSyncJob extends Job implements Callback<PublisherApi> {

    public static final String TAG = "PublisherSyncJob";

    /**
     * Static, so a job started later with another id changes which publisher every pending run
     * fetches and stores under.
     */
    private static int publisher_id = 0;

    @Override
    protected Job.Result onRunJob(Params params) {

        Logcat.i(TAG, "onRunJob");

        Call<PublisherApi> call = ApiServiceManager.getPublisher(publisher_id);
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

        // A null body from an error status throws here.
        PublisherApi publisher = response.body();
        Logcat.i(TAG, "onResponse: " + publisher.toString());
        // The entity is keyed by the requested publisher_id as read at callback time, which a
        // later runJobImmediately may already have changed.
        PublisherDatabase.getInstance(getContext()).getPublisherDao().insert(publisher.toEntity(publisher_id));
    }

    @Override
    public void onFailure(Call<PublisherApi> call, Throwable t) {

        Logcat.e(TAG, "onFailure:", t);
    }
}
