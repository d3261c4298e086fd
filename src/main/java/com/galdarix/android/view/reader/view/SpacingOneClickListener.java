/*
 * Selects the first line-spacing option. The first button gets column 1 of its lineSpaceIcons
 * entry and the other two get column 0, then gravity 0 is stored and saved, and the theme and book
 * view are refreshed. The second and third spacing listeners follow the same steps with gravity 1
 * and 2.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;
import android.widget.Button;

import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.common.util.ReaderThemeResources;

/**
 * Space height button 1 click listener.
 */
final class SpacingOneClickListener implements View.OnClickListener
{

	private ReadMenuController panel;
	private Button firstSpacingButton;
	/**
	 * First index into lineSpaceIcons, choosing the icon set; the second index is the button (0 to
	 * 2) and the third is 1 for the clicked button and 0 for the others.
	 */
	private int spacingIndex;
	private Button secondSpacingButton;
	private Button thirdSpacingButton;
	
	SpacingOneClickListener(ReadMenuController panel, 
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
		ErrorLogger.INSTANCE.appendLog("[READ-SET-SPACE=1]", false);
		firstSpacingButton.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[spacingIndex][0][1]);
		secondSpacingButton.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[spacingIndex][1][0]);
		thirdSpacingButton.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[spacingIndex][2][0]);
		panel.activity.getSettings().setGravity(0);
		PreferenceStore.saveReaderSettings(panel.activity.getSettings());
		panel.activity.applyReadingTheme();
		panel.activity.refreshBookView(true);
	}
}
