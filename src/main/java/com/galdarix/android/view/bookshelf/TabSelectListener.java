/*
 * Tab strip handler: a selected tab switches the activity's tab and then moves the ViewPager to
 * the same index, so the strip and the pages show the same tab.
 */
package com.galdarix.android.view.bookshelf;

import com.galdarix.android.view.customControls.OnTabSelectedListener;

final class TabSelectListener implements OnTabSelectedListener {
    private BookShelfTabActivity activity;

    TabSelectListener(BookShelfTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabSelected(int tabId) {
        BookShelfTabActivity.switchToTab(this.activity, tabId);
        this.activity.viewPager.setCurrentItem(tabId);
    }
}
