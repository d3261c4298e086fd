/*
 * Recharge button of the payment-failure dialog. It logs the action, closes the dialog and opens a
 * PopBrowser on the url taken from the exception data, which is null when that data was not a
 * String.
 */
package com.galdarix.android.common.task;

import android.os.Bundle;
import android.view.View;

import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.TDGroupActivity;
import com.galdarix.android.view.browser.PopBrowser;
import com.galdarix.android.view.dialog.TextDialog;

final class RechargeClickListener implements View.OnClickListener {
    private TextDialog dialog;
    private String url;
    private DataLoadTask loader;

    RechargeClickListener(DataLoadTask loader, TextDialog dialog, String url) {
        this.loader = loader;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public final void onClick(View paramView) {
        ErrorLogger.INSTANCE.appendLog("[READ-BUYCHAPTER-RECHARGE]", false);
        this.dialog.cancel();
        // A reader BookActivity that will not be finished hosts the browser itself. Since
        // finishActivity is false on this path, setFinishOnClose always receives false here.
        if ((this.loader.activity instanceof com.galdarix.android.view.reader.BookActivity)
                && (!this.loader.finishActivity)) {
            Bundle localBundle = new Bundle();
            localBundle.putString("url", this.url);
            localBundle.putString("tilte", "");
            new PopBrowser(this.loader.activity, localBundle).setFinishOnClose(this.loader.finishActivity);
        } else {
            // Otherwise the browser opens on the TDGroupActivity instance, not on the activity
            // that may be finished below; a reader activity first has fullScreen cleared.
            if (this.loader.activity instanceof com.galdarix.android.view.reader.BookActivity) {
                ApplicationData.fullScreen = false;
            }
            Bundle localBundle = new Bundle();
            localBundle.putString("url", this.url);
            localBundle.putString("tilte", "");
            new PopBrowser(TDGroupActivity.getInstance(), localBundle).setFinishOnClose(false);
            if (this.loader.finishActivity) {
                this.loader.activity.finish();
            }
        }
    }
}
