/*
 * On click, cancels the held dialog first and then opens the find-password dialog on the same
 * activity, replacing one dialog with the other.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class DialogCloseListener
  implements View.OnClickListener
{
  private Dialog dialog;
  private Activity activity;

  DialogCloseListener(Dialog dialog1, Activity activity1)
  {
    this.dialog = dialog1;
    this.activity = activity1;
  }

  @Override
  public final void onClick(View v) {
    this.dialog.cancel();
    ActivityLauncher.showFindPasswordDialog(this.activity);
  }
}
