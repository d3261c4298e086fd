/*
 * Tracks touches on the book list while it is opened from the reader and closes it on a leftward
 * swipe. Outside the reader it returns false and does nothing.
 */
package com.galdarix.android.view.booklist;

import android.view.MotionEvent;
import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;

final class ReaderTouchListener implements View.OnTouchListener {
	private BookListDialog menu;

	ReaderTouchListener(BookListDialog dialog) {
		this.menu = dialog;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		boolean handled = false;
		if (menu.fromBookActivity) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					menu.touchStartX = event.getX();
					menu.touchStartY = event.getY();
					if (2 != menu.scrollMode) {
						handled = true;
					}
					break;
				}
				case MotionEvent.ACTION_UP: {
					float verticalDis = Math.abs(event.getY() - menu.touchStartY);
					// horizontalX is positive for a leftward move. On a screen 1080 pixels wide it
					// must exceed 216, and it must also exceed the vertical distance.
					float horizontalX = menu.touchStartX - event.getX();
					// a horizontal swipe of more than a fifth of the screen width closes the dialog
					if ((horizontalX) > ((AppUtils.getScreenWidth() << 1) / 10)
							&& verticalDis < horizontalX) {
						ErrorLogger.INSTANCE.appendLog("[READ-V-D-BACK]", false);
						menu.dismissDialog();
						handled = true;						
					}
					break;
				}
			}
		}
		return handled;
	}

}
