package com.galdarix.android.common.log;

import com.garvolio.api.APICallback;
import com.garvolio.api.DMConstant;

/**
 * Receives Garvolio events and maps a song change to message 0 and a status change to message 1,
 * each posted after 100 ms; other commands are ignored.
 */
final class GarvolioCallback
  extends APICallback.Stub
{

  GarvolioCallback(GarvolioPlayer player)
  {
    super();
    this.player = player;
  }


  // forwards song and status changes to the player's handler as messages 0 and 1
  @Override
  public final void callback(int cmd,String str)
  {
    switch (cmd){
      case DMConstant.DMMsg.MSG_PLAYER_SONG_CHANGE:
    	player.handler.sendEmptyMessageDelayed(0,100);
        break;
      
      case DMConstant.DMMsg.MSG_PLAYER_STATUS_CHANGE:
    	player.handler.sendEmptyMessageDelayed(1,100);
        break;
    } 
  }
  private GarvolioPlayer player;
}
