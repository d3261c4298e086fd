/*
 * Toggles the reader between night and day from the brightness dialog. The settings' isClickable
 * value serves as the night flag: false sends the click to the night branch, which sets it true,
 * and true sends it to the day branch, which clears it. Each branch picks a theme row (6 for
 * night, the saved preset or 5 for day), writes border and fill colours into the settings, moves
 * the brightness bar, and rebuilds the top and bottom menus and the dialog from that row. Both
 * finish by saving the settings, reapplying the theme and refreshing the book view.
 */
package com.galdarix.android.view.reader.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.common.util.ReaderThemeResources;

/**
 * 夜间模式button的点击事件
 */
final class NightModeClickListener implements View.OnClickListener {
	private ReadMenuController panel;
	/**
	 * Toggle button that applyToggleButton sets to the target state.
	 */
	private Button nightButton;
	/**
	 * Brightness dialog layout whose text, icons and frame are recolored here.
	 */
	private View dialogView;
	/**
	 * Brightness bar whose progress is reset from the settings on each toggle.
	 */
	private SeekBar brightnessBar;
	
	NightModeClickListener(ReadMenuController panel,
			               Button nightButton,
						   View dialogView,
						   SeekBar brightnessBar) {
		this.panel = panel;
		this.nightButton = nightButton;
		this.dialogView = dialogView;
		this.brightnessBar = brightnessBar;
	}
	
	
	@Override
	public final void onClick(View v) {
		boolean toNight;
		// Computed once before any setting changes, so the later setClickable calls cannot change
		// which branch runs.
		if (!panel.activity.getSettings().isClickable()) {
			toNight = true;
		} else {
			toNight = false;
		}
		
		// The button is switched to the target state before either branch runs.
		ReadMenuController.applyToggleButton(nightButton, toNight);
		if (toNight) {	
			ErrorLogger.INSTANCE.appendLog("[READ-BRIGHTNESS-NIGHT]", false);
			// The showNightModeDialog step runs only when neither open-book-night preference is set and
			// night mode has never been chosen before; line 55 then records the choice, so it runs
			// at most once.
			if (!PreferenceStore.getAppBoolean("isFirstOpenBookNightKey", PreferenceStore.FLAG_FALSE_E) 
					&& !PreferenceStore.getAppBoolean("isOpenBookNightKey", PreferenceStore.FLAG_FALSE_E)) {
				if (!PreferenceStore.getAppBoolean("isHadSettingNightModeKey", false)) {
					ReadMenuController.showNightModeDialog(panel);
				}
			}
			// Stored on every switch to night, whether or not the dialog appeared.
			PreferenceStore.putAppBoolean("isHadSettingNightModeKey", true);
			// With the open-book-night sync preference set, the app-wide night flag follows the
			// reader and applyScreenSettings is called on the activity.
			if (PreferenceStore.getAppBoolean("isOpenBookNightKey", PreferenceStore.FLAG_FALSE_E)) {
				PreferenceStore.putAppBoolean("isOpenAppNightKey", true);
				AppUtils.applyScreenSettings(panel.activity);
			}
			
			((TextView)dialogView.findViewById(R.id.dialog_brightness_layout_tv_nightmode)).setTextColor(ReaderThemeResources.themeFillColors[6][0]);
			panel.activity.getSettings().setClickable(true);
			// Columns 1 and 2 of a readBackgroundThemes row supply the border and fill colours;
			// the day branch reads the same columns for preset themes.
			panel.activity.getSettings().setBorderColor(ReaderThemeResources.readBackgroundThemes[6][1]);
			panel.activity.getSettings().setFillColor(ReaderThemeResources.readBackgroundThemes[6][2]);
			// The bar sits 5 below the stored value, so getOffset 20 shows as progress 15; the day
			// branch uses getMaxSize instead.
			brightnessBar.setProgress(panel.activity.getSettings().getOffset() - 5);
			// Menu backgrounds are rebuilt after the colors are set on the line above, so
			// createMenuBitmap is expected to pick up the new night colors.
			panel.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ll_bg).setBackgroundDrawable(new BitmapDrawable(panel.createMenuBitmap(panel.bottomMenuHeight)));
			// Buttons ib_0 to ib_4 take columns 0 to 4 of the menubarBottomIcons row, each wrapped
			// by createStateDrawable.
			panel.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_0).setBackgroundDrawable(AppUtils.createStateDrawable(panel.activity, ReaderThemeResources.menubarBottomIcons[6][0]));
			panel.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_1).setBackgroundDrawable(AppUtils.createStateDrawable(panel.activity, ReaderThemeResources.menubarBottomIcons[6][1]));
			panel.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_2).setBackgroundDrawable(AppUtils.createStateDrawable(panel.activity, ReaderThemeResources.menubarBottomIcons[6][2]));
			panel.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_3).setBackgroundDrawable(AppUtils.createStateDrawable(panel.activity, ReaderThemeResources.menubarBottomIcons[6][3]));
			panel.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_4).setBackgroundDrawable(AppUtils.createStateDrawable(panel.activity, ReaderThemeResources.menubarBottomIcons[6][4]));
			// The top bar background is rebuilt at topMenuHeight, just as the bottom one was at
			// bottomMenuHeight.
			panel.menuTopView.findViewById(R.id.book_menubar_top_layout_id).setBackgroundDrawable(new BitmapDrawable(panel.createMenuBitmap(panel.topMenuHeight)));
			((ImageView)panel.menuTopView.findViewById(R.id.book_menubar_top_layout_user_img)).setImageResource(ReaderThemeResources.readUserIcons[6]);
			((ImageView)panel.menuTopView.findViewById(R.id.book_menubar_top_layout_mk)).setBackgroundDrawable(AppUtils.createStateDrawable(panel.activity, ReaderThemeResources.bookmarkIcons[6]));
			((TextView)panel.menuTopView.findViewById(R.id.book_menubar_top_layout_user_name)).setTextColor(ReaderThemeResources.readBackgroundThemes[6][1]);
			((ImageView)panel.menuTopView.findViewById(R.id.book_menubar_top_layout_music_img)).setBackgroundDrawable(AppUtils.createStateDrawable(panel.activity, ReaderThemeResources.topMusicIcons[6]));
			// The refresh button's icon also follows row 6.
			panel.imageRefresh.setBackgroundDrawable(AppUtils.createStateDrawable(panel.activity, ReaderThemeResources.leftButtonIcons[6]));
			((ImageView)dialogView.findViewById(R.id.dialog_brightness_layout_sb_small)).setImageResource(ReaderThemeResources.brightnessIcons[6][0]);
			((ImageView)dialogView.findViewById(R.id.dialog_brightness_layout_sb_big)).setImageResource(ReaderThemeResources.brightnessIcons[6][1]);
			// The dialog frame uses three columns of menuFrameThemes: 0 for the background, 1 for
			// the angle image, and 2 for both the button and seek bar backgrounds.
			dialogView.findViewById(R.id.dialog_brightness_layout_bg).setBackgroundResource(ReaderThemeResources.menuFrameThemes[6][0]);
			((ImageView)dialogView.findViewById(R.id.dialog_brightness_layout_angle)).setImageResource(ReaderThemeResources.menuFrameThemes[6][1]);
			dialogView.findViewById(R.id.dialog_brightness_layout_bg_bn).setBackgroundResource(ReaderThemeResources.menuFrameThemes[6][2]);
			dialogView.findViewById(R.id.dialog_brightness_layout_bg_sb).setBackgroundResource(ReaderThemeResources.menuFrameThemes[6][2]);
		} else {
			if (PreferenceStore.getAppBoolean("isOpenBookNightKey", PreferenceStore.FLAG_FALSE_E)) {
				PreferenceStore.putAppBoolean("isOpenAppNightKey", true);
			}
			
			ErrorLogger.INSTANCE.appendLog("[READ-BRIGHTNESS-DAY]", false);
			// Clearing the flag routes the next click back to the night branch.
			panel.activity.getSettings().setClickable(false);
			
			// With the sync preference set, the app-wide night flag is cleared and
			// applyScreenSettings is called on the activity.
			if (PreferenceStore.getAppBoolean("isOpenBookNightKey", PreferenceStore.FLAG_FALSE_E)) {
				PreferenceStore.putAppBoolean("isOpenAppNightKey",  false);
				AppUtils.applyScreenSettings(panel.activity); 
			}
			
			// themes below 5 are presets, anything else uses the custom colors
			int i = panel.activity.getSettings().getPadding();
			if (i < 5) {
				panel.activity.getSettings().setBorderColor(ReaderThemeResources.readBackgroundThemes[i][1]);
				panel.activity.getSettings().setFillColor(ReaderThemeResources.readBackgroundThemes[i][2]);
			} else {
				// For a custom theme i becomes 5, so every table lookup below reads row 5. Padding
				// 3 takes preset colours and row 3, while padding 7 takes colours from
				// getTextColor and getShadowColor and uses row 5.
				i = 5;
				panel.activity.getSettings().setBorderColor(panel.activity.getSettings().getTextColor());
				panel.activity.getSettings().setFillColor(panel.activity.getSettings().getShadowColor());
			}
			
			((TextView)dialogView.findViewById(R.id.dialog_brightness_layout_tv_nightmode)).setTextColor(ReaderThemeResources.themeFillColors[i][0]);
		    // Day mode shows getMaxSize minus 5, so a stored 30 appears as progress 25.
		    brightnessBar.setProgress(panel.activity.getSettings().getMaxSize() - 5);
			
		    // Same rebuild as in the night branch, with row i in place of 6.
		    panel.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ll_bg).setBackgroundDrawable(new BitmapDrawable(panel.createMenuBitmap(panel.bottomMenuHeight)));
			panel.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_0).setBackgroundDrawable(AppUtils.createStateDrawable(panel.activity, ReaderThemeResources.menubarBottomIcons[i][0]));
			panel.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_1).setBackgroundDrawable(AppUtils.createStateDrawable(panel.activity, ReaderThemeResources.menubarBottomIcons[i][1]));
			panel.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_2).setBackgroundDrawable(AppUtils.createStateDrawable(panel.activity, ReaderThemeResources.menubarBottomIcons[i][2]));
			panel.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_3).setBackgroundDrawable(AppUtils.createStateDrawable(panel.activity, ReaderThemeResources.menubarBottomIcons[i][3]));
			panel.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_4).setBackgroundDrawable(AppUtils.createStateDrawable(panel.activity, ReaderThemeResources.menubarBottomIcons[i][4]));
			panel.menuTopView.findViewById(R.id.book_menubar_top_layout_id).setBackgroundDrawable(new BitmapDrawable(panel.createMenuBitmap(panel.topMenuHeight)));
			((ImageView)panel.menuTopView.findViewById(R.id.book_menubar_top_layout_user_img)).setImageResource(ReaderThemeResources.readUserIcons[i]);
			((ImageView)panel.menuTopView.findViewById(R.id.book_menubar_top_layout_mk)).setBackgroundDrawable(AppUtils.createStateDrawable(panel.activity, ReaderThemeResources.bookmarkIcons[i]));
			((TextView)panel.menuTopView.findViewById(R.id.book_menubar_top_layout_user_name)).setTextColor(ReaderThemeResources.readBackgroundThemes[i][1]);
			((ImageView)panel.menuTopView.findViewById(R.id.book_menubar_top_layout_music_img)).setBackgroundDrawable(AppUtils.createStateDrawable(panel.activity, ReaderThemeResources.topMusicIcons[i]));
			panel.imageRefresh.setBackgroundDrawable(AppUtils.createStateDrawable(panel.activity, ReaderThemeResources.leftButtonIcons[i]));
			((ImageView)dialogView.findViewById(R.id.dialog_brightness_layout_sb_small)).setImageResource(ReaderThemeResources.brightnessIcons[i][0]);
			((ImageView)dialogView.findViewById(R.id.dialog_brightness_layout_sb_big)).setImageResource(ReaderThemeResources.brightnessIcons[i][1]);
			dialogView.findViewById(R.id.dialog_brightness_layout_bg).setBackgroundResource(ReaderThemeResources.menuFrameThemes[i][0]);
			((ImageView)dialogView.findViewById(R.id.dialog_brightness_layout_angle)).setImageResource(ReaderThemeResources.menuFrameThemes[i][1]);
			dialogView.findViewById(R.id.dialog_brightness_layout_bg_bn).setBackgroundResource(ReaderThemeResources.menuFrameThemes[i][2]);
			dialogView.findViewById(R.id.dialog_brightness_layout_bg_sb).setBackgroundResource(ReaderThemeResources.menuFrameThemes[i][2]);
		}
		((ImageView)panel.menuTopView.findViewById(R.id.book_menubar_top_layout_mk_h)).setImageBitmap(panel.activity.getBookView().bookMarkBitmap);
		// Saving comes after both branches, so the stored settings include the new night flag and
		// colours; the theme and book view are then refreshed from them.
		PreferenceStore.saveReaderSettings(panel.activity.getSettings());
		panel.activity.applyReadingTheme();
		panel.activity.refreshBookView(false);
	}
}
