/*
 * On click, logs a cancel tag and cancels the login dialog it was built with; no other state
 * changes.
 */
package com.galdarix.android.common.util;

import android.app.Dialog;
import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class LoginCancelListener
  implements View.OnClickListener
{
  private Dialog dialog;

  LoginCancelListener(Dialog dialog1)
  {
    this.dialog = dialog1;
  }

  @Override
  public final void onClick(View v) {
    ErrorLogger.INSTANCE.appendLog("[T3-L-CANCEL]", false);
    this.dialog.cancel();
  }
}
