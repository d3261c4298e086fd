/*
 * On click, logs a register tag, cancels the dialog and starts the registration task, passing
 * itself to a RegisterResultCallback. The activity field is package-visible so that callback can
 * reach it.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.TaskLauncher;

final class RegisterClickListener2
  implements View.OnClickListener
{
  private Dialog dialog;
  final Activity activity;

  RegisterClickListener2(Dialog dialog1, Activity activity)
  {
    this.dialog = dialog1;
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    ErrorLogger.INSTANCE.appendLog("[T3-L-REGISTER]", false);
    this.dialog.cancel();
    new TaskLauncher().registerNewUser(this.activity, true, new RegisterResultCallback(this));
  }
}
