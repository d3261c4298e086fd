package com.galdarix.android.view.reader.view;

/**
 * Runs when the pull-down bookmark has slid back: it adds or deletes the bookmark when asked to,
 * then closes the pull-down.
 */
final class BookMarkTask implements Runnable {
	private BookAddBookMark view;
	private boolean apply;

	BookMarkTask(BookAddBookMark view, boolean apply) {
		this.view = view;
		this.apply = apply;
	}

	@Override
	public final void run() {
		// The bookmark is toggled only when asked; the pull-down closes either way, after the
		// toggle.
		if (apply) {
			view.activity.toggleBookmark(true);
		}
		view.activity.getBookView().hideOutBookMarkTip();
	}
}
