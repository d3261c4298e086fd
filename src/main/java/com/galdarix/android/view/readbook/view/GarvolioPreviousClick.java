/*
 * Logs the previous action and calls previous() on the host activity's music helper; the clicked
 * view is ignored and nothing on the menu changes.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class GarvolioPreviousClick implements View.OnClickListener {
	private ReadBookMenu parent;

	GarvolioPreviousClick(ReadBookMenu menu) {
		super();
		this.parent = menu;
	}

	@Override
	public final void onClick(View view) {
		ErrorLogger.INSTANCE.appendLog("[READ-MENUON-GARVOLIO-PREVIOUS]", false);
		this.parent.activity.garvoLioHelper.previous();
	}
}
