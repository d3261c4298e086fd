/*
 * Closes the digest comment dialog from its back button. It logs the tap, hides the soft keyboard
 * for the activity, and then cancels the dialog.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class DigestCommentBackListener implements View.OnClickListener {
    private Activity activity;
    private Dialog dialog;

    DigestCommentBackListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ErrorLogger.INSTANCE.appendLog("[T3-DIGESTCOMMENT-BACK]", false);
        AppUtils.hideSoftInput(this.activity);
        this.dialog.cancel();
    }
}
