/*
 * Prefetches one TextBuffer: the constructor registers the thread with BookReader, and run loads
 * the buffer, offers it as the spare, then unregisters.
 */
package com.galdarix.android.view.readbook.reader;

final class BufferLoaderThread extends Thread {
	
	private TextBuffer buffer;
	
	public BufferLoaderThread(int index, int size) {
		setBuffer(new TextBuffer(index, size));
		BookReader.setLoaderThread(this);
	}
	
	private synchronized TextBuffer getBuffer() {
		return this.buffer;
	}
	
	private synchronized void setBuffer(TextBuffer buffer) {
		this.buffer = buffer;
	}
	
	@Override
	public final void run() {
		getBuffer().load();
		
		BookReader.setSpareBuffer(getBuffer());
		BookReader.setLoaderThread(null);
	}
}
