package com.quanorix.medical.job;

import android.content.Context;

import com.quanorix.medical.PlatformJobs;
import com.quanorix.medical.Wait;
import com.quanorix.medical.database2.PublisherDatabase;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.model.ActionR;
import com.quanorix.medical.util.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void publisherSyncStoresThePublisherItWasStartedFor() {
        PublisherSyncJob.runJobImmediately(291);
        PlatformJobs.runPeriodic(PublisherSyncJob.TAG);
        Wait.until(() -> PublisherDatabase.getInstance(context).getPublisherDao().get(291) != null);
        assertEquals("Reader Publisher", PublisherDatabase.getInstance(context).getPublisherDao().get(291).Name);
    }

    @Test
    public void leafletSyncStoresTheLeaflets() {
        PlatformJobs.runPeriodic(BasicIssueSyncJob.TAG);
        Wait.until(() -> DBManager.getInstance().getBasicIssues(AppHelper.APP_PL_MASK).size() == 2);
        assertEquals(503, DBManager.getInstance().getBasicIssues(AppHelper.APP_CZ_MASK).get(1).getId());
    }

    @Test
    public void interactivitiesSyncStoresTheAreasOfTheIssue() {
        IssueInteractivitiesJob.runJobImmediately(290, 1001);
        PlatformJobs.runPeriodic(IssueInteractivitiesJob.TAG);
        Wait.until(() -> ActionR.getActionsFromDBByIssueId(1001).size() == 5);
        assertEquals("+48123456789", ActionR.getActionsNotEmpty(1001, 1).get(1).getValue());
    }
}
