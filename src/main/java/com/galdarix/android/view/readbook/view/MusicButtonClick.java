/*
 * On click, calls checkDM on the garvoLioHelper of the owning menu's activity; nothing else
 * happens here.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;

final class MusicButtonClick implements View.OnClickListener {

    private ReadBookMenu owner;

    MusicButtonClick(ReadBookMenu menu) {
        this.owner = menu;
    }

    @Override
    public final void onClick(View v) {
        this.owner.activity.garvoLioHelper.checkDM();
    }

}
