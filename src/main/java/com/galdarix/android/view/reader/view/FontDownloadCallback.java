/*
 * Completion callback given to the font loader for a fresh download. Each call posts a font-list
 * refresh to the activity's UI thread, ignores its argument and returns null.
 */
package com.galdarix.android.view.reader.view;

import com.galdarix.android.model.Transformer;

final class FontDownloadCallback implements Transformer {
	final FontItemClickListener owner;

	FontDownloadCallback(FontItemClickListener fontitemclicklistener) {
		owner = fontitemclicklistener;
	}

	@Override
	public final Object transform(Object obj) {
		try {
			owner.menu.activity.runOnUiThread(new FontRefreshRunnable(
					FontDownloadCallback.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
