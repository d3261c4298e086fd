/*
 * Any click on the attached view cancels the dialog held since construction; the clicked view is
 * not read.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.view.dialog.TextDialog;

final class DialogDismissClickListener implements View.OnClickListener {

    private TextDialog dialog = null;

    DialogDismissClickListener(TextDialog pDialog) {
        dialog = pDialog;
    }

    @Override
    public final void onClick(final View arg0) {
        dialog.cancel();
    }

}
