package com.galdarix.android.view.readbook.view;

import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.ReaderThemeResources;

/**
 * Cycles the play mode in a fixed order: list loop, single loop, random, sequential, then back to
 * list loop.
 */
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
				this.parent.activity.garvoLioHelper.modeListLoop) {
			// Each branch sets the icon of the mode it switches to, taken from the current theme's
			// slot.
			this.parent.loopModeButton.setBackgroundDrawable(
					AppUtils.getDrawable(this.parent.activity,
							ReaderThemeResources.R_DRAWABLE_singleCycleIcons[
					                this.parent.themeIndex]));
			this.parent.activity.garvoLioHelper.setPlayMode(
					this.parent.activity.garvoLioHelper.modeSingleLoop);
			ErrorLogger.INSTANCE.appendLog(
					"[READ-MENUON-GARVOLIO-MODE=danquxunhuan]", false);
			AppUtils.showToast(R.string.garvolio_mode_list_single, false);
		}
		else {
			// The first branch is an if/else, so a single click moves exactly one step.
			if(this.parent.activity.garvoLioHelper.getPlayMode() ==
					this.parent.activity.garvoLioHelper.modeSingleLoop) {
				this.parent.loopModeButton.setBackgroundDrawable(
						AppUtils.getDrawable(
								this.parent.activity,
								ReaderThemeResources.R_DRAWABLE_randomPlayIcons[
						                this.parent.themeIndex]));
				this.parent.activity.garvoLioHelper.setPlayMode(
						this.parent.activity.garvoLioHelper.modeRandom);
				ErrorLogger.INSTANCE.appendLog(
						"[READ-MENUON-GARVOLIO-MODE=suijibofang]", false);
				AppUtils.showToast(R.string.garvolio_mode_list_random, false);
			}
			else if(this.parent.activity.garvoLioHelper.getPlayMode() ==
					this.parent.activity.garvoLioHelper.modeRandom) {
				this.parent.loopModeButton.setBackgroundDrawable(
						AppUtils.getDrawable(
								this.parent.activity,
								ReaderThemeResources.R_DRAWABLE_listSingleCircleIcons[
						                this.parent.themeIndex]));
				this.parent.activity.garvoLioHelper.setPlayMode(
						this.parent.activity.garvoLioHelper.modeSequential);
				ErrorLogger.INSTANCE.appendLog(
						"[READ-MENUON-GARVOLIO-MODE=shunxubofang]", false);
				AppUtils.showToast(R.string.garvolio_mode_list_single_circle, false);
			}
			else {
				// A mode outside these four matches no branch, and the click does nothing.
				if(this.parent.activity.garvoLioHelper.getPlayMode() ==
						this.parent.activity.garvoLioHelper.modeSequential) {
					this.parent.loopModeButton.setBackgroundDrawable(
							AppUtils.getDrawable(
									this.parent.activity,
									ReaderThemeResources.R_DRAWABLE_orderCycleIcons[
							                this.parent.themeIndex]));
					this.parent.activity.garvoLioHelper.setPlayMode(
							this.parent.activity.garvoLioHelper.modeListLoop);
					ErrorLogger.INSTANCE.appendLog(
							"[READ-MENUON-GARVOLIO-MODE=xunhuanbofang]", false);
					AppUtils.showToast(R.string.garvolio_mode_list_circle, false);
				}
			}
		}
	}
}
