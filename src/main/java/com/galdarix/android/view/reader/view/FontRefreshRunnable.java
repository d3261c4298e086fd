/*
 * UI-thread task that refreshes the font list through the owning listener of the download
 * callback.
 */
package com.galdarix.android.view.reader.view;

final class FontRefreshRunnable implements Runnable {
	private FontDownloadCallback callback;

	FontRefreshRunnable(FontDownloadCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		callback.owner.callback.refresh();
	}
}
