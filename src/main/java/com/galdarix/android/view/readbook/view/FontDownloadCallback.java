/*
 * Handed to the font loader when a font with a missing file is queued again. When called, it
 * ignores the result, posts a FontRefreshRunnable to the UI thread and returns null.
 */
package com.galdarix.android.view.readbook.view;

import com.galdarix.android.model.Transformer;

final class FontDownloadCallback implements Transformer {
	final FontItemClickListener outer;

	FontDownloadCallback(FontItemClickListener listener) {
		super();
		this.outer = listener;
	}

	@Override
	public final Object transform(Object result) {
		try {
			this.outer.host.activity.runOnUiThread(
					new FontRefreshRunnable(this));
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
