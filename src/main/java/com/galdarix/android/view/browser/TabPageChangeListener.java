/*
 * Pager listener that logs a tab change when the user starts a drag and keeps the tab bar in step
 * when a page is selected.
 */
package com.galdarix.android.view.browser;

import android.support.v4.view.ViewPager;

import com.galdarix.android.common.log.ErrorLogger;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	
	private MainTabActivity tabActivity;

	TabPageChangeListener(MainTabActivity tabActivity) {
		this.tabActivity = tabActivity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		// State 1 is ViewPager.SCROLL_STATE_DRAGGING, so the entry is logged once at the start of
		// each drag and not while settling or idle.
		if (state == 1) {
			ErrorLogger.INSTANCE.appendLog("[T1-CHANGETAB]", false);
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public final void onPageSelected(int position) {
		// A swipe that lands on a page selects the matching tab.
		tabActivity.selectTab(tabActivity, position);
	}
	
}
