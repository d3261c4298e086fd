/*
 * Base for chapter file readers. setup stores the path, page budget, start offset and direction (0
 * forward, 1 backward, as PageCache passes them) before parse returns the pages and getPageSize
 * returns the file's page total.
 */
package com.galdarix.android.view.reader.chapter;

import com.galdarix.android.view.reader.layout.PageElement;
import com.galdarix.android.view.reader.text.TextRange;

import java.io.IOException;

public abstract class PageReader {
	String path = null;
	int length = 0;
	int type = 0;
	int pageCount = 0;
	int offset = 0;

	public final void setup(String path, int length, int offset, int type) {
		this.path = path;
		this.length = length;
		this.offset = offset;
		this.type = type;
	}

	public abstract PageElement[] parse() throws TextRange, IOException;

	public abstract int getPageSize();
}
