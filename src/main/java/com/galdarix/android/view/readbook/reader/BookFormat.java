/*
 * Abstract book source that BookReader uses for title, author, length and raw bytes; listener is
 * set by TextBuffer.load, and getHeader returns null unless a subclass overrides it.
 */
package com.galdarix.android.view.readbook.reader;

import android.graphics.Bitmap;

import java.util.Vector;

public abstract class BookFormat {
	
	BufferListener listener;
	
	public abstract void close();
	
	public abstract int getPageCount();
	
	public abstract int getVersion();
	
	public abstract Bitmap getCover();
	
	public abstract Vector getChapters();
	
	public abstract boolean hasChapters();
	
	public abstract int read(byte[] buf, int offset, int size);
	
	public abstract Vector getImageList();
	
	public abstract Bitmap getPageImage(int index);
	
	public abstract String getTitle();
	
	public abstract String getAuthor();
	
	public byte[] getHeader() {
		return null;
	}
}
