/*
 * Long-press action that opens text selection only if no selection is showing, a touch is still
 * active and the current revision's type is 0.
 */
package com.galdarix.android.view.reader.view;

final class LongPressTask implements Runnable {
	private BookView view;

	LongPressTask(BookView bookView) {
		view = bookView;
	}

	@Override
	public final void run() {
		if (!view.isSelectTextShowing() && view.touchActive) {
			int index = view.bookActivity.getReaderModel().getCurrentState()
					.getRevision().getType();
			if (index == 0) {
				view.showSelectText();
			}
		}
	}
}
