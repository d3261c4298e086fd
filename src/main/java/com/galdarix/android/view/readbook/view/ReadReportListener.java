/*
 * On click, sets the jump seek bar's main and secondary progress from menu.progress times 100,
 * then reopens the current book at the activity's position.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;

import com.galdarix.android.view.readbook.MyBookActivity;

final class ReadReportListener implements View.OnClickListener {

    private ReadBookMenu menu;

    ReadReportListener(ReadBookMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        try {
            // The cast truncates; for example, 0.376 times 100 becomes 37, not 38.
            menu.jumpSeekBar.setProgress((int) (menu.progress * 100.0F));
            menu.jumpSeekBar.setSecondaryProgress((int) (menu.progress * 100.0F));
            menu.activity.openBook(MyBookActivity.getBookPath(), menu.activity.getPosition(), "");
        } catch (Exception e) {
            // Any exception from these three calls is printed and otherwise ignored.
            e.printStackTrace();
        }
    }

}
