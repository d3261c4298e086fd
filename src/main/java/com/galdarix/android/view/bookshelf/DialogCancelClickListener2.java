/*
 * Button listener that only cancels the given dialog, with no logging and no data change.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;

import com.galdarix.android.view.dialog.BaseDialog;

final class DialogCancelClickListener2 implements View.OnClickListener {

	private BaseDialog dialog;

	DialogCancelClickListener2(BaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.cancel();
	}

}
