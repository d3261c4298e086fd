/*
 * Handles a click on one of six theme buttons in the theme dialog. The controller's themeDirty
 * flag makes clicks that arrive while a switch is running do nothing. Buttons 0 to 4 pick a
 * built-in theme: the settings get its index and colours, and the bottom and top menu bars, the
 * refresh button and the dialog frame are restyled from the ReaderThemeResources rows of that
 * index. The settings are then saved before the activity reapplies the theme and redraws. Button 5
 * instead resets the dialog frame, hides all menus and opens the colour picker.
 */
package com.galdarix.android.view.reader.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.common.util.ReaderThemeResources;

final class ThemeSelectClickListener implements View.OnClickListener {
	
	private ReadMenuController reader;
	
	/**
	 * The six theme buttons in index order; on each click all of them lose their highlight and get
	 * the same alpha change.
	 */
	private ImageButton themeModeButton0;
	private ImageButton themeModeButton1;
	private ImageButton themeModeButton2;
	private ImageButton themeModeButton3;
	private ImageButton themeModeButton4;
	private ImageButton themeModeButton5;
	
	/**
	 * Root of the theme dialog, whose background and pointer views are restyled to match the
	 * chosen theme.
	 */
	private View themeView;
	
	ThemeSelectClickListener(ReadMenuController controller, ImageButton tmb0, ImageButton tmb1, ImageButton tmb2, ImageButton tmb3,
			ImageButton tmb4, ImageButton tmb5, View tv) {
		this.reader = controller;
		this.themeModeButton0 = tmb0;
		this.themeModeButton1 = tmb1;
		this.themeModeButton2 = tmb2;
		this.themeModeButton3 = tmb3;
		this.themeModeButton4 = tmb4;
		this.themeModeButton5 = tmb5;
		this.themeView = tv;
	}

