/*
 * Tests the leaflet list end to end. BasicIssueSyncJob runs as the platform would and stores the
 * leaflets. The list is filtered by the language mask, a tapped leaflet's PDF is downloaded and
 * opened in MuPDFActivity, a broken download is handled, and a reused grid row keeps its cover. It
 * also checks how DBManager merges a new leaflet list into the stored one. openCzechLeaflets
 * prepares the synced Czech state shared by the first two tests; leaflet and ids build entities
 * and read back the stored ids in the order DBManager returns them.
 */
package com.quanorix.medical.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.quanorix.medical.PlatformJobs;
import com.quanorix.medical.R;
import com.quanorix.medical.Wait;
import com.quanorix.medical.adapter.BasicIssueRecyclerViewAdapter;
import com.quanorix.medical.database.tables.BasicIssueEntity;
import com.quanorix.medical.job.BasicIssueSyncJob;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.util.AppHelper;
import com.quanorix.medical.util.BasicIssueImageHelper;
import com.quanorix.stubs.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BasicIssuesActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The Czech leaflets synced by the job and listed. */
    private BasicIssuesActivity openCzechLeaflets() {
        AppHelper.SetLanguageId(context, AppHelper.LANG_CZ_ID);
        PlatformJobs.runPeriodic(BasicIssueSyncJob.TAG);
        // The job's network callbacks only land while Wait runs the looper, so the activity is
        // built only after both Czech leaflets are stored and its grid has rows as soon as it is
        // created.
        Wait.until(() -> DBManager.getInstance().getBasicIssues(AppHelper.APP_CZ_MASK).size() == 2);
        return Robolectric.buildActivity(BasicIssuesActivity.class).setup().get();
    }

    @Test
    public void leafletsOfTheLanguageListedAndTapOpensDownloadedPdf() {
        BasicIssuesActivity activity = openCzechLeaflets();
        RecyclerView grid = activity.findViewById(R.id.basic_issues_grid);
        // The expected column count and cover width come from the same calculation the activity
        // uses, so the test holds on any screen size.
        BasicIssueImageHelper.GridParams size = BasicIssueImageHelper.Calculate(activity);
        assertEquals(size.getNumberOfColumns(), ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        View item = grid.getChildAt(0);
        assertEquals(size.getWidth(), item.findViewById(R.id.basicIssueGridItem_cover).getLayoutParams().width);
        assertEquals(View.VISIBLE, item.findViewById(R.id.basicIssueGridItem_badge).getVisibility());
        // Showing the first row already marks its leaflet visited, while its badge is still
        // visible.
        assertTrue(DBManager.getInstance().getBasicIssues(AppHelper.APP_CZ_MASK).get(0).isVisited());
        // The first row's leaflet has id 502, and its cover is saved to disk in the background.
        File cover = new File(context.getExternalFilesDir(null), "ULOTKI/502.jpg");
        Wait.until(cover::exists);

        // The tap downloads the PDF before it starts the reader, so the intent only appears after
        // the download.
        item.performClick();
        Intent[] next = new Intent[1];
        Wait.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);

        File pdf = new File(context.getExternalFilesDir(null), "502.pdf");
        assertEquals(MuPDFActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(Uri.fromFile(pdf), next[0].getData());
        // More than 1000 bytes shows that a real file arrived, not an empty one.
        assertTrue(pdf.length() > 1000);
        MuPDFActivity reader = Robolectric.buildActivity(MuPDFActivity.class, next[0]).setup().get();
        // Asking for page 9 of this PDF leaves the reader on page 2.
        reader.showPage(9);
        assertEquals(2, reader.getCurrentPage());
        assertNotNull(((ImageView) reader.getPageView().getChildAt(0)).getDrawable());
        BasicIssueEntity opened = DBManager.getInstance().getBasicIssues(AppHelper.APP_CZ_MASK).get(0);
        // Opening the leaflet marks it both read and downloaded in the database.
        assertTrue(opened.isReaded() && opened.isDownloaded());
        RecyclerView again = Robolectric.buildActivity(BasicIssuesActivity.class).setup().get().findViewById(R.id.basic_issues_grid);
        // A freshly built list hides the badge of the leaflet that has been read.
        assertEquals(View.GONE, again.getChildAt(0).findViewById(R.id.basicIssueGridItem_badge).getVisibility());
    }

    @Test
    public void aLeafletWhoseDownloadBreaksOffOpensNothingAndComesWholeNextTime() {
        BasicIssuesActivity activity = openCzechLeaflets();
        View item = ((RecyclerView) activity.findViewById(R.id.basic_issues_grid)).getChildAt(0);
        String failed = context.getString(R.string.no_internet_connection);

        // With the download cut short, the tap must fail; the finally block restores the server,
        // so the second tap and later tests get the whole file.
        ContentServer.get().setCutShort(true);
        try {
            item.performClick();
            // peekNextStartedActivity leaves any intent in place, so the assertion below can still
            // see whether the broken download started the reader.
            Wait.until(() -> failed.equals(ShadowToast.getTextOfLatestToast()) || shadowOf(activity).peekNextStartedActivity() != null);
        } finally {
            ContentServer.get().setCutShort(false);
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A partial file must not count as downloaded; otherwise the next tap would open it.
        assertFalse(DBManager.getInstance().getBasicIssues(AppHelper.APP_CZ_MASK).get(0).isDownloaded());

        item.performClick();
        Wait.until(() -> shadowOf(activity).getNextStartedActivity() != null);

        // The retry writes the whole file, the same length as the source PDF, over what the broken
        // attempt left behind.
        assertEquals(new File("stubs/data/pdf/leaflet_cz.pdf").length(), new File(context.getExternalFilesDir(null), "502.pdf").length());
    }

    @Test
    public void aReusedRowKeepsTheCachedCoverOfItsNewLeaflet() throws Exception {
        // A 30 by 40 JPEG is written in advance where 502's cover is cached, so binding 502 shows
        // it without a download.
        File cached = new File(context.getExternalFilesDir(null), "ULOTKI/502.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        BasicIssueRecyclerViewAdapter adapter = new BasicIssueRecyclerViewAdapter(context,
                Arrays.asList(leaflet(501, "PL", "10000"), leaflet(502, "CZ", "100")), 30, 40);
        // A FrameLayout is only there as the parent that inflation needs.
        BasicIssueRecyclerViewAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        ImageView cover = row.itemView.findViewById(R.id.basicIssueGridItem_cover);

        adapter.onBindViewHolder(row, 0); // 501's cover is still downloading when the row shows 502
        adapter.onBindViewHolder(row, 1);
        Drawable shown = cover.getDrawable();
        // Lets 501's cover download finish and post its result, which must not land in a row that
        // now shows 502.
        Wait.forAsyncTasks();

        assertSame(shown, cover.getDrawable());
    }

    @Test
    public void onlyLeafletsWhoseMaskHasTheLanguage() {
        // 501 carries only the Polish mask, 502 only the Czech one and 503 both, as the assertions
        // below confirm.
        DBManager.getInstance().createUpdateBasicIssues(Arrays.asList(leaflet(501, "PL", "10000"),
                leaflet(502, "CZ", "100"), leaflet(503, "PL CZ", "10100")));

        assertEquals(Arrays.asList(501, 503), ids(AppHelper.APP_PL_MASK));
        assertEquals(Arrays.asList(502, 503), ids(AppHelper.APP_CZ_MASK));
        assertTrue(ids(AppHelper.APP_HU_MASK).isEmpty());
    }

    @Test
    public void syncUpdatesKeepingReadFlagInsertsAndDeletesUnlisted() {
        DBManager.getInstance().createUpdateBasicIssues(Arrays.asList(leaflet(501, "Old", "10000"), leaflet(502, "CZ", "100")));
        BasicIssueEntity read = DBManager.getInstance().getBasicIssues(AppHelper.APP_PL_MASK).get(0);
        read.setReaded(true);
        DBManager.getInstance().updateBasicIssue(read);

        // The second list drops 502, adds 504 and changes 501's title and mask, which now also
        // includes Czech.
        DBManager.getInstance().createUpdateBasicIssues(Arrays.asList(leaflet(501, "New", "10100"), leaflet(504, "PL 2", "10000")));

        BasicIssueEntity updated = DBManager.getInstance().getBasicIssues(AppHelper.APP_PL_MASK).get(0);
        // The update takes the new title but keeps the read flag that was set locally.
        assertTrue(updated.isReaded() && updated.getTitle().equals("New"));
        assertEquals(Arrays.asList(501, 504), ids(AppHelper.APP_PL_MASK));
        // 502 is gone because it was missing from the new list, and 501 now shows under Czech.
        assertEquals(Arrays.asList(501), ids(AppHelper.APP_CZ_MASK));
    }

    private static BasicIssueEntity leaflet(final int id, final String title, final String mask) {
        // Only id, title and mask change between leaflets; the PDF path follows from the id.
        return new BasicIssueEntity(id, title, "leaflets/" + id + ".pdf", 1, mask, 2);
    }

    private static List<Integer> ids(final int mask) {
        return DBManager.getInstance().getBasicIssues(mask).stream().map(BasicIssueEntity::getId).collect(Collectors.toList());
    }
}
