/*
 * Robolectric tests that carry an issue from the issue list through download into MuPDFActivity,
 * then check the reader's preview limit, thumbnails, interactive areas and bookmarks.
 * openIssueList runs before each test and leaves main on MainActivity. download taps the cover and
 * builds the reader from the intent MainActivity starts, so most tests begin with a real file on
 * disk. ContentServer's cut-short switch is shared across tests and is reset in a finally block.
 */
package com.artifex.mupdfdemo;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanorix.medical.R;
import com.quanorix.medical.Wait;
import com.quanorix.medical.activity.BookmarksGridActivity;
import com.quanorix.medical.activity.MainActivity;
import com.quanorix.medical.activity.SplashActivity;
import com.quanorix.medical.adapter.HorizontalListAdapter;
import com.quanorix.medical.custom.InteractiveLayout;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.manager.DownloadDataItemAsyncTask;
import com.quanorix.medical.manager.DownloadDataItemProgressListener;
import com.quanorix.medical.model.BookmarksR;
import com.quanorix.medical.util.AppHelper;
import com.quanorix.medical.util.Navigator;
import com.quanorix.stubs.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Download an issue from the list, read it, use its areas and bookmark a page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void openIssueList() {
        // The app id is set before the splash runs, because SplashActivity reads it to choose its
        // route and to load the publisher.
        AppHelper.SetAppId(context, 290);
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // SplashActivity starts its next screen only after DataProcessing calls back, so this wait
        // covers the publisher load.
        Wait.until(() -> splash.getNextStartedActivity() != null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.until(() -> true);
    }

    /** Taps the cover of the issue, waits for its download and opens the reader it starts. */
    private MuPDFActivity download(final int issueId) {
        View cover = main.findViewById(R.id.iv_pic);
        cover.setTag(issueId);
        cover.performClick();
        // A one-slot array lets the lambda store the intent it finds, since a captured local must
        // be effectively final.
        Intent[] next = new Intent[1];
        Wait.until(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(MuPDFActivity.class.getName(), next[0].getComponent().getClassName());
        // The reader is built from the very intent MainActivity started, so its data and extras
        // are the app's own.
        return Robolectric.buildActivity(MuPDFActivity.class, next[0]).setup().get();
    }

    @Test
    public void tappingACoverDownloadsTheIssueAndOpensIt() {
        download(1002);

        // The progress label ends at full progress, and the file is stored at
        // storagePath/issueId/issueId.pdf.
        assertEquals("100 %", ((TextView) main.findViewById(R.id.modalProgressTV)).getText().toString());
        assertTrue(new File(Navigator.getStoragePath(context) + "/1002/1002.pdf").length() > 0);
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // The download's notification uses the issue id as its notification id, and its channel is
        // registered.
        assertNotNull(notifications.getNotificationChannel(shadowOf(notifications).getNotification(1002).getChannelId()));
    }

    @Test
    public void aDownloadThatBreaksOffOpensNothingAndComesWholeNextTime() {
        View cover = main.findViewById(R.id.iv_pic);
        cover.setTag(1002);
        TextView progress = main.findViewById(R.id.modalProgressTV);
        // The server cuts downloads short from here on; the finally block switches this back even
        // if the wait fails, so later tests get whole files.
        ContentServer.get().setCutShort(true);
        try {
            cover.performClick();
            Wait.until(() -> progress.length() > 0);
        } finally {
            ContentServer.get().setCutShort(false);
        }
        // After the broken download, the label reads 0 %, the overlay is hidden, no orientation is
        // requested and no reader was started.
        assertEquals("0 %", progress.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.modalProgressFL).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());
        assertNull(shadowOf(main).getNextStartedActivity());

        download(1002);

        // The retried file has the full size of stubs/data/pdf/demo_bought.pdf, so nothing of the
        // broken attempt is left in it.
        assertEquals(new File("stubs/data/pdf/demo_bought.pdf").length(), new File(Navigator.getStoragePath(context) + "/1002/1002.pdf").length());
    }

    @Test
    public void anIssueAlreadyOnDiskReportsItsFullProgressOnTheMainThread() {
        download(1002);
        List<String> calls = new ArrayList<>();
        new DownloadDataItemAsyncTask(context, new DownloadDataItemProgressListener() {
            // Each progress call is recorded, with a marker added when it runs off the main
            // thread.
            public void onDownloadProgress(int progress) { calls.add(progress + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main")); }
            public void onDownloadFinished(DataItemEntity item) { calls.add("finished"); }
            public void onDownloadStarted() {}
            public void onDownloadFailed() {}
            public void noInternetConnection() {}
        }).execute(DBManager.getInstance().getItemById(1002));
        Wait.until(() -> calls.contains("finished"));

        // Two reports of 100, both on the main thread, come before the finish call.
        assertEquals(Arrays.asList("100", "100", "finished"), calls);
    }

    @Test
    public void anIssueThatNeedsBuyingShowsOnlyItsPreview() {
        MuPDFActivity reader = download(1003);

        // A request for page 9 of an issue that has not been bought is held at the last preview
        // page; pages count from 0.
        reader.showPage(9);

        assertEquals(MuPDFActivity.PREVIEW_PAGES - 1, reader.getCurrentPage());
    }

    @Test
    public void theThumbnailStripShowsWithoutItsPdfAndAReusedRowKeepsItsNewPage() throws Exception {
        MuPDFActivity reader = download(1001);
        LinearLayout strip = new LinearLayout(reader);
        List<String> files = Arrays.asList(new File(context.getCacheDir(), "t1.jpg").getPath(),
                new File(context.getCacheDir(), "t2.jpg").getPath());
        // A PDF path that does not exist still yields a row view.
        assertNotNull(new HorizontalListAdapter(reader, files, null, "missing.pdf", false).getView(0, null, strip));

        HorizontalListAdapter thumbnails = new HorizontalListAdapter(reader, files, null,
                Navigator.getStoragePath(context) + "/1001/1001.pdf", false);
        View row = thumbnails.getView(0, null, strip); // page 1 is still downloading when the row is reused offline
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        thumbnails.getView(1, row, strip);
        ImageView thumbnail = row.findViewById(R.id.ivThumbnail);
        Drawable page2 = thumbnail.getDrawable();
        // Once all pending AsyncTasks finish, the row must still show the drawable of its new
        // position, not a late page-1 image.
        Wait.forAsyncTasks();

        assertSame(page2, thumbnail.getDrawable());
    }

    @Test
    public void areasOfThePageOpenWhatTheyName() {
        MuPDFActivity reader = download(1001);
        PageView page = reader.getPageView();
        // The page view has three children once its areas are added; children 1 and 2 are the
        // areas tapped below.
        Wait.until(() -> page.getChildCount() == 3);

        page.getChildAt(1).performClick();
        Intent link = shadowOf(reader).getNextStartedActivity();
        page.getChildAt(2).performClick();
        Intent tel = shadowOf(reader).getNextStartedActivity();

        // The link area opens a VIEW intent on its URL, and the phone area opens the dialer.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().endsWith("/promo/link"));
        assertEquals(Intent.ACTION_DIAL, tel.getAction());
        assertTrue(page.getChildAt(1) instanceof InteractiveLayout);
    }

    @Test
    public void aBookmarkedPageIsListedAndOpensAtItsPage() {
        MuPDFActivity reader = download(1001);
        reader.showPage(2);
        reader.findViewById(R.id.reader_bookmark).performClick();
        // The bookmark's page image is saved as storagePath/issueId/issueId_page.jpg.
        File image = new File(Navigator.getStoragePath(context) + "/1001/1001_2.jpg");
        Wait.until(() -> BookmarksR.hasBookmark(1001, 2) && image.length() > 0);
        BookmarksR.createBookmark(5, DBManager.getInstance().getItemById(1001)); // no page image saved

        BookmarksGridActivity grid = Robolectric.buildActivity(BookmarksGridActivity.class).setup().get();
        RecyclerView list = grid.findViewById(R.id.bookmarks_grid);
        // Robolectric does not lay views out by itself, so the list is measured and laid out here
        // to create its item views.
        list.measure(0, 0);
        list.layout(0, 0, 600, 800);
        // Child 0 is the page-2 bookmark made through the reader.
        list.getChildAt(0).findViewById(R.id.selector).performClick();
        Intent open = shadowOf(grid).getNextStartedActivity();

        assertEquals(MuPDFActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra(BookmarksGridActivity.EXTRA_PAGE, -1));
        View noImage = list.getChildAt(1);
        // An entry without a page image still has a click handler; performClick returns true only
        // when a listener ran.
        assertTrue(noImage.findViewById(R.id.selector).performClick());
        assertEquals(5, shadowOf(grid).getNextStartedActivity().getIntExtra(BookmarksGridActivity.EXTRA_PAGE, -1));
        assertEquals(DBManager.getInstance().getItemById(1001).getName(),
                ((TextView) noImage.findViewById(R.id.tv_name)).getText().toString());

        // A second tap on the same page's bookmark button removes the bookmark.
        reader.findViewById(R.id.reader_bookmark).performClick();
        Wait.until(() -> !BookmarksR.hasBookmark(1001, 2));
    }

    @Test
    public void aPageOfAFileThatCannotBeReadIsBookmarkedAndRemovedAgain() {
        MuPDFActivity reader = download(1001);
        // With the PDF deleted, the page can no longer be read while the bookmark is turned on and
        // off.
        assertTrue(new File(Navigator.getStoragePath(context) + "/1001/1001.pdf").delete());
        reader.findViewById(R.id.reader_bookmark).performClick();
        Job work = JobKt.getJob(reader.getCoroutineContext());
        // The reader's coroutine job has no children once the bookmark work is done.
        Wait.until(() -> !SequencesKt.any(work.getChildren()));

        reader.findViewById(R.id.reader_bookmark).performClick();
        // No page was chosen, so the bookmark belongs to page 0.
        Wait.until(() -> !BookmarksR.hasBookmark(1001, 0));
    }
}
