package com.quanorix.medical.activity.resources;

import android.content.res.Resources;

import com.quanorix.medical.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResTest {

    @Test
    public void designColoursGivenAsRrggbbaaOverrideTheirNamesakesOnly() {
        Resources base = RuntimeEnvironment.getApplication().getResources();
        Res res = new Res(base, Collections.singletonMap("body_text_color", "FF000080"));

        assertEquals(0x80FF0000, res.getColor(R.color.body_text_color));
        assertEquals(base.getColor(R.color.navigation_background_color, null), res.getColor(R.color.navigation_background_color));
    }
}
