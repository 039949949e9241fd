package com.quanorix.medical.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanorix.activity.LoginActivity;
import com.quanorix.medical.R;
import com.quanorix.medical.adapter.LayoutAdapter;
import com.quanorix.medical.database2.PublisherDatabase;
import com.quanorix.medical.database2.dao.PublisherDao;
import com.quanorix.medical.database2.entity.PublisherEntity;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.model.BookmarksR;
import com.quanorix.stubs.ContentServer;
import com.quanorix.medical.Wait;
import com.quanorix.medical.util.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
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
        assertTrue(((TextView) main.findViewById(R.id.tvPrice)).getText().toString().endsWith(" $5.49"));
        assertEquals("$5.49", price(list, 0));
        assertEquals(main.getString(R.string.free), price(list, 1));
        assertEquals(main.getString(R.string.bought), price(list, 2));
    }

    @Test
    public void theBoughtTabKeepsOnlyTheBoughtIssuesThroughARefresh() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.radio_group_issues)).check(R.id.radio_bought);

        main.refresh();

        assertEquals(1, ((RecyclerView) main.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void aDesignWithoutALogoStillShowsTheIssues() {
        PublisherDao dao = PublisherDatabase.getInstance(context).getPublisherDao();
        PublisherEntity publisher = dao.get(290);
        publisher.LogoImage = null;
        dao.update(publisher);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    private static String price(final RecyclerView list, final int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_price)).getText().toString();
    }

    @Test
    public void aReusedCellKeepsThePlaceholderOfItsNewIssueOffline() throws Exception {
        LayoutAdapter adapter = new LayoutAdapter(context, DBManager.getInstance().getAllItemsByAppId(290), false, null);
        LayoutAdapter.SimpleViewHolder cell = adapter.onCreateViewHolder(new FrameLayout(context), 0);

        adapter.onBindViewHolder(cell, 0); // the first cover is still downloading when the cell is reused offline
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        adapter.onBindViewHolder(cell, 1);
        Drawable placeholder = cell.mItemPicture.getDrawable();
        Wait.forAsyncTasks();

        assertSame(placeholder, cell.mItemPicture.getDrawable());
    }

    @Test
    public void theRefreshLoopOutlivesAnUnreachableServerAndPicksUpAChangedDesign() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ContentServer.get().setReachable(false);
        for (int cycle = 0; cycle < 3; cycle++) { // at least one refresh cycle fails
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            Thread.sleep(100);
        }
        ContentServer.get().setReachable(true);
        ContentServer.get().data().getAsJsonArray("publishers").get(0).getAsJsonObject()
                .getAsJsonObject("mobile_design").addProperty("navigation_background_color", "B71C1CFF");
        try {
            Wait.until(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                return ((ColorDrawable) main.findViewById(R.id.top_bar).getBackground()).getColor() == 0xFFB71C1C;
            });
        } finally {
            ContentServer.get().data().getAsJsonArray("publishers").get(0).getAsJsonObject()
                    .getAsJsonObject("mobile_design").addProperty("navigation_background_color", "1A237EFF");
        }
    }

    @Test
    public void menuDeletesOfflineContentAndOpensLinksAndBackLogsOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File issue = new File(context.getExternalFilesDir(null), "1001/1001.pdf");
        issue.getParentFile().mkdirs();
        issue.createNewFile();
        BookmarksR.createBookmark(0, DBManager.getInstance().getItemById(1001));

        main.findViewById(R.id.btn_menu).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.rowPP).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("/privacy/"));
        main.findViewById(R.id.btn_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menuDeleteOfflineContent).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(issue.exists());
        assertEquals(0, BookmarksR.getBookmarksForApp(290).size());

        main.findViewById(R.id.ivBannerView).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("/promo/290"));

        main.onBackPressed();
        assertEquals(-1, AppHelper.GetAppId(main));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
