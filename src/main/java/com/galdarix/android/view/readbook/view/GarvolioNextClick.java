/*
 * Logs the next action and calls next() on the host activity's music helper; the clicked view is
 * not used.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class GarvolioNextClick implements View.OnClickListener {
	private ReadBookMenu parent;

	GarvolioNextClick(ReadBookMenu menu) {
		super();
		this.parent = menu;
	}

	@Override
	public final void onClick(View view) {
		ErrorLogger.INSTANCE.appendLog("[READ-MENUON-GARVOLIO-NEXT]", false);
		this.parent.activity.garvoLioHelper.next();
	}
}
