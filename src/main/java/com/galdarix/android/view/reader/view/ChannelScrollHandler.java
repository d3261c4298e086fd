/*
 * Handler that, on any message, scrolls the horizontal channel strip so the stored clicked channel
 * comes into view; the message content is ignored.
 */
package com.galdarix.android.view.reader.view;

import android.os.Handler;
import android.os.Message;
import android.widget.HorizontalScrollView;

import com.galdarix.android.common.util.PreferenceStore;

final class ChannelScrollHandler extends Handler {
	private ReadMenuController menu;
	private HorizontalScrollView scrollView;

	ChannelScrollHandler(ReadMenuController readMenuController,
			HorizontalScrollView horizontalScrollView) {
		this.menu = readMenuController;
		this.scrollView = horizontalScrollView;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		int channelId = PreferenceStore.getAppInt("duoMiclickedChannelIDKey");
		// The offset is the stored index times menu.measuredWidth; for example, index 3 with width
		// 80 scrolls to x 240.
		scrollView.scrollTo(channelId * menu.measuredWidth, 0);
	}
}
