/*
 * Validates the login dialog's fields and, when they pass, closes the dialog and starts the login
 * task with a LoginResultCallback. The activity field is package-visible because that callback
 * reads it to show messages and refresh the screen.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.TaskLauncher;

final class LoginClickListener2
  implements View.OnClickListener
{
  private EditText usernameField;
  private EditText passwordField;
  private Dialog dialog;
  final Activity activity;

  LoginClickListener2(EditText usernameField1, EditText passwordField1, Activity activity, Dialog dialog1)
  {
    this.usernameField = usernameField1;
    this.passwordField = passwordField1;
    this.activity = activity;
    this.dialog = dialog1;
  }

  @Override
  public final void onClick(View v) {
    ErrorLogger.INSTANCE.appendLog("[T3-L-LOGIN]", false);
    String username = this.usernameField.getText().toString();
    String password = this.passwordField.getText().toString();
    // Emptiness is checked first, so an empty password gets the empty-fields message rather than
    // the length message.
    if ((username == null) || (username.length() == 0) || (password == null) || (password.length() == 0)) {
      AppUtils.showToast(this.activity.getString(R.string.login_null), true);
    }
    else if (password.length() < 6) {
      AppUtils.showToast(this.activity.getString(R.string.login_password_length), true);
    }
    else {
      this.dialog.cancel();
      new TaskLauncher().login(this.activity, username, password, new LoginResultCallback(this, username, password));
    }
  }
}
