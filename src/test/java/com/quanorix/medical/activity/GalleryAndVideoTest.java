/*
 * Opens GalleryActivity and VideoPlayerActivity straight from intents and checks what each shows
 * and how it reacts to taps. The gallery test starts from the state MainActivityTest.startAs
 * leaves for app id 290. The video test only checks the URI handed to the VideoView and that
 * playback has started.
 */
package com.quanorix.medical.activity;

import android.content.Intent;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.quanorix.medical.R;
import com.quanorix.medical.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryAndVideoTest {

    @Test
    public void galleryShowsTheAreasPhotosTapTogglesTheBarAndBackCloses() {
        MainActivityTest.startAs(RuntimeEnvironment.getApplication(), 290);
        // The extras pick data item 1001 and action entity 1 and open at index 1, which the pager
        // check below confirms.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("data_item_id", 1001).putExtra("action_entity", 1).putExtra("item_index", 1);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ViewPager pager = gallery.findViewById(R.id.galleryPager);

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The pager only creates its page views once the looper runs, so the test waits before
        // tapping a page.
        Wait.until(() -> pager.getChildCount() > 0);
        // The bar starts hidden: the first tap on the image shows it and the second hides it
        // again.
        pager.getChildAt(0).findViewById(R.id.galleryPageImage).performClick();
        assertTrue(gallery.getActionBar().isShowing());
        pager.getChildAt(0).findViewById(R.id.galleryPageImage).performClick();
        assertFalse(gallery.getActionBar().isShowing());

        // The back button lives in the action bar's custom view, and tapping it finishes the
        // gallery.
        gallery.getActionBar().getCustomView().findViewById(R.id.ivBackButton).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void videoPlayerPlaysTheGivenFile() {
        String url = "http://127.0.0.1/media/clip.wav";
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent().putExtra("video_url", url)).setup().get();
        VideoView video = player.findViewById(R.id.video_view);

        assertEquals(url, shadowOf(video).getVideoURIString());
        // The player starts playing as soon as setup completes, without a tap.
        assertTrue(video.isPlaying());
    }
}
