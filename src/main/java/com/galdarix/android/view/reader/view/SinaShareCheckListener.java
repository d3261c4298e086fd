/*
 * Checked-change listener that stores the checkbox state in the controller's shareInProgress flag
 * and logs each change; WeiboPostCallback reads that flag to decide whether to post to Weibo after
 * a share.
 */
package com.galdarix.android.view.reader.view;

import android.widget.CompoundButton;

import com.galdarix.android.common.log.ErrorLogger;

/**
 * 是否分享到新浪微博
 * 
 */
final class SinaShareCheckListener implements CompoundButton.OnCheckedChangeListener {
    final private ReadMenuController outer;

    /**
     * 匿名类传参默认构造函数
     * 
     * @param outer
     */
    SinaShareCheckListener(ReadMenuController outer) {
        this.outer = outer;
    }

    @Override
    public final void onCheckedChanged(CompoundButton bt, boolean checked) {

        if (checked) {
            // 统计
            ErrorLogger.INSTANCE.appendLog("[READ-F-B-S-SINA=ON]", false);

            // Checked maps to true and unchecked to false, so the flag always matches the box.
            outer.shareInProgress = true;
        } else {
            // 统计
            ErrorLogger.INSTANCE.appendLog("[READ-F-B-S-SINA=OFF]", false);

            outer.shareInProgress = false;
        }
    }
}
