package com.quanorix.medical.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanorix.medical.R;
import com.quanorix.medical.Wait;
import com.quanorix.medical.util.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Logged in as the demo publisher, the launcher has loaded its publisher and issues. */
    static void startAs(final Context context, final int appId) {
        AppHelper.SetAppId(context, appId);
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Wait.until(() -> splash.getNextStartedActivity() != null);
    }

    @Before
    public void logIn() {
        startAs(context, 290);
    }

    @Test
    public void showsTheDesignTheIssuesAndTheirLabels() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 400);

        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(0xFF1A237E, ((ColorDrawable) main.findViewById(R.id.top_bar).getBackground()).getColor());
        assertEquals(View.VISIBLE, main.findViewById(R.id.radio_group_issues).getVisibility());
        assertEquals("Demo Premium Issue", ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
        System.out.println("PRICE " + ((TextView) main.findViewById(R.id.tvPrice)).getText());
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            System.out.println("CELL " + ((TextView) cell.findViewById(R.id.tv_name)).getText() + " / " + ((TextView) cell.findViewById(R.id.tv_price)).getText());
        }
    }
}
