/*
 * Recolors a button's text on touch: while the touched view has focus and the finger is down or
 * moving, it uses column 1 of the level's themeFillColors row, otherwise column 0.
 */
package com.galdarix.android.view.reader.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.galdarix.android.common.util.ReaderThemeResources;

/**
 * Switches the button's text color while the focused view is pressed.
 */
final class FocusTouchColorListener implements View.OnTouchListener {
	private Button button;
	private int level;
	
	FocusTouchColorListener(Button button, int level) {
		this.button = button;
		this.level = level;
	}
	
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Action 0 is ACTION_DOWN and 2 is ACTION_MOVE; ACTION_UP, cancel and touches on an
		// unfocused view restore column 0.
		if (v.isFocused() && ((0 == event.getAction()) || (2 == event.getAction()))) {
			button.setTextColor(ReaderThemeResources.themeFillColors[level][1]);
		} else {
			button.setTextColor(ReaderThemeResources.themeFillColors[level][0]);
		}
		// Returning false leaves the event unconsumed, so the view still handles it.
		return false;
	}
}
