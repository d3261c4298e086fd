/*
 * Text watcher that writes a log entry after every change to the field it is attached to. The
 * before-change and on-change callbacks do nothing, so each edit, typed or pasted, produces
 * exactly one entry.
 */
package com.galdarix.android.view.reader.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.galdarix.android.common.log.ErrorLogger;

final class EditTextChangeWatcher implements TextWatcher {
    /**
     * 匿名类传参默认构造函数
     * 
     */
    EditTextChangeWatcher() {
    }

    @Override
    public final void afterTextChanged(Editable arg0) {
        ErrorLogger.INSTANCE.appendLog("[READ-F-B-S-INPUT]", false);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }
}
