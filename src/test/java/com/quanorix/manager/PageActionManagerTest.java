/*
 * Checks that PageActionManager turns stored interactive areas into child views of a PageView,
 * placed by percentages of the page size. Each area carries an icon whose size is a percentage of
 * the page width and which shrinks when the area is too small. Areas are stored through
 * ActionR.MergeActions and attached under the same pair of numbers. Attaching a second time must
 * not add duplicates.
 */
package com.quanorix.manager;

import android.view.View;

import com.artifex.mupdfdemo.PageView;
import com.google.gson.Gson;
import com.quanorix.medical.api.model.InteractivitiApi;
import com.quanorix.medical.model.ActionR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PageActionManagerTest {

    /**
     * Builds the area from JSON with Gson so its fields are filled the way a server reply would
     * fill them; the icon always sits at 50 percent across and 0 down.
     */
    public static InteractivitiApi area(final int number, final float x, final float y, final float w, final float h) {
        return new Gson().fromJson("{\"area_number\":" + number + ",\"icon_is_visible\":true,\"position_x\":" + x
                + ",\"position_y\":" + y + ",\"width\":" + w + ",\"height\":" + h + ",\"icon_x\":50,\"icon_y\":0,"
                + "\"type\":\"link\",\"data\":{\"value\":\"http://x/" + number + "\"}}", InteractivitiApi.class);
    }

    @Test
    public void areasArePlacedInPercentOfThePageWithIconsOfSixPercentShrunkToSmallAreas() {
        ActionR.MergeActions(7, 1, Arrays.asList(area(1, 10, 10, 30, 20), area(2, 0, 0, 4, 12.5f)));
        PageView page = new PageView(RuntimeEnvironment.getApplication());
        // A 1000 by 1600 page makes each percentage easy to turn into pixels.
        page.layout(0, 0, 1000, 1600);

        PageActionManager.INSTANCE.attachInteractiveLayouts(page, 1, 7, id -> { }, false);

        // Index 0 holds a view that is not an area; the two areas follow it in the order they were
        // stored.
        View big = page.getChildAt(1);
        // Area 1: 10% of 1000 = 100 and 10% of 1600 = 160; 30% of 1000 = 300 gives right 400, and
        // 20% of 1600 = 320 gives bottom 480.
        assertEquals(Arrays.asList(100, 160, 400, 480), Arrays.asList(big.getLeft(), big.getTop(), big.getRight(), big.getBottom()));
        View icon = ((android.view.ViewGroup) big).getChildAt(0);
        // The icon is 6% of the 1000 width, i.e. 60 by 60, placed relative to its area: 50% of the
        // 300 width gives left 150 and right 210.
        assertEquals(Arrays.asList(150, 0, 210, 60), Arrays.asList(icon.getLeft(), icon.getTop(), icon.getRight(), icon.getBottom()));
        View smallIcon = ((android.view.ViewGroup) page.getChildAt(2)).getChildAt(0);
        // Area 2 is only 40 pixels wide (4% of 1000), so the icon shrinks to 40 by 40 and, with no
        // room left to move, stays at left 0.
        assertEquals(Arrays.asList(0, 0, 40, 40), Arrays.asList(smallIcon.getLeft(), smallIcon.getTop(), smallIcon.getRight(), smallIcon.getBottom()));

        PageActionManager.INSTANCE.attachInteractiveLayouts(page, 1, 7, id -> { }, false);
        // The second attach leaves the child count at three: one non-area view plus the two areas.
        assertEquals(3, page.getChildCount());
    }
}
