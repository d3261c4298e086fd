/*
 * On any click, cancels the TextDialog supplied to the constructor; which view was clicked makes
 * no difference.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.view.dialog.TextDialog;

final class DialogCancelClickListener implements View.OnClickListener {

    private TextDialog dialog = null;

    DialogCancelClickListener(TextDialog pDialog) {
        dialog = pDialog;
    }

    @Override
    public final void onClick(final View arg0) {
        dialog.cancel();
    }

}
