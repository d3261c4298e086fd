/*
 * Click listener that opens the settings dialog over the stored MySpaceActivity; the clicked view
 * is ignored.
 */
package com.galdarix.android.view.browser;

import android.view.View;

import com.galdarix.android.common.util.ActivityLauncher;

final class MySpaceClickListener implements View.OnClickListener {

	private MySpaceActivity activity;

	MySpaceClickListener(MySpaceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		ActivityLauncher.showSettingDialog(activity);
	}

}
