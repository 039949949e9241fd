/*
 * Host contract exposing the ViewPager, orientation and double-page flags, bar animation and page
 * jumps.
 */
package com.quanorix.medical.custom;

import androidx.viewpager.widget.ViewPager;

public interface ViewPagerProvider {
    ViewPager getViewPager();
    boolean isLandscape();

    boolean isDoublePageLandscape();
    void animateBars();

    void jumpToPage(final int _new );
}
