/*
 * Recycles the held BookSelectTextView whenever the popup window it listens to is dismissed.
 */
package com.galdarix.android.view.reader.view;

import android.widget.PopupWindow;

final class BookSelectTextDismissListener implements PopupWindow.OnDismissListener {
	
	private BookSelectTextView view;
	
	BookSelectTextDismissListener(BookSelectTextView agent) {
		this.view = agent;
	}

	@Override
	public final void onDismiss() {
		view.recycle();
	}

}
