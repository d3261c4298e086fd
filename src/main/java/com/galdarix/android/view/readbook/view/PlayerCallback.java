package com.galdarix.android.view.readbook.view;

import com.garvolio.api.APICallback;

/**
 * DMC callback distribute to {@link PlayerHandler}.
 */
final class PlayerCallback extends APICallback.Stub
{
	private MusicPlayer controller;
	
	/**
	 * Creates new instance of PlayerCallback.
	 * 
	 * @param controller the player whose handler receives DMC callback events.
	 */
	PlayerCallback(MusicPlayer controller)
	{
		super();
		this.controller = controller;
	}
	
	@Override
	public final void callback(int arg1, String arg2)
	{
		
		// Event 1 is sent as message 0 and event 2 as message 1, each after 100 ms; other events
		// are ignored.
		switch(arg1)
		{
		case 1:
			controller.handler.sendEmptyMessageDelayed(0, 100);
			break;
		case 2:
			controller.handler.sendEmptyMessageDelayed(1, 100);
			break;
		}
	}
}
