/*
 * Forwards each tab selection to switchTab with sendLog true, so user taps are logged and a repeat
 * tap sends an open browser home.
 */
package com.galdarix.android.view;

import com.galdarix.android.view.customControls.OnTabSelectedListener;

final class TabSelectionListener implements OnTabSelectedListener {
	private TDGroupActivity activity; 

	TabSelectionListener(TDGroupActivity activity) {
		this.activity = activity;
	}

			
	@Override
	public final void onTabSelected(int postion) {
		activity.switchTab(postion, true);
	}

}
