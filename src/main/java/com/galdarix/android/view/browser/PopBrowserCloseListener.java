/*
 * Writes a close marker to ErrorLogger and then closes the pop browser through closeAndFinish.
 */
package com.galdarix.android.view.browser;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class PopBrowserCloseListener implements View.OnClickListener {
    private PopBrowser popBrowser;

    PopBrowserCloseListener(PopBrowser popBrowser) {
        this.popBrowser = popBrowser;
    }

    @Override
    public final void onClick(View v) {
        // 关闭
        ErrorLogger.INSTANCE.appendLog("[POPBROWSER-CLOSE]", false);
        popBrowser.closeAndFinish();
    }
}
