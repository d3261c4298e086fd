/*
 * Keeps the bookshelf tabs in step with the ViewPager: a selected page switches the activity to
 * that tab.
 */
package com.galdarix.android.view.bookshelf;

import android.support.v4.view.ViewPager;

import com.galdarix.android.common.log.ErrorLogger;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    private BookShelfTabActivity activity;

    TabPageChangeListener(BookShelfTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // State 1 is the dragging state, so the tab change is logged once, when the user starts
        // swiping.
        if (state == 1) {
            ErrorLogger.INSTANCE.appendLog("[T2-CHANGETAB]", false);
        }
    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public final void onPageSelected(int tabId) {
        BookShelfTabActivity.switchToTab(this.activity, tabId);
    }
}
