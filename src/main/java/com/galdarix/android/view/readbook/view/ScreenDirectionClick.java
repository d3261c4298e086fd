/*
 * Opens a single-choice dialog for screen direction from the more-settings panel. It inflates a
 * list layout and fills it with the host's orientation labels, with the current choice checked. It
 * then hands the dialog and this listener to ScreenDirectionItemClick, which stores the pick.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.view.dialog.BaseDialog;
import com.galdarix.android.view.dialog.adapter.SingleChoiceAdapter;

final class ScreenDirectionClick implements View.OnClickListener {
	/**
	 * Both fields are package-visible because ScreenDirectionItemClick reads them to update the
	 * label and the settings.
	 */
	final TextView screenDirectionText;
	final ReadBookMenu host;

	ScreenDirectionClick(ReadBookMenu menu, TextView directionText) {
		super();
		this.host = menu;
		this.screenDirectionText = directionText;
	}

	@Override
	public final void onClick(View view) {
		// Opening the dialog counts as a change, so closing the menu applies settings even when
		// nothing is picked.
		this.host.settingsOpen = true;
		ErrorLogger.INSTANCE.appendLog(
				"[READ-MENUON-MORESET-SCREENDIRECTION]", false);
		View dialogView = View.inflate(
				this.host.activity, R.layout.dialog_listview_layout, null);
		ListView list = (ListView) dialogView.findViewById(
				R.id.dialog_listview_layout_lv_custom);
		list.setAdapter(new SingleChoiceAdapter(
				this.host.activity,
				this.host.orientationLabels,
				(this.host.activity.getSettings().isSelectable() ? 1 : 0)));
		if(this.host.activity.getSettings().isSelectable()) {
			list.setSelection(0);
		}
		else {
			list.setSelection(1);
		}
		BaseDialog dialog = new BaseDialog(this.host.activity, (byte) 0);
		list.setOnItemClickListener(
				new ScreenDirectionItemClick(this, dialog));
		dialog.setCustomView(dialogView);
		dialog.show();
	}
}
