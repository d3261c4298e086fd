/*
 * After a result arrives, shows the success toast and passes the stored account to
 * ActivityLauncher.openUrl; the loaded object is never inspected.
 */
package com.galdarix.android.common.util;

import android.app.Activity;

import com.galdarix.android.R;
import com.galdarix.android.common.task.ResultCallback;

final class LoginSuccessListener
  implements ResultCallback
{
  private Activity activity;
  private String account;

  LoginSuccessListener(Activity activity1, String account1)
  {
    this.activity = activity1;
    this.account = account1;
  }

  @Override
  public final void onLoaded(Object object) {
    AppUtils.showToast(this.activity.getString(R.string.login_successful), true);
    ActivityLauncher.openUrl(this.activity, this.account);
  }
}
