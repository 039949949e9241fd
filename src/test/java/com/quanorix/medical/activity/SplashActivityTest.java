package com.quanorix.medical.activity;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.quanorix.activity.LoginActivity;
import com.quanorix.medical.Wait;
import com.quanorix.medical.database2.PublisherDatabase;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.util.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void withoutLoginTheViewerBuildOpensLogin() {
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(LoginActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInLoadsPublisherAndIssuesThenOpensTheIssueList() {
        AppHelper.SetAppId(context, 290);
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Intent[] next = new Intent[1];
        Wait.until(() -> (next[0] = splash.getNextStartedActivity()) != null);

        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("Demo Publisher", PublisherDatabase.getInstance(context).getPublisherDao().get(290).Name);
        assertEquals(3, DBManager.getInstance().getAllItemsByAppId(290).size());
    }
}
