/*
 * Handles a click on any of the six theme buttons in the theme dialog. It marks the clicked button
 * as selected, maps its view id to a theme index from 0 to 5, and leaves night mode if it was on.
 * Indexes 0 to 4 then apply a preset to the reader settings and restyle the menu bars, side button
 * and dialog, which are saved and redrawn. Index 5 instead closes the menus and opens the colour
 * picker. ReadBookMenu.colorChanged is held true while the handler runs.
 */
package com.galdarix.android.view.readbook.view;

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

final class ThemeSelectListener implements View.OnClickListener {

    /**
     * Shared menu whose settings, views and colorChanged flag this listener reads and writes.
     */
    private ReadBookMenu menu;
    private ImageButton themeButton0;
    private ImageButton themeButton1;
    private ImageButton themeButton2;
    private ImageButton themeButton3;
    private ImageButton themeButton4;
    private ImageButton themeButton5;
    /**
     * Root of the theme dialog; its background and angle views are restyled with the theme.
     */
    private View dialogView;

    ThemeSelectListener(ReadBookMenu menu, ImageButton themeButton0, ImageButton themeButton1, ImageButton themeButton2, ImageButton themeButton3, ImageButton themeButton4, ImageButton themeButton5, View dialogView) {
        this.menu = menu;
        this.themeButton0 = themeButton0;
        this.themeButton1 = themeButton1;
        this.themeButton2 = themeButton2;
        this.themeButton3 = themeButton3;
        this.themeButton4 = themeButton4;
        this.themeButton5 = themeButton5;
        this.dialogView = dialogView;
    }

