/*
 * Appends a log tag whenever the view it is attached to gains focus; losing focus logs nothing.
 */
package com.galdarix.android.common.util;

import android.view.View;

import com.galdarix.android.common.log.ErrorLogger;

final class ChangeIdFocusListener
  implements View.OnFocusChangeListener
{
  @Override
  public final void onFocusChange(View view, boolean hasFocus)
  {
    if (hasFocus)
      ErrorLogger.INSTANCE.appendLog("[T3-CHANGEID-FORGETKEY-INPUT]", false);
  }
}
