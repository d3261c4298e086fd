/*
 * Handles a tap on the account item of the reading menu: it writes a log tag, hides the open
 * menus, then has the owning menu's activity open the link given by the current account's
 * signature.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;

import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.log.ErrorLogger;

/**
 * Account menu item click event listener.
 */
final class AccountClickListener2 implements View.OnClickListener {
    private ReadBookMenu owner;

    AccountClickListener2(final ReadBookMenu owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        ErrorLogger.INSTANCE.appendLog("[READ-MENUON-ACCOUNT]", false);
        owner.hideMenus();
        owner.activity.openLink(AccountManager.INSTANCE.getAccount().getSignature());
    }
}
