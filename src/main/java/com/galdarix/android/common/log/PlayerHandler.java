/*
 * Passes GarvolioCallback's message codes, 0 for a song change and 1 for a status change, to the
 * book controller on the handler's thread.
 */
package com.galdarix.android.common.log;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards each message's what code to bookController.updateMusicState.
 */
final class PlayerHandler
  extends Handler
{ 
  PlayerHandler(GarvolioPlayer player)
  {
    super();
    this.player = player;
  }


  @Override
  public final void handleMessage(Message message) {        
	  try {
		player.activity.bookController.updateMusicState(message.what);
	} catch (Exception e) {
		e.printStackTrace();
	}
  }
  private GarvolioPlayer player;
}
