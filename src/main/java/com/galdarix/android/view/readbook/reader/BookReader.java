/*
 * Opens a .umd or .txt book and serves its text one char at a time, forward or backward, across
 * buffers of bufferSize. The constructor sets the static parser, format and encoding that every
 * TextBuffer reads, so one book is active at a time. readChar rolls between buffers through
 * ensureBuffer and loadBuffer; loadBuffer waits for the prefetch thread and reuses its spare
 * buffer when the index matches. seekTo and getPosition convert between an int position and a
 * buffer index plus charIndex.
 */
package com.galdarix.android.view.readbook.reader;

import java.io.EOFException;
import java.util.Hashtable;

/**
 * Reads a book's text through fixed-size character buffers; the buffer
 * following the current one is loaded on a background thread.
 */
public final class BookReader
{
	/**
	 * Index into currentBuffer's chars; -1 and the array length act as markers that make readChar
	 * roll to the previous or next buffer.
	 */
	public int charIndex;
	public int totalLength;
	
	public static int format = 1;
	
	protected static int bufferSize = 3072;
	public static int encoding = 7;
	
	public static BookFormat parser = null;
	
	/**
	 * Keyed by buffer index as a string; holds bytes TextBuffer moves across buffer boundaries.
	 */
	protected static Hashtable bufferCache = null;
	
	private static TextBuffer spareBuffer;
	private static BufferLoaderThread loaderThread = null;
	
	private TextBuffer currentBuffer;
	
	public String path = null;
	public String author = null;
	public String bookName = null;
	
	/**
	 * Highest index TextBuffer.load has read directly for aligned text; a larger jump makes it
	 * read the preceding buffer first.
	 */
	static int maxLoadedBuffer = 0;
	
	public BookReader(String path) throws Exception
	{
		this.path = path;

		if (path.toLowerCase().endsWith(".umd"))
		{
			parser = new ChunkedBookReader(path);
			encoding = 7;
			this.author = parser.getAuthor();
			this.totalLength = parser.getPageCount();
			
			// format becomes 3 with chapters, 1 without, and 2 for .txt; TextBuffer decodes with
			// -1 instead of encoding only for 1.
			if (parser.hasChapters())
			{
				format = 3;
			}
			else
			{
				format = 1;
			}
		}
		else if (path.toLowerCase().endsWith(".txt"))
		{
			parser = new FileBookSource(path);

			// Detect the text encoding from the first bytes of the file
			byte[] buf = new byte[1000];
			parser.read(buf, 0, 1000);

			encoding = new FormatDetector().detectEncoding(buf);
			this.totalLength = parser.getPageCount();
			
			format = 2;
		}
		
		this.bookName = parser.getTitle();
		
		bufferCache = new Hashtable(3);
		// A buffer the last book prefetched belongs to that book.
		setSpareBuffer(null);
	}
	
	public static void releaseParser() 
	{
		parser.close();
	}
	
	private void ensureBuffer(int index) throws EOFException,
			InterruptedException
	{
		if ((currentBuffer == null) || (index != currentBuffer.index))
		{
			if (index < 0)
			{
				throw new RuntimeException("Negative buffer num");
			}

			// Last valid buffer index: bufferSize 3072 and totalLength 6145 give 2, while 6144
			// divides evenly and gives 1.
			int lastBuffer = totalLength / bufferSize;
			
			if (totalLength % bufferSize == 0)
			{
				lastBuffer--;
			}
			
			if (index > lastBuffer)
			{
				throw new RuntimeException("Buffer num too large");
			}
			
			loadBuffer(index);

		}
	}
	
	private synchronized void loadBuffer(int index) throws EOFException,
			InterruptedException
	{
		if (index * bufferSize > totalLength - 1)
		{
			throw new EOFException();
		}
		
		// Polls every 200 ms until the prefetch thread has stored its buffer and cleared itself,
		// so the spare check below sees its result.
		while (getLoaderThread() != null)
		{
			Thread.sleep(200);
		}

		TextBuffer spare = getSpareBuffer();
		
		if ((spare != null) && (index == spare.index))
		{
			// Use loaded buffer
			currentBuffer = spare;
			setSpareBuffer(null);
		}
		else
		{
			// Load from scratch:
			currentBuffer = new TextBuffer(index, bufferSize);
			currentBuffer.load();
		}

		// Start up thread to load next page
		BufferLoaderThread thread = new BufferLoaderThread(index + 1,
				bufferSize);

		thread.setPriority(2);
		thread.start();

	}
	
	private char readChar() throws Exception
	{
		if (format != 2)
		{
			if ((getPosition() == totalLength)
					|| (getPosition() == -2))
			{
				throw new EOFException();
			}
		}
		
		// End of text: before the first char of buffer 0, or past the last char of the final
		// buffer.
		if ((charIndex == -1) && (currentBuffer.index == 0)
				|| ((charIndex == currentBuffer.getChars().length) && ((currentBuffer.index + 1)
						* bufferSize >= totalLength)))
		{
			throw new EOFException();
		}

		if (charIndex == -1)
		{
			// Need to read previous buffer
			if ((currentBuffer != null) && (currentBuffer.index > 0))
			{
				ensureBuffer(currentBuffer.index - 1);
				charIndex = (currentBuffer.getChars().length - 1);
			}
			else
			{
				throw new Exception("Cannot roll previous buffer");
			}
		}
		else if (charIndex == currentBuffer.getChars().length)
		{
			if ((currentBuffer != null)
					&& (((currentBuffer.index + 1) * bufferSize) < totalLength))
			{
				ensureBuffer(currentBuffer.index + 1);
				charIndex = 0;
			}
			else
			{
				throw new Exception("Cannot roll next buffer");
			}
		}
		return currentBuffer.getChars()[charIndex];
	}
	
