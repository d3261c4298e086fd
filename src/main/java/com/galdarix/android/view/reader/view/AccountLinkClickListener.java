/*
 * Click handler for the account entry in the reader menu. It logs the tap, hides every open menu,
 * then asks the reading activity to open the link given by the current account's signature.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;

import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.log.ErrorLogger;

final class AccountLinkClickListener implements View.OnClickListener {
	private ReadMenuController menu;

	AccountLinkClickListener(ReadMenuController readMenuController) {
		menu = readMenuController;
	}

	@Override
	public final void onClick(View paramView) {
		ErrorLogger.INSTANCE.appendLog("[READ-MENUON-ACCOUNT]", false);
		menu.hideAllMenus();
		menu.activity.openLink(AccountManager.INSTANCE
				.getAccount().getSignature());
	}
}
