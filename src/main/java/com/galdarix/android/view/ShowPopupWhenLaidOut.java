/*
 * Shows the continue-reading popup at the bottom centre once the main layout has a non-zero size,
 * re-posting itself on TDGroupActivity's handler until then.
 */
package com.galdarix.android.view;

import android.view.Gravity;
import android.view.View;

import com.galdarix.android.R;

final class ShowPopupWhenLaidOut implements Runnable {
	private TDGroupActivity activity;

	ShowPopupWhenLaidOut(TDGroupActivity activity) {
		this.activity = activity;
	}

	// 等主布局完成测量后再显示弹窗，否则稍后重试
	public final void run() {
		View mainLayout = activity.findViewById(R.id.td_group_main_layout);

		if (null != mainLayout && mainLayout.getWidth() > 0
				&& mainLayout.getHeight() > 0) {
			// The popup sits 45 dp above the bottom edge; at density 2.0 that is 90 pixels.
			activity.historyPopup.showAtLocation(activity.getCurrentActivity()
					.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
					(int) (45.0F * activity.density));
			activity.historyPopup
					.setAnimationStyle(R.style.TDGroupActivity_ContinuReadAnimation);
			activity.historyPopup.update();
			// Removing pending posts stops any further retries once the popup is shown.
			activity.handler.removeCallbacks(this);
		} else {
			activity.handler.postDelayed(this, activity.tabLimit);
		}
	}

}
