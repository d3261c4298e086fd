/*
 * Handles the registration result: a non-null PageDetail whose header code is 100 shows a success
 * toast and refreshes the current screen; anything else is silently ignored.
 */
package com.galdarix.android.common.util;

import com.galdarix.android.R;
import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.model.PageDetail;
import com.galdarix.android.view.browser.MainTabActivity;
import com.galdarix.android.view.browser.MySpaceActivity;

final class RegisterResultCallback
  implements ResultCallback
{
  private RegisterClickListener2 listener;

  RegisterResultCallback(RegisterClickListener2 listener2)
  {
    this.listener = listener2;
  }

  @Override
  public final void onLoaded(Object object) {
    if (object != null) {
      PageDetail op = (PageDetail)object;
      if ((op != null) && 
        (op.getHeader().getCode() == 100)) {
        AppUtils.showToast(this.listener.activity.getString(R.string.register_successful), true);
        // The refresh goes through each screen class's static instance; the listener's activity is
        // used only for the type check and the toast string.
        if ((this.listener.activity instanceof MySpaceActivity))
          MySpaceActivity.instance.refreshIfStale();
        else if ((this.listener.activity instanceof MainTabActivity))
          MainTabActivity.instance.refreshCurrentTab();
      }
    }
  }
}
