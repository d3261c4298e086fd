/*
 * Callback given to the font loader when a font is queued again. Each call posts a list refresh to
 * the activity's UI thread, ignores its argument and returns null.
 */
package com.galdarix.android.view.reader.view;

import com.galdarix.android.model.Transformer;

final class FontResumeCallback implements Transformer {
	final FontItemClickListener owner;

	FontResumeCallback(FontItemClickListener fontitemclicklistener) {
		owner = fontitemclicklistener;
	}

	@Override
	public final Object transform(Object obj) {
		try {
			owner.menu.activity.runOnUiThread(new FontResumeRunnable(
					FontResumeCallback.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
