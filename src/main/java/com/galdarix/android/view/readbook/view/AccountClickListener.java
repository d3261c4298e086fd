/*
 * Logs the tap, hides the reading menus, then asks the activity to open the link given by the
 * current account's signature, in that order.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;

import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.log.ErrorLogger;

final class AccountClickListener implements View.OnClickListener {

    private ReadBookMenu owner;

    AccountClickListener(ReadBookMenu menu) {
        this.owner = menu;
    }

    @Override
    public final void onClick(View v) {
        ErrorLogger.INSTANCE.appendLog("[READ-MENUON-ACCOUNT]", false);
        owner.hideMenus();
        owner.activity.openLink(AccountManager.INSTANCE.getAccount().getSignature());
    }

}
