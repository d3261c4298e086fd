/*
 * Posts a RefreshRunnable built from this callback onto the host activity's UI thread, ignoring
 * the result and returning null; a failure to post is only printed.
 */
package com.galdarix.android.view.readbook.view;

import com.galdarix.android.model.Transformer;

final class FontContinueCallback implements Transformer {
	final FontItemClickListener outer;

	FontContinueCallback(FontItemClickListener listener) {
		super();
		this.outer = listener;
	}

	@Override
	public final Object transform(Object result) {
		try {
			this.outer.host.activity.runOnUiThread(new RefreshRunnable(this));
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
