/*
 * Receives bytes that a book source delivers after its read returned -1.
 */
package com.galdarix.android.view.readbook.reader;

public interface BufferListener {
	
	void onBytesLoaded(byte[] bytes);
	
}
