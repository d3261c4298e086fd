package com.galdarix.android.view.reader.view.controls;

/**
 * Told when an image menu closes.
 */
public interface ImageMenuListener {

	/**
	 * Called after the popup has closed, whatever closed it.
	 */
	void onDismiss();
}
