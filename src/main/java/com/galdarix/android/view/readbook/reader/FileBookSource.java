/*
 * Serves a local file's bytes as a BookFormat: the byte size is the page count, the file name is
 * the title and the author is fixed, with no chapters, images or cover. The constructor throws if
 * the file cannot be opened. read keeps one open stream and a byte position. It skips forward from
 * that position, or reopens the stream and skips from the start for an earlier offset.
 */
package com.galdarix.android.view.readbook.reader;

import android.graphics.Bitmap;

import com.galdarix.android.ApiClient;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class FileBookSource extends BookFormat {
	private FileSource reader;

	private int fileSize;

	private DataInputStream stream;

	private int position = 0;

	private String path;

	public FileBookSource(String path) throws Exception {
		this.path = path;
		if (!open(path)) {
			throw new Exception();
		}
	}

	@Override
	public final void close() {
		try {
			if (stream != null)
				stream.close();
			if (reader != null)
				reader.close();
			stream = null;
			reader = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final int getVersion() {
		return 0;
	}

	@Override
	public final String getTitle() {
		if (path != null) {
			// For "/books/a.txt" the title is "a"; for "/v1.0/book" the last '.' comes before the
			// last '/', so the title is "book".
			int start = path.lastIndexOf('/');
			int end = path.lastIndexOf('.');
			// When the path has no '.' or the last '.' comes before the last '/', the title runs to the end.
			if (end <= start) {
				end = path.length();
			}
			return path.substring(start + 1, end);
		}
		return path;
	}

	@Override
	public final String getAuthor() {
		return "未知";
	}

	@Override
	public final Bitmap getCover() {
		return null;
	}

	@Override
	public final int getPageCount() {
		return fileSize;
	}

	@Override
	public final Vector getChapters() {
		return new Vector();
	}

	@Override
	public final Vector getImageList() {
		return new Vector();
	}

	@Override
	public final boolean hasChapters() {
		return false;
	}

	@Override
	public final Bitmap getPageImage(int i) {
		return null;
	}

	@Override
	public final int read(byte[] filebuf, int start, int bufsize) {
		int i = 0;

		if (start < 0 || start > fileSize) {
			return i;
		}

		// This is for back
		if (start < position) {
			// An earlier offset cannot be reached by skipping forward, so the stream is reopened
			// and skipped from byte 0.
			seekTo(start, true);
			position = 0;
		} else {
			seekTo(start - position, false);
		}

		// Example: with fileSize 1,200,000 and start 1,024,000, a bufsize of 512,000 is clipped to
		// 176,000.
		if (start + bufsize > fileSize) {
			bufsize = fileSize - start;
		}

		byte[] buffer = new byte[bufsize];
		int len = 0;
		int count = 0;
		int offbyte = 16384;

		if (offbyte > bufsize) {
			try {
				stream.read(buffer);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Large reads go in 16384-byte chunks: 176,000 bytes is 10 chunks (163,840 bytes) plus
			// a final read of 12,160.
			if ((len = (bufsize / offbyte)) > 0) {
				for (int j = 0; j < len; j++) {
					byte[] bf = new byte[offbyte];
					try {
						stream.read(bf);
						System.arraycopy(bf, 0, buffer, count, offbyte);
						count += offbyte;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				byte[] bf = new byte[bufsize - count];
				try {
					stream.read(bf);
					System.arraycopy(bf, 0, buffer, count, bufsize - count);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		System.arraycopy(buffer, 0, filebuf, 0, buffer.length);
		// The next read compares its start with this position to choose between skipping forward
		// and reopening.
		position = buffer.length + start;

		System.gc();

		// Returns the number of bytes copied into the caller's buffer.
		i = buffer.length;

		return i;
	}

	private void seekTo(int pos, boolean reopen) {
		if (reopen) {
			try {
				stream.close();
				stream = reader.openStream();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			ApiClient.skipBytes(stream, pos);
		} else {
			ApiClient.skipBytes(stream, pos);
		}
	}

	/**
	 * Sets fileSize from the source length cast to int; any exception returns false, which makes
	 * the constructor throw.
	 */
	private boolean open(String s) {
		boolean i = false;

		try {
			reader = new FileSource(s);
			stream = reader.openStream();
			fileSize = (int) reader.length();
			i = true;
		} catch (Exception ioexception) {
			return i;
		}

		return i;
	}
}
