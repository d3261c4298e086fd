/*
 * Consumes every back-key event for the dialog but acts only on release, calling handleBackKey
 * once per press; other keys return false.
 */
package com.galdarix.android.view.browser;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class PopBrowserBackKeyListener implements DialogInterface.OnKeyListener {
    private PopBrowser popBrowser;

    PopBrowserBackKeyListener(PopBrowser popBrowser) {
        this.popBrowser = popBrowser;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Both ACTION_DOWN and ACTION_UP reach here; checking for ACTION_UP keeps one press
            // from calling handleBackKey twice.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                popBrowser.handleBackKey();
            }
            return true;
        } else {
            return false;
        }
    }
}
