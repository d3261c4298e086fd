/*
 * Handles the account entry of the reading menu: logs the click, hides all menus, then asks the
 * activity to open the link returned by the current account's getSignature.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;

import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.log.ErrorLogger;

final class MenuAccountClickListener implements View.OnClickListener {
	
	private ReadMenuController reader;
	
	MenuAccountClickListener(ReadMenuController controller) {
		this.reader = controller;
	}

	@Override
	public final void onClick(View v) {
		ErrorLogger.INSTANCE.appendLog("[READ-MENUON-ACCOUNT]", false);
		reader.hideAllMenus();
		reader.activity.openLink(AccountManager.INSTANCE.getAccount().getSignature());
	}
	
}
