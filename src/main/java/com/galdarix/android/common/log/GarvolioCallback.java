package com.galdarix.android.common.log;

import com.garvolio.api.APICallback;

/**
 * Receives Garvolio events and maps command 1 to message 0 and command 2 to message 1, each posted
 * after 100 ms; other commands are ignored.
 */
final class GarvolioCallback
  extends APICallback.Stub
{

  GarvolioCallback(GarvolioPlayer player)
  {
    super();
    this.player = player;
  }


  // forwards Garvolio events 1 and 2 to the player's handler as messages 0 and 1
  @Override
  public final void callback(int cmd,String str)
  {
    switch (cmd){
      case 1:
    	player.handler.sendEmptyMessageDelayed(0,100);
        break;
      
      case 2:
    	player.handler.sendEmptyMessageDelayed(1,100);
        break;
    } 
  }
  private GarvolioPlayer player;
}
