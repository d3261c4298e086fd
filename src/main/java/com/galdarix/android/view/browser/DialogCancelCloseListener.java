/*
 * Click handler that closes the pop browser through closeAndFinish and then cancels the
 * TextDialog, in that order.
 */
package com.galdarix.android.view.browser;

import android.view.View;

import com.galdarix.android.view.dialog.TextDialog;

final class DialogCancelCloseListener implements View.OnClickListener {
    private TextDialog dialog;
    private PopBrowser popBrowser;

    DialogCancelCloseListener(PopBrowser popBrowser, TextDialog dialog) {
        this.popBrowser = popBrowser;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        popBrowser.closeAndFinish();
        dialog.cancel();
    }
}
