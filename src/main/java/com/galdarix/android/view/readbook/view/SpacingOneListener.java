/*
 * Handles the first of three line-spacing buttons. It redraws all three buttons with the current
 * theme's icons, stores 0 through setGravity on the activity's settings, saves those settings,
 * applies them and then redraws the reader view.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;
import android.widget.Button;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.common.util.ReaderThemeResources;

/**
 * 间距一按钮监听类
 */
final class SpacingOneListener implements View.OnClickListener {

    /**
     * 阅读菜单
     */
    private ReadBookMenu panel;
    /**
     * 第一个按钮
     */
    private Button firstButton;
    /**
     * 第二个按钮
     */
    private Button secondButton;
    /**
     * 第三个按钮
     */
    private Button thirdButton;
    /**
     * 主题颜色索引
     */
    private int colorIndex;

    /**
     * 构造函数
     * @param panel 阅读菜单
     * @param firstButton 第一个按钮
     * @param colorIndex 主题颜色索引
     * @param secondButton 第二个按钮
     * @param thirdButton 第三个按钮
     */
    SpacingOneListener(ReadBookMenu panel, Button firstButton,
        int colorIndex, Button secondButton, Button thirdButton) {
        this.panel = panel;
        this.firstButton = firstButton;
        this.colorIndex = colorIndex;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
    }

    @Override
    public final void onClick(View arg0) {
        ErrorLogger.INSTANCE.appendLog("[READ-SET-SPACE=1]", false);
        
        // Icons are indexed by theme, then button position, then variant. The tapped first button
        // gets variant 1 and the other two get variant 0, so only this button shows that variant
        // after the tap.
        firstButton.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[colorIndex][0][1]);
        secondButton.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[colorIndex][1][0]);
        thirdButton.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[colorIndex][2][0]);
        // The settings object that is saved is the same one that is then applied, so the stored
        // value matches the one the reader view is redrawn with.
        panel.activity.getSettings().setGravity(0);
        PreferenceStore.saveReaderSettings(panel.activity.getSettings());
        panel.activity.applyReadSettings();
        // restore reader view
        panel.activity.restoreReadView(true);
    }

}
