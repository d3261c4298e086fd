/*
 * Each click steps the music helper's play mode through a fixed cycle. For the new mode it sets
 * the themed loop button icon, logs a tag and shows a toast. The order runs msgPause, msgNext,
 * msgPrevious, msgPlay and back to msgPause, and the icon arrays are indexed by the host's
 * themeIndex. A mode that matches none of the four leaves everything unchanged.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.ReaderThemeResources;

final class GarvolioModeClick implements View.OnClickListener {
	private ReadBookMenu parent;

	GarvolioModeClick(ReadBookMenu menu) {
		super();
		this.parent = menu;
	}

	@Override
	public final void onClick(View view) {
		// switches to the next play mode in turn
		if(this.parent.activity.garvoLioHelper.getPlayMode() ==
				this.parent.activity.garvoLioHelper.msgPause) {
			// Each branch sets the icon for the mode it is about to set, so icon and mode stay in
			// step; themeIndex must be a valid index into every icon array.
			this.parent.loopModeButton.setBackgroundDrawable(
					AppUtils.createStateDrawable(this.parent.activity,
							ReaderThemeResources.singleCycleIcons[
					                this.parent.themeIndex]));
			this.parent.activity.garvoLioHelper.setPlayMode(
					this.parent.activity.garvoLioHelper.msgNext);
			ErrorLogger.INSTANCE.appendLog(
					"[READ-MENUON-GARVOLIO-MODE=danquxunhuan]", false);
			AppUtils.showToast(R.string.garvolio_mode_list_single, false);
		}
		else {
			// getPlayMode is read again for each test, but only the first matching branch runs, so
			// one click advances exactly one step.
			if(this.parent.activity.garvoLioHelper.getPlayMode() ==
					this.parent.activity.garvoLioHelper.msgNext) {
				this.parent.loopModeButton.setBackgroundDrawable(
						AppUtils.createStateDrawable(
								this.parent.activity,
								ReaderThemeResources.randomPlayIcons[
						                this.parent.themeIndex]));
				this.parent.activity.garvoLioHelper.setPlayMode(
						this.parent.activity.garvoLioHelper.msgPrevious);
				ErrorLogger.INSTANCE.appendLog(
						"[READ-MENUON-GARVOLIO-MODE=suijibofang]", false);
				AppUtils.showToast(R.string.garvolio_mode_list_random, false);
			}
			else if(this.parent.activity.garvoLioHelper.getPlayMode() ==
					this.parent.activity.garvoLioHelper.msgPrevious) {
				this.parent.loopModeButton.setBackgroundDrawable(
						AppUtils.createStateDrawable(
								this.parent.activity,
								ReaderThemeResources.listSingleCircleIcons[
						                this.parent.themeIndex]));
				this.parent.activity.garvoLioHelper.setPlayMode(
						this.parent.activity.garvoLioHelper.msgPlay);
				ErrorLogger.INSTANCE.appendLog(
						"[READ-MENUON-GARVOLIO-MODE=shunxubofang]", false);
				AppUtils.showToast(R.string.garvolio_mode_list_single_circle, false);
			}
			else {
				// An explicit test for msgPlay, rather than a bare else, lets an unknown mode fall
				// through with no change.
				if(this.parent.activity.garvoLioHelper.getPlayMode() ==
						this.parent.activity.garvoLioHelper.msgPlay) {
					this.parent.loopModeButton.setBackgroundDrawable(
							AppUtils.createStateDrawable(
									this.parent.activity,
									ReaderThemeResources.orderCycleIcons[
							                this.parent.themeIndex]));
					this.parent.activity.garvoLioHelper.setPlayMode(
							this.parent.activity.garvoLioHelper.msgPause);
					ErrorLogger.INSTANCE.appendLog(
							"[READ-MENUON-GARVOLIO-MODE=xunhuanbofang]", false);
					AppUtils.showToast(R.string.garvolio_mode_list_circle, false);
				}
			}
		}
	}
}
