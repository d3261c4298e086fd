package com.galdarix.android.view.reader.view.font;

/**
 * Told which typeface the reader chose in the font list, and when the list must be drawn again.
 */
public interface FontSelectListener {

	/**
	 * Receives the name of the typeface chosen in the list.
	 */
	void selectFont(String name);

	void refresh();
}
