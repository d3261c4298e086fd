/*
 * Clears the transient reader UI in a fixed order: hides all menus, dismisses the text selection,
 * calls setIsShowPushAddBookMark and hides the bookmark tip.
 */
package com.galdarix.android.view.reader.view;

final class BookView3DRefreshTask implements Runnable {
	
	private BookView3D view;
	
	BookView3DRefreshTask(BookView3D brv) {
		this.view = brv;
	}

	@Override
	public final void run() {
		view.bookActivity.getBookController().hideAllMenus();
		view.dismissSelectText();
		view.setIsShowPushAddBookMark();
		view.hideOutBookMarkTip();	
	}

}
