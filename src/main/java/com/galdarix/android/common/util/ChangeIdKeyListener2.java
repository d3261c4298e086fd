/*
 * Logs a close tag when the back key reaches the dialog, and always returns false so the dialog
 * still handles the key itself. Both the down and the up event of one press pass through here.
 */
package com.galdarix.android.common.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galdarix.android.common.log.ErrorLogger;

final class ChangeIdKeyListener2
  implements DialogInterface.OnKeyListener
{
  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      ErrorLogger.INSTANCE.appendLog("[T3-CHANGEID-FORGETKEY-CLOSE]", false);
    }
    return false;
  }
}