	private static synchronized TextBuffer getSpareBuffer()
	{
		return spareBuffer;
	}
	
	private static synchronized BufferLoaderThread getLoaderThread()
	{
		return loaderThread;
	}
	
	public static synchronized void setSpareBuffer(TextBuffer buffer)
	{
		spareBuffer = buffer;
	}
	
	public static synchronized void setLoaderThread(BufferLoaderThread thread)
	{
		loaderThread = thread;
	}
	
	/**
	 * With encoding 7 and bufferSize 3072, position 6150 gives buffer 2 and charIndex 3; otherwise
	 * 0x20005 gives buffer 2 and charIndex 5. Out-of-range values are clamped, errors are printed,
	 * and the input position is returned unchanged.
	 */
	public final synchronized int seekTo(int position)
	{
		int index;
		// Positions hold the buffer index in the high 16 bits unless the text is UTF-16
		if ((encoding != 7)
				&& (encoding != 8))
		{
			index = position >> 16;
			this.charIndex = (position & 0xffff);
		}
		else
		{
			index = position / bufferSize;
			this.charIndex = (position % bufferSize) / 2;
		}
		
		int lastBuffer = totalLength / bufferSize;
		
		if (totalLength % bufferSize == 0)
		{
			lastBuffer--;
		}
		
		try
		{
			if (index < 0)
			{
				index = 0;
			}
			else if (index > lastBuffer)
			{
				index = lastBuffer;
			}
			ensureBuffer(index);
			if (this.charIndex < 0)
			{
				this.charIndex = 0;
			}
			else if (this.charIndex >= currentBuffer.getChars().length)
			{
				this.charIndex = currentBuffer.getChars().length - 1;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return position;
	}

	/**
	 * Returns the char at charIndex and then steps back, so passing a buffer's start sets the -1
	 * marker for the next call.
	 */
	public final char previousChar() throws Exception
	{
		char c = readChar();
		charIndex--;
		return c;
	}
	
	/**
	 * True past the last buffer, or in it at its final char; the length comes from currentBuffer,
	 * not the buffer the position names.
	 */
	public final boolean isAtEnd(int position)
	{
		int index;
		int indexOnPage;
		if ((encoding != 7)
				&& (encoding != 8))
		{
			index = position >> 16;
			indexOnPage = position & 0xffff;
		}
		else
		{
			index = position / bufferSize;
			indexOnPage = (position % bufferSize) / 2;
		}

		int chunkEnd = totalLength / bufferSize;
		
		if (totalLength % bufferSize == 0)
		{
			chunkEnd--;
		}
		
		int bufLength = currentBuffer.getChars().length;
		return (index > chunkEnd)
				|| (index == chunkEnd)
				&& ((currentBuffer != null) && (indexOnPage >= bufLength - 1));
	}

	public final char nextChar() throws Exception
	{
		char c = readChar();
		charIndex++;
		return c;
	}
	
	public final boolean isAtStart(int position)
	{
		int index;
		int indexOnPage;
		if ((encoding != 7)
				&& (encoding != 8))
		{
			index = position >> 16;
			indexOnPage = position & 0xffff;
		}
		else
		{
			index = position / bufferSize;
			indexOnPage = (position % bufferSize) / 2;
		}

		int chunkEnd = totalLength / bufferSize;
		
		if (totalLength % bufferSize == 0)
		{
			chunkEnd--;
		}
		return (index <= 0) && (indexOnPage <= 0);
	}
	
	/**
	 * Inverse of seekTo: buffer 2 and charIndex 3 give 6150 with encoding 7 or 8; in the shifted
	 * form a charIndex of 0 or below adds nothing.
	 */
	public final synchronized int getPosition()
	{
		int pos = 0;

		if (currentBuffer != null)
		{
			try
			{
				if ((encoding != 7)
						&& (encoding != 8))
				{
					pos = currentBuffer.index << 16;
					if (this.charIndex > 0)
					{
						pos += this.charIndex;
					}
				}
				else
				{
					pos = currentBuffer.index * bufferSize + (charIndex << 1);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return pos;
	}
	
	/**
	 * Outside encodings 7 and 8, charIndex is scaled to bufferSize units: buffer 1, charIndex 999
	 * of 2000 chars gives 3072 + 1536 = 4608.
	 */
	public final int getProgress()
	{
		int pos = 0;

		if ((encoding == 7)
				|| (encoding == 8))
		{
			pos = getPosition();
		}
		else
		{
			if ((currentBuffer != null) && (currentBuffer.getChars() != null)
					&& (currentBuffer.getChars().length > 0))
			{
				pos = currentBuffer.index
						* bufferSize
						+ (((this.charIndex + 1) * bufferSize) / currentBuffer
								.getChars().length);
			}
		}
		return pos;
	}
}
