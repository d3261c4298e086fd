/*
 * Writes the checkbox state to the app preference "loadingDialog" each time it changes: true when
 * checked, false when cleared.
 */
package com.galdarix.android.view;

import android.widget.CompoundButton;

import com.galdarix.android.common.util.PreferenceStore;

final class LoadingDialogToggleListener implements CompoundButton.OnCheckedChangeListener {
	LoadingDialogToggleListener() {}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			PreferenceStore.putAppBoolean("loadingDialog", true);
		} else {
			PreferenceStore.putAppBoolean("loadingDialog", false);
		}
	}
}
