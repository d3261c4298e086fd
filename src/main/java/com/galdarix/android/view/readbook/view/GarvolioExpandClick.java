/*
 * Expands or collapses the channel list of the music panel, depending on the host's loadingFlag.
 * Expanding hides the song name and shows every channel, with left padding on all but the first.
 * It then rotates the close button up, sets the flag and sends message 1 to the host handler.
 * Collapsing shows the song name again and keeps only the channel at the adjusted stored index
 * visible. It rotates the button down and clears the flag.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;
import android.widget.TextView;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.view.readbook.MyBookActivity;

final class GarvolioExpandClick implements View.OnClickListener {
	private ReadBookMenu parent;

	GarvolioExpandClick(ReadBookMenu menu) {
		super();
		this.parent = menu;
	}

	@Override
	public final void onClick(View view) {
		String channelName =
				PreferenceStore.getFlagString("duoMiclickedChannelKey");
		int channelIndex = PreferenceStore.getAppInt("duoMiclickedChannelIDKey");
		boolean hasBookSound =
				PreferenceStore.getAppBoolean("isHaveBookSoundKey",
				false);
		// shift the stored channel index to match the shown channel list
		if(channelName.length() == 0) {
			channelIndex = 0;
		}
		else {
			if(this.parent.channelAdded) {
				MyBookActivity activity = this.parent.activity;
				if(!hasBookSound) {
					++channelIndex;
				}
			}
			else {
				if((hasBookSound) && (channelIndex > 0)) {
					--channelIndex;
				}
			}
		}

		if(!this.parent.loadingFlag) {
			ErrorLogger.INSTANCE.appendLog(
					"[READ-MENUON-GARVOLIO-EXTEND]", false);
			this.parent.songNameLayout.setVisibility(View.GONE);
			this.parent.loadingLayout.setVisibility(View.GONE);
			this.parent.updateMusicState(9);
			int i;
			for(i = 0; i < this.parent.channelItems.size();
					++i) {
				if(i == 0) {
					((TextView) this.parent.channelViews.get(
							i)).setPadding(0, 0, 0, 0);
				}
				else {
					((TextView) this.parent.channelViews.get(
							i)).
							setPadding(12, 0, 0, 0);
				}

				((TextView) this.parent.channelViews.get(i)).setVisibility(
						View.VISIBLE);
			}

			this.parent.closeButton.startAnimation(
					this.parent.rotateUpAnimation);
			this.parent.loadingFlag = true;
			this.parent.handler.sendEmptyMessage(1);
		}
		else {
			ErrorLogger.INSTANCE.appendLog(
					"[READ-MENUON-GARVOLIO-RETRACT]", false);
			this.parent.songNameLayout.setVisibility(View.VISIBLE);
			this.parent.loadingLayout.setVisibility(View.GONE);
			this.parent.updateMusicState(11);
			for(int i = 0; i < this.parent.channelItems.size();
					++i) {
				if(i == channelIndex) {
					((TextView) this.parent.channelViews.get(
							i)).setPadding(0, 0, 0, 0);
					((TextView) this.parent.channelViews.get(
							i)).setVisibility(View.VISIBLE);
				}
				else {
					((TextView) this.parent.channelViews.get(
							i)).
							setPadding(12, 0, 0, 0);
					((TextView) this.parent.channelViews.get(
							i)).setVisibility(View.GONE);
				}
			}

			this.parent.closeButton.startAnimation(
					this.parent.rotateDownAnimation);
			this.parent.loadingFlag = false;
		}
	}
}
