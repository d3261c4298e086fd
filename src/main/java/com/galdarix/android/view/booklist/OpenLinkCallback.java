/*
 * Receives a link as a String result and closes the book list dialog. It then opens the link in
 * the reader when the menu belongs to one, and otherwise in a new PopBrowser with an empty title.
 */
package com.galdarix.android.view.booklist;

import android.os.Bundle;

import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.view.browser.PopBrowser;
import com.galdarix.android.view.reader.BookActivity;

final class OpenLinkCallback implements ResultCallback {
	private BookListDialog menu;

	OpenLinkCallback(BookListDialog dialog) {
		this.menu = dialog;
	}

	@Override
	public final void onLoaded(Object result) {
		menu.dismissDialog();
		if (menu.activity instanceof BookActivity) {
			((BookActivity)menu.activity).openLink((String)result);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("tilte", "");
			bundle.putString("url", (String)result);
			new PopBrowser(menu.activity, bundle);
		}
	}

}
