/*
 * Switches the reader between night and day styling when the night-mode button is clicked. The
 * settings' clickable flag holds the current state, and each click flips it. The click then
 * restyles the bottom and top menu bars, the side button and the brightness dialog from one row of
 * the ReaderThemeResources tables, then saves, applies and redraws. The night branch always reads
 * row 6. The day branch reads the theme index from getPadding(), clamped to 5. Preference keys
 * decide whether ReadBookMenu's night guide dialog is shown on the first switch to night.
 */
package com.galdarix.android.view.readbook.view;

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

final class NightModeListener implements View.OnClickListener {

    private ReadBookMenu menu;
    /**
     * Its background shows the toggle state through ReadBookMenu.applyToggleBackground.
     */
    private Button nightModeButton;
    /**
     * Root of the brightness dialog; every dialog_brightness_layout view is looked up from it on
     * each click.
     */
    private View dialogView;
    /**
     * Slider whose position is reset from the settings in both branches.
     */
    private SeekBar brightnessBar;

    NightModeListener(ReadBookMenu menu, Button nightModeButton, View dialogView, SeekBar brightnessBar) {
        this.menu = menu;
        this.nightModeButton = nightModeButton;
        this.dialogView = dialogView;
        this.brightnessBar = brightnessBar;
    }

    @Override
    public final void onClick(View v) {
        // isChecked is the state after this click: true when night was off before it, false when
        // it was on.
        boolean isChecked = false;
        if (!menu.activity.getSettings().isClickable()) {
            isChecked = true;
        } else {
            isChecked = false;
        }
        // The button's look is updated from the new state before any settings change.
        ReadBookMenu.applyToggleBackground(nightModeButton, isChecked);
        if (isChecked) {
            ErrorLogger.INSTANCE.appendLog("[READ-BRIGHTNESS-NIGHT]", false);
            // 尚未设置过夜间模式时显示夜间引导
            if (!PreferenceStore.getAppBoolean("isFirstOpenBookNightKey", PreferenceStore.FLAG_FALSE_E) && !PreferenceStore.getAppBoolean("isOpenBookNightKey", PreferenceStore.FLAG_FALSE_E)
                    && !PreferenceStore.getAppBoolean("isHadSettingNightModeKey", false)) {
                // The guide appears only while isFirstOpenBookNightKey, isOpenBookNightKey and
                // isHadSettingNightModeKey are all false. The next line sets the last of these, so
                // later clicks never reach this call. Both guide listeners also set
                // isFirstOpenBookNightKey true.
                ReadBookMenu.showPanelDialog(menu);
            }
            PreferenceStore.putAppBoolean("isHadSettingNightModeKey", true);
            // When the book-night preference is already on, the app-night preference is turned on
            // to match.
            if (PreferenceStore.getAppBoolean("isOpenBookNightKey", PreferenceStore.FLAG_FALSE_E)) {
                PreferenceStore.putAppBoolean("isOpenAppNightKey", true);
            }
            TextView text = (TextView) dialogView.findViewById(R.id.dialog_brightness_layout_tv_nightmode);
            text.setTextColor(ReaderThemeResources.themeFillColors[6][0]);
            // From here the settings hold the night state, with border and fill colours from
            // columns 1 and 2 of readBackgroundThemes row 6, the same columns the day branch reads
            // for its own row.
            menu.activity.getSettings().setClickable(true);
            menu.activity.getSettings().setBorderColor(ReaderThemeResources.readBackgroundThemes[6][1]);
            menu.activity.getSettings().setFillColor(ReaderThemeResources.readBackgroundThemes[6][2]);
            // The bar sits 5 below the settings offset; for example, an offset of 30 shows as
            // progress 25.
            brightnessBar.setProgress(menu.activity.getSettings().getOffset() - 5);

            // Each background bitmap is built after the colour setters above have run, at that
            // bar's own height. The five bottom icons take columns 0 to 4 of row 6.
            menu.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ll_bg).setBackgroundDrawable(new BitmapDrawable(menu.createBackgroundBitmap(menu.menuBottomHeight)));
            menu.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_0).setBackgroundDrawable(AppUtils.createStateDrawable(menu.activity, ReaderThemeResources.menubarBottomIcons[6][0]));
            menu.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_1).setBackgroundDrawable(AppUtils.createStateDrawable(menu.activity, ReaderThemeResources.menubarBottomIcons[6][1]));
            menu.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_2).setBackgroundDrawable(AppUtils.createStateDrawable(menu.activity, ReaderThemeResources.menubarBottomIcons[6][2]));
            menu.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_3).setBackgroundDrawable(AppUtils.createStateDrawable(menu.activity, ReaderThemeResources.menubarBottomIcons[6][3]));
            menu.menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_4).setBackgroundDrawable(AppUtils.createStateDrawable(menu.activity, ReaderThemeResources.menubarBottomIcons[6][4]));

            // The top bar's background, user icon, bookmark, name colour and music icon all follow
            // row 6 here.
            menu.menuTopView.findViewById(R.id.book_menubar_top_layout_id).setBackgroundDrawable(new BitmapDrawable(menu.createBackgroundBitmap(menu.menuTopHeight)));
            ((ImageView) menu.menuTopView.findViewById(R.id.book_menubar_top_layout_user_img)).setImageResource(ReaderThemeResources.readUserIcons[6]);
            ((ImageView) menu.menuTopView.findViewById(R.id.book_menubar_top_layout_mk)).setBackgroundDrawable(AppUtils.createStateDrawable(menu.activity, ReaderThemeResources.bookmarkIcons[6]));
            ((TextView) menu.menuTopView.findViewById(R.id.book_menubar_top_layout_user_name)).setTextColor(ReaderThemeResources.readBackgroundThemes[6][1]);
            ((ImageView) menu.menuTopView.findViewById(R.id.book_menubar_top_layout_music_img)).setBackgroundDrawable(AppUtils.createStateDrawable(menu.activity, ReaderThemeResources.topMusicIcons[6]));

            menu.sideButton.setBackgroundDrawable(AppUtils.createStateDrawable(menu.activity, ReaderThemeResources.leftButtonIcons[6]));

            ((ImageView) dialogView.findViewById(R.id.dialog_brightness_layout_sb_small)).setImageResource(ReaderThemeResources.brightnessIcons[6][0]);
            ((ImageView) dialogView.findViewById(R.id.dialog_brightness_layout_sb_big)).setImageResource(ReaderThemeResources.brightnessIcons[6][1]);
            // Columns 0, 1 and 2 of menuFrameThemes style the dialog background, the angle image
            // and both inner panels; bn and sb share column 2.
            dialogView.findViewById(R.id.dialog_brightness_layout_bg).setBackgroundResource(ReaderThemeResources.menuFrameThemes[6][0]);
            ((ImageView) dialogView.findViewById(R.id.dialog_brightness_layout_angle)).setImageResource(ReaderThemeResources.menuFrameThemes[6][1]);
            dialogView.findViewById(R.id.dialog_brightness_layout_bg_bn).setBackgroundResource(ReaderThemeResources.menuFrameThemes[6][2]);
            dialogView.findViewById(R.id.dialog_brightness_layout_bg_sb).setBackgroundResource(ReaderThemeResources.menuFrameThemes[6][2]);
        } else {
            if (PreferenceStore.getAppBoolean("isOpenBookNightKey", PreferenceStore.FLAG_FALSE_E)) {
                PreferenceStore.putAppBoolean("isOpenAppNightKey", true);
            }
            ErrorLogger.INSTANCE.appendLog("[READ-BRIGHTNESS-DAY]", false);
            menu.activity.getSettings().setClickable(false);
            // With isOpenBookNightKey on, isOpenAppNightKey is written true above and then false
            // here, so it ends false. With it off, neither write happens.
            if (PreferenceStore.getAppBoolean("isOpenBookNightKey", PreferenceStore.FLAG_FALSE_E)) {
                PreferenceStore.putAppBoolean("isOpenAppNightKey", false);
            }
            // getPadding() gives the theme index; values 0 to 4 select the preset rows directly.
            int mode = menu.activity.getSettings().getPadding();
            if (mode < 5) {
                menu.activity.getSettings().setBorderColor(ReaderThemeResources.readBackgroundThemes[mode][1]);
                menu.activity.getSettings().setFillColor(ReaderThemeResources.readBackgroundThemes[mode][2]);
            } else {// 自定义主题
                // An index of 5 or more restores the custom colours kept as text and shadow
                // colour, which ThemeColorSelectListener stores.
                menu.activity.getSettings().setBorderColor(menu.activity.getSettings().getTextColor());
                menu.activity.getSettings().setFillColor(menu.activity.getSettings().getShadowColor());
                // Clamping means every table lookup below reads row 5; for example, an index of 7
                // still styles with row 5.
                mode = 5;
            }
            TextView text = (TextView) dialogView.findViewById(R.id.dialog_brightness_layout_tv_nightmode);
            text.setTextColor(ReaderThemeResources.themeFillColors[mode][0]);
            // The day branch positions the bar from getMaxSize() instead of getOffset(), again
            // minus 5; for example, 40 shows as 35.
            brightnessBar.setProgress(menu.activity.getSettings().getMaxSize() - 5);

            // The day restyle mirrors the night one view for view, reading row mode instead of row
            // 6.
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

            // The side button follows the same row as the bars.
            menu.sideButton.setBackgroundDrawable(AppUtils.createStateDrawable(menu.activity, ReaderThemeResources.leftButtonIcons[mode]));

            ((ImageView) dialogView.findViewById(R.id.dialog_brightness_layout_sb_small)).setImageResource(ReaderThemeResources.brightnessIcons[mode][0]);
            ((ImageView) dialogView.findViewById(R.id.dialog_brightness_layout_sb_big)).setImageResource(ReaderThemeResources.brightnessIcons[mode][1]);
            // The dialog frame and both inner panels use menuFrameThemes row mode, as the night
            // branch uses row 6.
            dialogView.findViewById(R.id.dialog_brightness_layout_bg).setBackgroundResource(ReaderThemeResources.menuFrameThemes[mode][0]);
            ((ImageView) dialogView.findViewById(R.id.dialog_brightness_layout_angle)).setImageResource(ReaderThemeResources.menuFrameThemes[mode][1]);
            dialogView.findViewById(R.id.dialog_brightness_layout_bg_bn).setBackgroundResource(ReaderThemeResources.menuFrameThemes[mode][2]);
            dialogView.findViewById(R.id.dialog_brightness_layout_bg_sb).setBackgroundResource(ReaderThemeResources.menuFrameThemes[mode][2]);
        }

        ((ImageView) menu.menuTopView.findViewById(R.id.book_menubar_top_layout_mk_h)).setImageBitmap(menu.activity.getTextView().bookmarkIcon);
        // 保存阅读设置
        PreferenceStore.saveReaderSettings(menu.activity.getSettings());

        // The settings are saved first, then applied to the activity, and then the page view is
        // restored.
        menu.activity.applyReadSettings();
        // 刷新屏幕
        menu.activity.restoreReadView(false);
    }

}
