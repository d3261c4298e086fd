/*
 * Clears a BookView's overlays. It dismisses the add-bookmark popup if one exists, then the text
 * selection and the bookmark tip, logging any failure.
 */
package com.galdarix.android.view.reader.view;

final class BookViewRefreshTask implements Runnable {
	
	private BookView view;
	
	BookViewRefreshTask(BookView brv) {
		this.view = brv;
	}

	@Override
	public final void run() {
		try {
			if (view.addBookMarkPopup != null) 
				view.addBookMarkPopup.dismiss();
			view.dismissSelectText();
			view.hideOutBookMarkTip();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
