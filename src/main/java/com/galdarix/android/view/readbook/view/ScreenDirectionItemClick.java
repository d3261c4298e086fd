/*
 * Applies the orientation picked in the screen direction dialog. It cancels the dialog first, then
 * logs 1 or 2. Item 0 sets isSelectable false with the first label; any other position sets it
 * true with the second.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;
import android.widget.AdapterView;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.BaseDialog;

final class ScreenDirectionItemClick implements AdapterView.OnItemClickListener {
	private BaseDialog dialog;
	private ScreenDirectionClick parent;

	ScreenDirectionItemClick(ScreenDirectionClick click, BaseDialog listDialog) {
		super();
		this.parent = click;
		this.dialog = listDialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> parentView, View itemView, int position,
			long id) {
		this.dialog.cancel();
		// This mapping matches DefaultSettingsClick, which shows label 1 when isSelectable is
		// true.
		if(position == 0) {
			ErrorLogger.INSTANCE.appendLog("[READ-MENUON-MORESET-SCREENDIRECTION=1]", false);
			this.parent.host.activity.getSettings().setSelectable(false);
			this.parent.screenDirectionText.setText(
					this.parent.host.orientationLabels[0]);
		}
		else {
			ErrorLogger.INSTANCE.appendLog("[READ-MENUON-MORESET-SCREENDIRECTION=2]", false);
			this.parent.host.activity.getSettings().setSelectable(true);
			this.parent.screenDirectionText.setText(
					this.parent.host.orientationLabels[1]);
		}
	}
}
