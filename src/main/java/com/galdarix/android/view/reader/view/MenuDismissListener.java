/*
 * Runs when a menu popup is dismissed. If the controller's musicMenuOpen flag is set, it opens the
 * follow-up dialog chosen by menuState: 0 brightness, 1 theme, 2 jump, 3 font, and 4 or 5 the
 * music menu. Any other state opens nothing.
 */
package com.galdarix.android.view.reader.view;

import android.widget.PopupWindow;

final class MenuDismissListener implements PopupWindow.OnDismissListener {
	
	private ReadMenuController reader;
	
	MenuDismissListener(ReadMenuController controller) {
		this.reader = controller;
	}

	@Override
	public final void onDismiss() {
		if(reader.musicMenuOpen) {
			switch(reader.menuState) {
				case 0:
				{
					ReadMenuController.showBrightnessDialog(reader);
				}
				break;
				case 1:
				{
					ReadMenuController.showThemeDialog(reader);
				}
				break;
				case 2:
				{
					ReadMenuController.showJumpDialog(reader);
				}
				break;
				case 3:
				{
					ReadMenuController.showFontDialog(reader);
				}
				break;
				case 4:
				{
					reader.showMusicMenu();
				}
				break;
				case 5:
				{
					reader.showMusicMenu();
				}
				break;
				default:
				{
					//没有任何状态
				}
				break;
			}
		}
	}
	
}
