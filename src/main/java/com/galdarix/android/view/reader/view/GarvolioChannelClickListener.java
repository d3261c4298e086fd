/*
 * Toggles the reader's channel list between showing every channel and showing one. First it works
 * out, from stored preferences and menu state, which index to keep visible. Then it either shows
 * all channel views and sends message 1 to the menu handler, or hides all but that index.
 * musicListCollapsed is false before the show-all branch and true after it, so clicks alternate
 * between the two.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;
import android.widget.TextView;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.PreferenceStore;

final class GarvolioChannelClickListener implements View.OnClickListener {
	private ReadMenuController menu;

	GarvolioChannelClickListener(ReadMenuController readMenuController) {
		menu = readMenuController;
	}

	@Override
	public final void onClick(View view) {
		String clickedChannel = PreferenceStore
				.getFlagString("duoMiclickedChannelKey");
		int index = PreferenceStore.getAppInt("duoMiclickedChannelIDKey");
		boolean isHaveBookSound = PreferenceStore.getAppBoolean(
				"isHaveBookSoundKey", false);
		// An empty stored channel name forces index 0. With channelDefaulted, index is 0 when
		// reading with music and the current channel is -1; otherwise it goes up by one when no
		// book sound is stored. Without channelDefaulted, it goes down by one when book sound is
		// stored and index is above 0, so a stored 2 becomes 1.
		if (clickedChannel.length() == 0) {
			index = 0;
		} else if (menu.channelDefaulted) {
			if (menu.activity.isReadWithMusic
					&& menu.currentChannelId == -1) {
				index = 0;
			} else if (!isHaveBookSound) {
				index++;
			}
		} else if (isHaveBookSound && index > 0) {
			index--;
		}
		if (!menu.musicListCollapsed) {
			ErrorLogger.INSTANCE.appendLog("[READ-MENUON-GARVOLIO-EXTEND]", false);
			menu.songNameLayout.setVisibility(View.GONE);
			menu.loadingLayout.setVisibility(View.GONE);
			menu.setOtherChannelRule(9);
			int i = 0;
			while (true) {
				if (i >= menu.channelMap.size()) {
					menu.closeImage.startAnimation(menu.showRotateAnimation);
					menu.musicListCollapsed = true;
					menu.handler.sendEmptyMessage(1);
					break;
				}
				// The first channel gets no left padding and the rest get 12, so the expanded row
				// starts flush.
				if (i != 0) {
					((TextView) menu.channelViewMap.get(i)).setPadding(12, 0, 0, 0);
				} else {
					((TextView) menu.channelViewMap.get(i)).setPadding(0, 0, 0, 0);
				}
				((TextView) menu.channelViewMap.get(i)).setVisibility(View.VISIBLE);
				i++;
			}
		} else {
			ErrorLogger.INSTANCE.appendLog("[READ-MENUON-GARVOLIO-RETRACT]", false);
			menu.songNameLayout.setVisibility(View.VISIBLE);
			menu.loadingLayout.setVisibility(View.GONE);
			menu.setOtherChannelRule(11);
			int i = 0;
			// Collapsing: only the channel at index stays visible. The others are set GONE.
			while (true) {
				if (i >= menu.channelMap.size()) {
					menu.closeImage.startAnimation(menu.hideRotateAnimation);
					menu.musicListCollapsed = false;
					break;
				}
				if (i != index) {
					((TextView) menu.channelViewMap.get(i)).setPadding(12, 0, 0, 0);
					((TextView) menu.channelViewMap.get(i)).setVisibility(View.GONE);
				} else {
					((TextView) menu.channelViewMap.get(i)).setPadding(0, 0, 0, 0);
					((TextView) menu.channelViewMap.get(i)).setVisibility(View.VISIBLE);
				}
				i++;
			}
		}
	}
}