    @Override
    public final void onClick(View v) {
        // colorChanged is true only while this handler runs; a call that finds it true returns
        // without doing anything.
        if (!menu.colorChanged) {
            menu.colorChanged = true;
            // All six backgrounds are reset before the clicked one is highlighted, so exactly one
            // button shows book_theme_sellect.
            themeButton0.setBackgroundResource(R.drawable.dialog_theme_bg);
            themeButton1.setBackgroundResource(R.drawable.dialog_theme_bg);
            themeButton2.setBackgroundResource(R.drawable.dialog_theme_bg);
            themeButton3.setBackgroundResource(R.drawable.dialog_theme_bg);
            themeButton4.setBackgroundResource(R.drawable.dialog_theme_bg);
            themeButton5.setBackgroundResource(R.drawable.dialog_theme_bg);
            v.setBackgroundResource(R.drawable.book_theme_sellect);
            // Choosing any theme writes FLAG_FALSE_D to the app-night preference when the
            // book-night preference is on.
            if (PreferenceStore.getAppBoolean("isOpenBookNightKey", PreferenceStore.FLAG_FALSE_E)) {
                PreferenceStore.putAppBoolean("isOpenAppNightKey", PreferenceStore.FLAG_FALSE_D);
            }
            // An id that matches no case keeps mode 0 and is treated as the first preset.
            int mode = 0;
            switch (v.getId()) {
                case R.id.dialog_theme_layout_ib_0:
                    ErrorLogger.INSTANCE.appendLog("[READ-SET-MODE1]", false);
                    mode = 0;
                    break;
                case R.id.dialog_theme_layout_ib_1:
                    ErrorLogger.INSTANCE.appendLog("[READ-SET-MODE2]", false);
                    mode = 1;
                    break;
                case R.id.dialog_theme_layout_ib_2:
                    ErrorLogger.INSTANCE.appendLog("[READ-SET-MODE3]", false);
                    mode = 2;
                    break;
                case R.id.dialog_theme_layout_ib_3:
                    ErrorLogger.INSTANCE.appendLog("[READ-SET-MODE4]", false);
                    mode = 3;
                    break;
                case R.id.dialog_theme_layout_ib_4:
                    ErrorLogger.INSTANCE.appendLog("[READ-SET-MODE5]", false);
                    mode = 4;
                    break;
                case R.id.dialog_theme_layout_ib_5:
                    ErrorLogger.INSTANCE.appendLog("[READ-SET-CHANGETHEME]", false);
                    mode = 5;
                    break;
                default:
                    break;
            }
            // If night mode is on, it is switched off and brightness is set from getMaxSize(), the
            // value NightModeListener's day branch uses for its slider. The button images are then
            // drawn at alpha 127 of 255.
            if (menu.activity.getSettings().isClickable()) {
                menu.activity.getSettings().setClickable(false);
                AppUtils.setBrightness(menu.activity, menu.activity.getSettings().getMaxSize());
                themeButton0.getDrawable().setAlpha(127);
                themeButton1.getDrawable().setAlpha(127);
                themeButton2.getDrawable().setAlpha(127);
                themeButton3.getDrawable().setAlpha(127);
                themeButton4.getDrawable().setAlpha(127);
                themeButton5.getDrawable().setAlpha(127);
            } else {
                // When night mode was already off, the images are drawn fully opaque.
                themeButton0.getDrawable().setAlpha(255);
                themeButton1.getDrawable().setAlpha(255);
                themeButton2.getDrawable().setAlpha(255);
                themeButton3.getDrawable().setAlpha(255);
                themeButton4.getDrawable().setAlpha(255);
                themeButton5.getDrawable().setAlpha(255);
            }
            // The preset path stores the theme index, then border and fill from columns 1 and 2 of
            // readBackgroundThemes, the same columns NightModeListener reads when returning to
            // day.
            if (mode < 5) {
                // 设置主题
                menu.activity.getSettings().setPadding(mode);
                menu.activity.getSettings().setBorderColor(ReaderThemeResources.readBackgroundThemes[mode][1]);
                menu.activity.getSettings().setFillColor(ReaderThemeResources.readBackgroundThemes[mode][2]);
                // Night is cleared again here, so a preset always leaves it off in the saved
                // settings, whichever alpha branch ran.
                menu.activity.getSettings().setClickable(false);

                // The menu bars, side button and dialog frame are restyled from row mode of each
                // table, view for view as in NightModeListener's day branch.
                menu.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ll_bg).setBackgroundDrawable(new BitmapDrawable(menu.createBackgroundBitmap(menu.menuBottomHeight)));
                menu.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_0).setBackgroundDrawable(AppUtils.createStateDrawable(menu.activity, ReaderThemeResources.menubarBottomIcons[mode][0]));
                menu.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_1).setBackgroundDrawable(AppUtils.createStateDrawable(menu.activity, ReaderThemeResources.menubarBottomIcons[mode][1]));
                menu.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_2).setBackgroundDrawable(AppUtils.createStateDrawable(menu.activity, ReaderThemeResources.menubarBottomIcons[mode][2]));
                menu.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_3).setBackgroundDrawable(AppUtils.createStateDrawable(menu.activity, ReaderThemeResources.menubarBottomIcons[mode][3]));
                menu.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_4).setBackgroundDrawable(AppUtils.createStateDrawable(menu.activity, ReaderThemeResources.menubarBottomIcons[mode][4]));

                menu.menuTopView.findViewById(R.id.book_menubar_top_layout_id).setBackgroundDrawable(new BitmapDrawable(menu.createBackgroundBitmap(menu.menuTopHeight)));
                ((ImageView) menu.menuTopView.findViewById(R.id.book_menubar_top_layout_user_img)).setImageResource(ReaderThemeResources.readUserIcons[mode]);
                ((ImageView) menu.menuTopView.findViewById(R.id.book_menubar_top_layout_mk)).setBackgroundDrawable(AppUtils.createStateDrawable(menu.activity, ReaderThemeResources.bookmarkIcons[mode]));
                ((TextView) menu.menuTopView.findViewById(R.id.book_menubar_top_layout_user_name)).setTextColor(ReaderThemeResources.readBackgroundThemes[mode][1]);
                ((ImageView) menu.menuTopView.findViewById(R.id.book_menubar_top_layout_music_img)).setBackgroundDrawable(AppUtils.createStateDrawable(menu.activity, ReaderThemeResources.topMusicIcons[mode]));

                menu.sideButton.setBackgroundDrawable(AppUtils.createStateDrawable(menu.activity, ReaderThemeResources.leftButtonIcons[mode]));
                dialogView.findViewById(R.id.dialog_theme_layout_bg).setBackgroundResource(ReaderThemeResources.menuFrameThemes[mode][0]);
                dialogView.findViewById(R.id.dialog_theme_angle).setBackgroundResource(ReaderThemeResources.menuFrameThemes[mode][1]);
                // 保存配置
                PreferenceStore.saveReaderSettings(menu.activity.getSettings());
                // The settings are saved before they are applied and the page view is restored.
                menu.activity.applyReadSettings();
                menu.activity.restoreReadView(false);
            } else {// 点击自定义主题
                // For the custom choice, no settings are changed or saved here; the dialog frame
                // falls back to row 0 of menuFrameThemes.
                dialogView.findViewById(R.id.dialog_theme_layout_bg).setBackgroundResource(ReaderThemeResources.menuFrameThemes[0][0]);
                dialogView.findViewById(R.id.dialog_theme_angle).setBackgroundResource(ReaderThemeResources.menuFrameThemes[0][1]);
                // The menus are hidden before ReadBookMenu.showColorPicker is called.
                menu.hideMenus();
                ReadBookMenu.showColorPicker(menu);
            }
            // The flag is released only after either path has finished.
            menu.colorChanged = false;
        }
    }

}
