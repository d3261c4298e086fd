/*
 * Opens the chapter after the one holding the current page when the jump panel's next button is
 * tapped.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;

/**
 * Opens the next chapter from the jump panel.
 */
final class NextChapterClickListener implements View.OnClickListener {
	private ReadMenuController panel;

	NextChapterClickListener(ReadMenuController panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		// The chapter number is the version of the current page's revision; the current state must
		// not be null here.
		int chapter = panel.activity.getReaderModel().getCurrentState().getRevision().getVersion();
		panel.activity.openChapter(chapter + 1, "", true, false);
	}
}
