/*
 * Changes a button's text colour while it is being touched. A focused view gets column 1 of the
 * chosen themeFillColors row on a down or move event, and every other event restores column 0.
 */
package com.galdarix.android.view.readbook.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.galdarix.android.common.util.ReaderThemeResources;

final class ButtonTouchColorListener implements View.OnTouchListener {

    private Button button;
    /**
     * Row of ReaderThemeResources.themeFillColors that both colours come from. It must be a valid
     * row index for that table.
     */
    private int colorIndex;

    ButtonTouchColorListener(Button button, int colorIndex) {
        this.button = button;
        this.colorIndex = colorIndex;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (v.isFocused() && (event.getAction() == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_MOVE == event.getAction())) {
            button.setTextColor(ReaderThemeResources.themeFillColors[colorIndex][1]);
        } else {
            button.setTextColor(ReaderThemeResources.themeFillColors[colorIndex][0]);
        }
        // Returning false leaves the event unconsumed, so the button's own press and click
        // handling still runs after the colour change.
        return false;
    }
}
