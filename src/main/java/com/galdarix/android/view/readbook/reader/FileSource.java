/*
 * Holds a file path. openStream closes any earlier stream and returns a new one positioned at the
 * start, length reads the file size, and close marks the source closed and closes the current
 * stream.
 */
package com.galdarix.android.view.readbook.reader;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class FileSource {
	
	boolean isOpen = false;
	
	private File file;
	
	private String path;
	
	private DataInputStream stream;
	
	public FileSource(String path) {  		
		this.path = path; 		
		file = new File(path);		
		isOpen = true;
	}

	/**
	 * Closes any stream opened before and opens a new one at the start of the file.
	 */
	public final DataInputStream openStream() throws FileNotFoundException {
		if (this.stream != null) {
			try {
				this.stream.close();
				this.stream = null;
			} catch (Exception e) { 
				e.printStackTrace();
			}
		}
		
		// The stream is kept so that close and the next openStream can close it.
		this.stream = new DataInputStream(new FileInputStream(this.path));
		return this.stream;
	}
	
	public final long length() {
		return file.length();
	}
	
	public final void close() throws IOException {
		isOpen = false;
		
		if (stream != null) {
			stream.close();
			stream = null;
		}
	}
}