	@Override
	public final void onClick(View v) {
		// themeDirty is set for the whole handler and cleared at its end, so a click arriving
		// while it is true is ignored.
		if ( !reader.themeDirty ) {
			reader.themeDirty = true;
			// Reset every button to the plain background, then highlight only the clicked one.
			themeModeButton0.setBackgroundResource(R.drawable.dialog_theme_bg);
			themeModeButton1.setBackgroundResource(R.drawable.dialog_theme_bg);
			themeModeButton2.setBackgroundResource(R.drawable.dialog_theme_bg);
			themeModeButton3.setBackgroundResource(R.drawable.dialog_theme_bg);
			themeModeButton4.setBackgroundResource(R.drawable.dialog_theme_bg);
			themeModeButton5.setBackgroundResource(R.drawable.dialog_theme_bg);
			v.setBackgroundResource(R.drawable.book_theme_sellect);
			if(PreferenceStore.getAppBoolean("isOpenBookNightKey", PreferenceStore.FLAG_FALSE_E)) {
				PreferenceStore.putAppBoolean("isOpenAppNightKey", PreferenceStore.FLAG_FALSE_D);
			}
			// Stays 0 for an id not matched below, so an unexpected view selects the first theme.
			int currentThemeIndex = 0;
			switch (v.getId()) {
			case R.id.dialog_theme_layout_ib_0:
			{
				currentThemeIndex = 0;
				ErrorLogger.INSTANCE.appendLog("[READ-SET-MODE1]", false);
			}
			break;
			case R.id.dialog_theme_layout_ib_1:
			{
				currentThemeIndex = 1;
				ErrorLogger.INSTANCE.appendLog("[READ-SET-MODE2]", false);
			}
			break;
			case R.id.dialog_theme_layout_ib_2:
			{
				currentThemeIndex = 2;
				ErrorLogger.INSTANCE.appendLog("[READ-SET-MODE3]", false);
			}
			break;
			case R.id.dialog_theme_layout_ib_3: 
			{
				currentThemeIndex = 3;
				ErrorLogger.INSTANCE.appendLog("[READ-SET-MODE4]", false);
			}
			break;
			case R.id.dialog_theme_layout_ib_4: 
			{
				currentThemeIndex = 4;
				ErrorLogger.INSTANCE.appendLog("[READ-SET-MODE5]", false);
			}
			break;
			// Case 5 has no break and falls into default, which only breaks, so the outcome is the
			// same.
			case R.id.dialog_theme_layout_ib_5: 
			{
				currentThemeIndex = 5;
				ErrorLogger.INSTANCE.appendLog("[READ-SET-CHANGETHEME]", false);
			}
			default:
				break;
			}
			// If isClickable was set, it is cleared and brightness is applied from getMaxSize, the
			// field the seek bar writes when the flag is off, and the icons dim to half alpha (127
			// of 255); otherwise they show at full alpha.
			if(reader.activity.getSettings().isClickable()) {
				reader.activity.getSettings().setClickable(false);
				AppUtils.setBrightness(reader.activity, reader.activity.getSettings().getMaxSize());
				themeModeButton0.getDrawable().setAlpha(127);
				themeModeButton1.getDrawable().setAlpha(127);
				themeModeButton2.getDrawable().setAlpha(127);
				themeModeButton3.getDrawable().setAlpha(127);
				themeModeButton4.getDrawable().setAlpha(127);
				themeModeButton5.getDrawable().setAlpha(127);
			} else {
				themeModeButton0.getDrawable().setAlpha(255);
				themeModeButton1.getDrawable().setAlpha(255);
				themeModeButton2.getDrawable().setAlpha(255);
				themeModeButton3.getDrawable().setAlpha(255);
				themeModeButton4.getDrawable().setAlpha(255);
				themeModeButton5.getDrawable().setAlpha(255);
			}
			// Index 5 is the custom-colour entry and takes the else branch; indices 0 to 4 index
			// every ReaderThemeResources table below, so each table needs at least five rows.
			if(currentThemeIndex < 5) {
				reader.activity.getSettings().setPadding(currentThemeIndex);
				// Column 1 of the background row serves as the border colour here and as the
				// user-name text colour below; column 2 is the fill colour.
				reader.activity.getSettings().setBorderColor(ReaderThemeResources.readBackgroundThemes[currentThemeIndex][1]);
				reader.activity.getSettings().setFillColor(ReaderThemeResources.readBackgroundThemes[currentThemeIndex][2]);
				// Ensures the flag ends up false after any built-in theme, matching the earlier
				// branch.
				reader.activity.getSettings().setClickable(false);
				// Menu backgrounds are regenerated by createMenuBitmap at each bar's height after
				// the settings above have changed.
				reader.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ll_bg).setBackgroundDrawable(
						new BitmapDrawable(reader.createMenuBitmap(reader.bottomMenuHeight)));
				// The five bottom-bar buttons take columns 0 to 4 of this theme's
				// menubarBottomIcons row, each wrapped by createStateDrawable.
				reader.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_0).setBackgroundDrawable(
						AppUtils.createStateDrawable(reader.activity, ReaderThemeResources.menubarBottomIcons[currentThemeIndex][0]));
				reader.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_1).setBackgroundDrawable(
						AppUtils.createStateDrawable(reader.activity, ReaderThemeResources.menubarBottomIcons[currentThemeIndex][1]));
				reader.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_2).setBackgroundDrawable(
						AppUtils.createStateDrawable(reader.activity, ReaderThemeResources.menubarBottomIcons[currentThemeIndex][2]));
				reader.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_3).setBackgroundDrawable(
						AppUtils.createStateDrawable(reader.activity, ReaderThemeResources.menubarBottomIcons[currentThemeIndex][3]));
				reader.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_4).setBackgroundDrawable(
						AppUtils.createStateDrawable(reader.activity, ReaderThemeResources.menubarBottomIcons[currentThemeIndex][4]));
				// The top bar is restyled the same way: a regenerated background, then the user
				// icon, bookmark, user-name colour and music icon from this theme's rows.
				reader.menuTopView.findViewById(R.id.book_menubar_top_layout_id).setBackgroundDrawable(
						new BitmapDrawable(reader.createMenuBitmap(reader.topMenuHeight)));
				((ImageView)reader.menuTopView.findViewById(R.id.book_menubar_top_layout_user_img)).setImageResource(
						ReaderThemeResources.readUserIcons[currentThemeIndex]);
				((ImageView)reader.menuTopView.findViewById(R.id.book_menubar_top_layout_mk)).setBackgroundDrawable(
						AppUtils.createStateDrawable(reader.activity, ReaderThemeResources.bookmarkIcons[currentThemeIndex]));
				((TextView)reader.menuTopView.findViewById(R.id.book_menubar_top_layout_user_name)).setTextColor(
						ReaderThemeResources.readBackgroundThemes[currentThemeIndex][1]);
				((ImageView)reader.menuTopView.findViewById(R.id.book_menubar_top_layout_music_img)).setBackgroundDrawable(
						AppUtils.createStateDrawable(reader.activity, ReaderThemeResources.topMusicIcons[currentThemeIndex]));
				reader.imageRefresh.setBackgroundDrawable(AppUtils.createStateDrawable(reader.activity, ReaderThemeResources.leftButtonIcons[currentThemeIndex]));
				// The dialog frame uses column 0 of the theme's menuFrameThemes row for its
				// background and column 1 for its pointer.
				themeView.findViewById(R.id.dialog_theme_layout_bg).setBackgroundResource(
						ReaderThemeResources.menuFrameThemes[currentThemeIndex][0]);
				themeView.findViewById(R.id.dialog_theme_angle).setBackgroundResource(
						ReaderThemeResources.menuFrameThemes[currentThemeIndex][1]);
				// Settings are saved before applyReadingTheme and refreshBookView, so the pages are drawn
				// with the stored theme.
				PreferenceStore.saveReaderSettings(reader.activity.getSettings());
				reader.activity.applyReadingTheme();
				reader.activity.refreshBookView(false);
			} else {
				// Custom entry: the dialog frame falls back to theme 0's frame, and the menus
				// close before the colour picker opens; no settings are changed or saved here.
				themeView.findViewById(R.id.dialog_theme_layout_bg).setBackgroundResource(
						ReaderThemeResources.menuFrameThemes[0][0]);
				themeView.findViewById(R.id.dialog_theme_angle).setBackgroundResource(
						ReaderThemeResources.menuFrameThemes[0][1]);
				reader.hideAllMenus();
				ReadMenuController.showColorPicker(reader);
			}
			// Cleared only after all the restyling, so the handler accepts the next click.
			reader.themeDirty = false;
		}
	}

}
