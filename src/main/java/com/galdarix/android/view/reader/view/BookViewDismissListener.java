/*
 * When its popup is dismissed, asks the BookView's add-bookmark view to recycle its bitmaps,
 * logging rather than throwing any failure.
 */
package com.galdarix.android.view.reader.view;

import android.widget.PopupWindow;

final class BookViewDismissListener implements PopupWindow.OnDismissListener {
	
	private BookView view;
	
	BookViewDismissListener(BookView brv) {
		this.view = brv;
	}

	@Override
	public final void onDismiss() {
		try {
			view.addBookMarkView.recycleBitmaps();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
