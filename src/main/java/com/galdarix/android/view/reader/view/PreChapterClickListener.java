/*
 * Opens the chapter before the one holding the current page when the jump panel's previous button
 * is tapped.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;

/**
 * Opens the previous chapter from the jump panel.
 */
final class PreChapterClickListener implements View.OnClickListener {
	private ReadMenuController panel;

	PreChapterClickListener(ReadMenuController panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		// The chapter number is the version of the current page's revision; the current state must
		// not be null here.
		int chapter = panel.activity.getReaderModel().getCurrentState().getRevision().getVersion();
		panel.activity.openChapter(chapter - 1, "", true, false);
	}
}
