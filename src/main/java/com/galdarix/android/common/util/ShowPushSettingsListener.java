/*
 * Opens a single-choice dialog of push options on tap. The list adapter marks the option whose
 * flag is set. PushSettingItemClickListener gets the same BaseDialog, stores the user's pick and
 * closes it.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.galdarix.android.R;
import com.galdarix.android.view.dialog.BaseDialog;
import com.galdarix.android.view.dialog.adapter.SingleChoiceAdapter;

final class ShowPushSettingsListener implements View.OnClickListener {
    private Activity activity;
    private String[] options;

    ShowPushSettingsListener(Activity activity, String[] strArr) {
        this.activity = activity;
        this.options = strArr;
    }

    @Override
    public final void onClick(View v) {
        View customView = View.inflate(this.activity, R.layout.dialog_listview_layout, null);
        ListView listView = (ListView) customView.findViewById(R.id.dialog_listview_layout_lv_custom);
        // The three checks run in order and each one replaces the adapter, so if several flags are
        // true the last one wins. For example, with both open and close set, index 2 is selected.
        // With no flag set, no adapter is attached.
        if (PreferenceStore.getAppBoolean("isPushOpenKey", PreferenceStore.FLAG_TRUE.booleanValue())) {
            listView.setAdapter(new SingleChoiceAdapter(this.activity, this.options, 0));
            listView.setSelection(0);
        }
        if (PreferenceStore.getAppBoolean("isPushCloseTimeKey", PreferenceStore.FLAG_FALSE_C.booleanValue())) {
            listView.setAdapter(new SingleChoiceAdapter(this.activity, this.options, 1));
            listView.setSelection(1);
        }
        if (PreferenceStore.getAppBoolean("isPushCloseKey", PreferenceStore.FLAG_FALSE.booleanValue())) {
            listView.setAdapter(new SingleChoiceAdapter(this.activity, this.options, 2));
            listView.setSelection(2);
        }
        // The dialog is created after the list so it can be handed to the item listener before it
        // is shown.
        BaseDialog dialog = new BaseDialog(this.activity, (byte) 0);
        listView.setOnItemClickListener(new PushSettingItemClickListener(dialog));
        dialog.setCustomView(customView);
        dialog.show();
    }
}
