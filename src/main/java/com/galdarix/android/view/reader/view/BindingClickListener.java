/*
 * Click handler that writes a log entry and then asks the reader activity to open the fixed Weibo
 * authorization address, so the user can link an account before sharing.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppPaths;

final class BindingClickListener implements View.OnClickListener {
    final private ReadMenuController outer;

    /**
     * 匿名类传参默认构造函数
     * 
     * @param outer
     */
    BindingClickListener(ReadMenuController outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View arg0) {
        // 统计
        ErrorLogger.INSTANCE.appendLog("[READ-F-B-S-BINGDING]", false);

        // 打开新浪微博认证
        outer.activity.openLink(AppPaths.weiboAuthorizeUrl);
    }
}
