/*
 * Handles the setup choice. It logs the choice, cancels the dialog, and then opens the address
 * stored under garvoLioLoadUrlKey with a VIEW intent started from the activity.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.TextDialog;

final class GarvoLioSetupButtonClickListener implements View.OnClickListener {
    private Activity activity;
    private TextDialog dialog;

    GarvoLioSetupButtonClickListener(TextDialog textDialog, Activity activity2) {
        this.dialog = textDialog;
        this.activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        ErrorLogger.INSTANCE.appendLog("[READ-MENUON-GARVOLIO-SETUP]", false);
        // Cancelling comes first, so the dialog is closed even if startActivity then fails.
        this.dialog.cancel();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // The URL is read at click time, so a value stored after this listener was built is still
        // used.
        intent.setData(Uri.parse(PreferenceStore.getFlagString("garvoLioLoadUrlKey")));
        this.activity.startActivity(intent);
    }
}
