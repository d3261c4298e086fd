/*
 * Click handler that restores the reader settings and then pushes every restored value back into
 * the menu's controls. The activity reloads its settings object first, then the flip-mode title,
 * the count seek bar and its label, the screen-mode label and the four toggle buttons are each
 * redrawn from that object. It also sets settingChanged so that closing the menu reports the
 * reset.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdarix.android.common.log.ErrorLogger;

final class DefaultSettingsClickListener implements View.OnClickListener {
    private ReadMenuController reader;
    private TextView titleView;
    private SeekBar seekBar;
    private TextView cacheLabel;
    private TextView directionLabel;
    private ImageButton barButton;
    private ImageButton volumeButton;
    private ImageButton bgLightButton;
    private ImageButton leftReadButton;

    /**
     * 匿名类传参默认构造函数
     * 
     * @param controller
     * @param titleView
     * @param seekBar
     * @param cacheLabel
     * @param directionLabel
     * @param barButton
     * @param volumeButton
     * @param bgLightButton
     * @param leftReadButton
     */
    DefaultSettingsClickListener(ReadMenuController controller, TextView titleView,
            SeekBar seekBar, TextView cacheLabel, TextView directionLabel,
            ImageButton barButton, ImageButton volumeButton, ImageButton bgLightButton,
            ImageButton leftReadButton) {
        this.reader = controller;
        this.titleView = titleView;
        this.seekBar = seekBar;
        this.cacheLabel = cacheLabel;
        this.directionLabel = directionLabel;
        this.barButton = barButton;
        this.volumeButton = volumeButton;
        this.bgLightButton = bgLightButton;
        this.leftReadButton = leftReadButton;
    }

    @Override
    public final void onClick(View arg0) {
        reader.settingChanged = true;
        // 统计
        ErrorLogger.INSTANCE.appendLog("[READ-MENUON-DEFAULT]", false);
        // This must run before the widgets are refreshed, because every later line reads the
        // reloaded settings.
        reader.activity.reloadSettings();
        // getMinSize is used directly as an index into flipModeNames, so it must lie within that
        // array.
        titleView
                .setText(reader.flipModeNames[reader.activity.getSettings().getMinSize()]);

        // The max of 9 together with the -1 offset below gives 10 positions for counts 1 to 10; a
        // count of 3 puts the bar at progress 2.
        seekBar.setMax(9);
        seekBar.setProgress(reader.activity.getSettings()
                .getColumns() - 1);
        seekBar.setSecondaryProgress(reader.activity.getSettings()
                .getColumns() - 1);
        cacheLabel.setText("" + reader.activity.getSettings().getColumns());
        // The index rule here, isSelectable true meaning entry 1, matches the one
        // ScreenDirectionItemClickListener uses when it writes the flag.
        directionLabel.setText(reader.activity.getSettings().isSelectable() ? reader.screenModeNames[1]
                : reader.screenModeNames[0]);

        // Each toggle button is redrawn from the same getter its own click listener flips, so a
        // button and its setting stay in step after the reset.
        ReadMenuController.applyToggleImageButton(barButton, reader.activity.getSettings()
                .isChecked());

        ReadMenuController.applyToggleImageButton(volumeButton,
                reader.activity.getSettings().isFocusable());

        ReadMenuController.applyToggleImageButton(bgLightButton,
                reader.activity.getSettings().isVisible());

        ReadMenuController.applyToggleImageButton(leftReadButton, reader.activity.getSettings()
                .isEnabled());

    }
}
