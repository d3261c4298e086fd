/*
 * UI-thread task that asks the selection listener behind the resume callback to refresh the font
 * list.
 */
package com.galdarix.android.view.reader.view;

final class FontResumeRunnable implements Runnable {
	private FontResumeCallback callback;

	FontResumeRunnable(FontResumeCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		callback.owner.callback.refresh();
	}
}
