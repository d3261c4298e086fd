/*
 * Receives the login task's result, casts it to PageDetail and branches on the header code: 100
 * shows a success toast and refreshes whichever screen started the login, any other code reopens
 * the failed-login dialog with the same account and password.
 */
package com.galdarix.android.common.util;

import android.app.Activity;
import android.app.ActivityGroup;

import com.galdarix.android.R;
import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.model.PageDetail;
import com.galdarix.android.view.browser.MainActivity;
import com.galdarix.android.view.browser.MainBrowserActivity;
import com.galdarix.android.view.browser.MainTabActivity;
import com.galdarix.android.view.browser.MySpaceActivity;

final class LoginResultCallback
  implements ResultCallback
{
  /**
   * Kept so the failed-login dialog can be refilled with what the user typed.
   */
  private String account;
  private String password;
  private LoginClickListener2 listener;

  LoginResultCallback(LoginClickListener2 listener2, String account1, String password1)
  {
    this.listener = listener2;
    this.account = account1;
    this.password = password1;
  }

  @Override
  public final void onLoaded(Object object) {
    PageDetail loginOp = (PageDetail)object;
    if (loginOp.getHeader().getCode() == 100) {
      AppUtils.showToast(this.listener.activity.getString(R.string.login_successful), true);
      if ((this.listener.activity instanceof MainBrowserActivity))
        ((MainBrowserActivity)this.listener.activity).reload();
      else if ((this.listener.activity instanceof MySpaceActivity))
        ((MySpaceActivity)this.listener.activity).reloadSpace();
      else {
        // Any other activity is assumed to be an ActivityGroup; the exact class check below means
        // only a MainTabActivity child, not a subclass, gets its tab refreshed.
        Activity activity = ((ActivityGroup)this.listener.activity).getCurrentActivity();
        if (activity.getClass() == MainTabActivity.class)
          ((MainActivity)((ActivityGroup)activity).getCurrentActivity()).refreshTab();
      }
    }
    else {
      ActivityLauncher.showLoginFailedDialog(this.listener.activity, this.account, this.password);
    }
  }
}
