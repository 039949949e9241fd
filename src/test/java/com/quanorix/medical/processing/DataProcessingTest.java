package com.quanorix.medical.processing;

import android.content.Context;

import com.quanorix.medical.Wait;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.util.AppHelper;
import com.quanorix.stubs.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DataProcessingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void storeWithdrawnIssue() {
        DataItemEntity withdrawn = new DataItemEntity();
        withdrawn.setId(9999);
        withdrawn.setAppId(290);
        DBManager.getInstance().storeItem(withdrawn);
    }

    private void run(final int issueId) {
        boolean[] done = new boolean[1];
        new DataProcessing(context).exec(new DataProcessing.Callback() {
            @Override
            public void startIssueActivity() {
                done[0] = true;
            }

            @Override
            public void hideProgressBar() {
            }
        }, issueId);
        Wait.until(() -> done[0]);
    }

    @Test
    public void theFullListDeletesStoredIssuesItNoLongerHasOneIssueKeepsThem() {
        AppHelper.SetAppId(context, 290);
        storeWithdrawnIssue();

        run(-1);
        assertNull(DBManager.getInstance().getItemById(9999));
        assertEquals(3, DBManager.getInstance().getAllItemsByAppId(290).size());

        storeWithdrawnIssue();
        run(1002);
        assertNotNull(DBManager.getInstance().getItemById(9999));
    }

    @Test
    public void anErrorStatusOpensTheStoredIssues() {
        AppHelper.SetAppId(context, 290);
        storeWithdrawnIssue();
        ContentServer.get().setFailStatus(503);
        try {
            run(-1);
        } finally {
            ContentServer.get().setFailStatus(0);
        }
        assertNotNull(DBManager.getInstance().getItemById(9999));
    }
}
