/*
 * Handles the done button of the find-password dialog: logs the tap, trims the phone input and
 * checks it before starting the recovery task.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.TaskLauncher;

final class ForgetPasswordDoneListener
  implements View.OnClickListener
{
  private EditText phoneField;
  private Activity activity;

  ForgetPasswordDoneListener(EditText phoneField1, Activity activity1)
  {
    this.phoneField = phoneField1;
    this.activity = activity1;
  }

  @Override
  public final void onClick(View v)
  {
    ErrorLogger.INSTANCE.appendLog("[T3-CHANGEID-FORGETKEY-DONE]", false);
    String phone = this.phoneField.getText().toString().trim();
    if (phone.length() == 0) {
      AppUtils.showToast(this.activity.getString(R.string.find_password_tel_msg_null), true);
    }
    else if ((phone.length() < 11) || (phone.length() > 11)) {
      AppUtils.showToast(this.activity.getString(R.string.find_password_tel_msg_fail), true);
    }
    else {
      // The shared static dialog is cancelled and cleared before the task starts, so later code
      // sees no open dialog.
      ActivityLauncher.findPasswordDialog.cancel();
      ActivityLauncher.findPasswordDialog = null;
      new TaskLauncher().findPassword(this.activity, phone);
    }
  }
}
