package com.quanorix.medical.job;

import android.content.Context;

import com.quanorix.medical.PlatformJobs;
import com.quanorix.medical.Wait;
import com.quanorix.medical.database2.PublisherDatabase;
import com.quanorix.medical.database2.dao.PublisherDao;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.model.ActionR;
import com.quanorix.medical.util.AppHelper;
import com.quanorix.stubs.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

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
    public void aPublisherStartedWhileTheLastOneLoadsDoesNotTakeItsData() {
        PublisherSyncJob.runJobImmediately(290);
        PlatformJobs.runPeriodic(PublisherSyncJob.TAG);
        PublisherSyncJob.runJobImmediately(291);
        PublisherDao dao = PublisherDatabase.getInstance(context).getPublisherDao();
        Wait.until(() -> dao.get(290) != null || dao.get(291) != null);
        assertEquals("Demo Publisher", dao.get(290).Name);
    }

    @Test
    public void anErrorStatusIsAFailedSync() {
        ContentServer.get().setFailStatus(503);
        try {
            PlatformJobs.runPeriodic(PublisherSyncJob.TAG);
            PlatformJobs.runPeriodic(BasicIssueSyncJob.TAG);
            PlatformJobs.runPeriodic(IssueInteractivitiesJob.TAG);
            Wait.until(() -> failed(PublisherSyncJob.TAG) && failed(BasicIssueSyncJob.TAG) && failed(IssueInteractivitiesJob.TAG));
        } finally {
            ContentServer.get().setFailStatus(0);
        }
    }

    private static boolean failed(final String tag) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals("onFailure:"));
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
