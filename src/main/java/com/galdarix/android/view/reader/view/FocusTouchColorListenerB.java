/*
 * Swaps a button's text color between columns 1 and 0 of its themeFillColors row, using column 1
 * only while the touched view is focused and the touch is down or moving.
 */
package com.galdarix.android.view.reader.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.galdarix.android.common.util.ReaderThemeResources;

/**
 * Switches the button's text color while the focused view is pressed.
 */
final class FocusTouchColorListenerB implements View.OnTouchListener {
	private Button button;
	private int level;
	
	FocusTouchColorListenerB(Button button, int level) {
		this.button = button;
		this.level = level;
	}
	
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Action 0 is ACTION_DOWN and 2 is ACTION_MOVE; every other action, such as ACTION_UP,
		// restores column 0.
		if (v.isFocused() && ((0 == event.getAction()) || (2 == event.getAction()))) {
			button.setTextColor(ReaderThemeResources.themeFillColors[level][1]);
		} else {
			button.setTextColor(ReaderThemeResources.themeFillColors[level][0]);
		}
		// Returning false lets the view go on handling the touch.
		return false;
	}
}
