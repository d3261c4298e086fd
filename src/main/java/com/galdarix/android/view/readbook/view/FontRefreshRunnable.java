/*
 * Runs on the UI thread, posted there by FontDownloadCallback, and refreshes the font list adapter
 * reached through the callback's outer listener.
 */
package com.galdarix.android.view.readbook.view;

final class FontRefreshRunnable implements Runnable {
	private FontDownloadCallback callback;

	FontRefreshRunnable(FontDownloadCallback downloadCallback) {
		super();
		this.callback = downloadCallback;
	}

	@Override
	public final void run() {
		this.callback.outer.fontPicker.refresh();
	}
}
