/*
 * Dialog key listener that returns true for every key code and event, consuming all key input,
 * back included, so no key can close the dialog.
 */
package com.galdarix.android.view.reader.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyBlockListener implements DialogInterface.OnKeyListener {
    /**
     * 匿名类传参默认构造函数
     * 
     */
    KeyBlockListener() {
    }

    @Override
    public final boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

        return true;
    }
}
