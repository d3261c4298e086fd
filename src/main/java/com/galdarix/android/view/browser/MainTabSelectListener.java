/*
 * Tab selection listener that moves the pager to the chosen index and, for indexes 0 to 3, logs
 * and sets the global channel ID T1-H1 to T1-H4.
 */
package com.galdarix.android.view.browser;

import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.customControls.OnTabSelectedListener;

final class MainTabSelectListener implements OnTabSelectedListener {
	
	private MainTabActivity tabActivity;

	MainTabSelectListener(MainTabActivity tabActivity) {
		this.tabActivity = tabActivity;
	}
	@Override
	public final void onTabSelected(int index) {
		// The pager moves for any index. Any other index leaves channelId and the log unchanged.
		tabActivity.pager.setCurrentItem(index);
		if (index == 0) {
			ErrorLogger.INSTANCE.appendLog("[T1-H1]", false);
			// channelId is global, so later entries such as the toolbar refresh and home logs
			// carry this tab's tag, for example [T1-H1-REFRESH].
			ApplicationData.channelId = "T1-H1";
		} else if (index == 1) {
			ErrorLogger.INSTANCE.appendLog("[T1-H2]", false);
			ApplicationData.channelId = "T1-H2";
		} else if (index == 2) {
			ErrorLogger.INSTANCE.appendLog("[T1-H3]", false);
			ApplicationData.channelId = "T1-H3";
		} else if (index == 3) {
			ErrorLogger.INSTANCE.appendLog("[T1-H4]", false);
			ApplicationData.channelId = "T1-H4";
		}
	}

}
