/*
 * On tap, deletes the orders for the stored value through a new OrderTable, then cancels the
 * TextDialog it was built with. Nothing is logged.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.common.database.OrderTable;
import com.galdarix.android.view.dialog.TextDialog;

final class RemoveItemClickListener implements View.OnClickListener {
    private TextDialog dialog;
    private String value;

    RemoveItemClickListener(String str, TextDialog textDialog) {
        this.value = str;
        this.dialog = textDialog;
    }

    @Override
    public final void onClick(View v) {
        new OrderTable().deleteOrders(this.value);
        this.dialog.cancel();
    }
}
