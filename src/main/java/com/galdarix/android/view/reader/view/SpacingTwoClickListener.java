/*
 * Selects the middle line-spacing option. The second button shows column 1 of its lineSpaceIcons
 * entry and the outer two show column 0, then gravity 1 is saved before the theme and book view
 * are refreshed. The sibling listeners use 0 and 2 for the other options.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;
import android.widget.Button;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.common.util.ReaderThemeResources;

/**
 * Space height button 2 click listener.
 */
final class SpacingTwoClickListener implements View.OnClickListener {
	private ReadMenuController panel;
	private Button firstSpacingButton;
	private int spacingIndex;
	private Button secondSpacingButton;
	private Button thirdSpacingButton;
	
	
	SpacingTwoClickListener(ReadMenuController panel,
			                Button firstSpacingButton,
							int spacingIndex,
						    Button secondSpacingButton,
						    Button thirdSpacingButton) {
		this.panel = panel;
		this.firstSpacingButton = firstSpacingButton;
		this.spacingIndex = spacingIndex;
		this.secondSpacingButton = secondSpacingButton;
		this.thirdSpacingButton = thirdSpacingButton;
	}
	
	
	@Override
	public final void onClick(View v) {
		ErrorLogger.INSTANCE.appendLog("[READ-SET-SPACE=2]", false);
		// All three backgrounds are reset on each click, so whichever button was highlighted
		// before returns to column 0.
		firstSpacingButton.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[spacingIndex][0][0]);
		secondSpacingButton.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[spacingIndex][1][1]);
		thirdSpacingButton.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[spacingIndex][2][0]);
		// Set before saveReaderSettings, so the saved settings carry 1.
		panel.activity.getSettings().setGravity(1);
		PreferenceStore.saveReaderSettings(panel.activity.getSettings());
		panel.activity.applyReadingTheme();
	    panel.activity.refreshBookView(true);
	}
}
