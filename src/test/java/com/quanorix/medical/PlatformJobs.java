package com.quanorix.medical;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.os.Bundle;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.v21.PlatformJobService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.locks.LockSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the periodic android-job request of a tag as the platform does: its JobScheduler job starts
 * the library's PlatformJobService, which runs the job that the app's JobCreator makes.
 */
public final class PlatformJobs {

    public static void runPeriodic(final String tag) {
        // get() throws if the app has not scheduled a periodic request for this tag.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(tag).stream()
                .filter(JobRequest::isPeriodic).findFirst().get();
        JobInfo job = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class)
                .getPendingJob(request.getJobId());
        // Confirms the request went to JobScheduler and not to another JobApi.
        assertEquals(PlatformJobService.class.getName(), job.getService().getClassName());
        PlatformJobService service = Robolectric.setupService(PlatformJobService.class);
        // Passes the pending job's id and extras, as the platform does when it starts the job.
        service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), Bundle.EMPTY, null, 0,
                false, false, false, null, null, null));
        // Waits without running the main looper: the job's network callbacks come at the caller's next Wait.
        for (long end = System.currentTimeMillis() + 15_000; !shadowOf(service).getIsJobFinished(); ) {
            // Fails after 15 s instead of hanging the test run.
            assertTrue("job not finished in time", System.currentTimeMillis() < end);
            // Polls every 20 ms.
            LockSupport.parkNanos(20_000_000);
        }
    }
}
