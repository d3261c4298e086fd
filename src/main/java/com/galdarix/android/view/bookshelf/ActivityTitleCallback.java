/*
 * When a load finishes, treats the loaded value as a string and asks the owner's activity parent,
 * cast to TDGroupActivity, to open it in a browser.
 */
package com.galdarix.android.view.bookshelf;

import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.view.TDGroupActivity;

final class ActivityTitleCallback implements ResultCallback {

	private BookFavoritesView owner;
	
	ActivityTitleCallback(BookFavoritesView bookfavoritesview) {
		owner = bookfavoritesview;
	}

	@Override
	public final void onLoaded(Object obj) {
        ((TDGroupActivity)owner.activity.getParent()).openBrowser((String)obj);
	}
}
