/*
 * Scrolls the channel strip horizontally to the slot of the stored clicked channel index, whatever
 * the message holds.
 */
package com.galdarix.android.view.readbook.view;

import android.os.Handler;
import android.os.Message;
import android.widget.HorizontalScrollView;

import com.galdarix.android.common.util.PreferenceStore;

final class ChannelScrollHandler extends Handler {
	private ReadBookMenu parent;
	private HorizontalScrollView channelScroll;

	ChannelScrollHandler(ReadBookMenu menu, HorizontalScrollView scrollView) {
		super();
		this.parent = menu;
		this.channelScroll = scrollView;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		int channelIndex = PreferenceStore.getAppInt("duoMiclickedChannelIDKey");
		// The offset is textWidth times the index, so width 80 and index 3 scroll to x 240; y
		// stays 0.
		this.channelScroll.scrollTo(this.parent.textWidth * channelIndex, 0);
	}
}
