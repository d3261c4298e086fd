/*
 * Logs an add-class event when clicked, then asks the owner of its ListModeHolder to show the
 * create-folder dialog.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class AddClassClickListener implements View.OnClickListener {
    private ListModeHolder owner;

    AddClassClickListener(ListModeHolder holder) {
        this.owner = holder;
    }

    @Override
    public final void onClick(View v) {
        ErrorLogger.INSTANCE.appendLog("[T2-H2-ADDCLASS]", false);
        this.owner.owner.showCreateFolderDialog();
    }
}
