/*
 * Fills a char array for one buffer index. load reads bufferSize bytes from BookReader.parser at
 * index × bufferSize, aligns byte boundaries through BookReader.bufferCache for format 2 with
 * encodings 0, 1 or 6, then decodes with TextDecoder and trims. When read returns -1, load sleeps
 * until onBytesLoaded supplies the chars instead.
 */
package com.galdarix.android.view.readbook.reader;

/**
 * A Buffer of characters.
 */
final class TextBuffer implements BufferListener {
	
	/**
	 * Static, so one flag is shared by every buffer, the prefetched one included.
	 */
	private static volatile boolean waitingForData = false;
	
	volatile int index;
	
	private volatile int size;
	
	private char[] chars;
	
	public TextBuffer(int index, int size) {
		this.index = index;
		this.size = size;
	}
	
	private synchronized void setChars(char[] list) {
		this.chars = list;
	}
	
	/**
	 * Joins bytes carried over from the previous buffer and cuts off a trailing
	 * incomplete character, keeping it for the next buffer.
	 */
	private byte[] alignBytes(byte[] in) {
		boolean hasNext = false;

		if (BookReader.bufferCache.containsKey(String.valueOf(this.index))) {
			byte[] prevBytes = (byte[]) BookReader.bufferCache.get(String.valueOf(this.index));
			
			if (prevBytes != null)  {
				byte[] data = new byte[in.length + prevBytes.length];

				System.arraycopy(prevBytes, 0, data, 0, prevBytes.length);
				System.arraycopy(in, 0, data, prevBytes.length, in.length);

				in = data;
			}
		}

		// When the next buffer's carry is known, exactly that many bytes are cut: 3074 bytes with
		// a 1-byte carry keep 3073.
		if (BookReader.bufferCache.containsKey(String.valueOf(this.index + 1))) {
			hasNext = true;
			
			byte[] nextBytes = (byte[]) BookReader.bufferCache.get(String.valueOf(this.index + 1));
			
			if (nextBytes != null) {
				int newLen = in.length - nextBytes.length;

				if (newLen > 0) {
					byte[] data = new byte[newLen];
					System.arraycopy(in, 0, data, 0, newLen);

					in = data;

					return in;
				}
			}
		}

		int idx = in.length;

		// Scanning back from the end, these loops find where to cut; bytes after idx are carried
		// to the next buffer.
		if (BookReader.encoding == 0
				|| BookReader.encoding == 1) {
			for (; idx > 1; idx--) {
				int value = in[idx - 1] & 0xFF;
				
				// For 0 and 1 the scan stops after a byte below 0x7f other than carriage return,
				// or after the listed two-byte pair; bytes ending 0x41 0xB0 leave 0xB0 to carry.
				if ((value < 0x7f && value != '\r') || (value == 0x00ac && (in[idx - 2] & 0xFF) == 0x00a3)) {
					break;
				}
			}
		} 
		else if (BookReader.encoding == 6) {
			if (idx > 0) {
				// For 6 the scan stops after a byte with its top bit clear, or where the last two
				// or three bytes match the masks below.
				for (; idx > 3; idx--) {
					int value = in[idx - 1] & 0xFF;
					if ((value & 0x7f) == value) break;
					
					int value2byte = in[idx - 2] & 0xFF;
					boolean is2ByteCons = (((value2byte & 0xDF) == value2byte) && ((value & 0xBF) == value));
					if (is2ByteCons) break;

					int value3byte = in[idx - 3] & 0xFF;
					boolean is3ByteCons = ((value3byte & 0xEF) == value3byte) && ((value2byte & 0xBF) == value2byte) && ((value & 0xBF) == value);
					if(is3ByteCons) break;
				}
			}
		} 
		else {
			return in;
		}

		int pos = idx;
		int len = in.length - idx;

		if (pos == 0 || len <= 0)
			return in;

		byte[] part = new byte[pos];
		System.arraycopy(in, 0, part, 0, pos);

		// An existing carry for the next index is never overwritten.
		if (!hasNext) {
			byte[] nextPart = new byte[len];
			System.arraycopy(in, pos, nextPart, 0, len);
			BookReader.bufferCache.put(String.valueOf(this.index + 1), nextPart);
		}

		in = part;

		return in;
	}
	
	public final void load() {
		byte[] bytes = new byte[size];
		int count = 0;

		BookReader.parser.listener = this;
		waitingForData = true;

		boolean retry = ((BookReader.format == 2)
				&& ((BookReader.encoding == 0)
						|| (BookReader.encoding == 1) || (BookReader.encoding == 6)));

		// When jumping ahead, the preceding buffer is read too so its carried-over bytes are known
		if (retry && ((this.index - BookReader.maxLoadedBuffer) > 1)) {
			int currentIndex = this.index;
			// Example: index 5, maxLoadedBuffer 2, no carry for 5: buffers 4 then 5 are read so
			// that 5 gets 4's carry; with a carry stored, only 5 is read.
			int retryStep = 2;

			if (BookReader.bufferCache.containsKey(String.valueOf(this.index))) {
				retryStep--;
			} else {
				this.index--;
			}

			byte[] aryBuf = null;
			for (int i = 0; i < retryStep; i++) {
				count = BookReader.parser.read(bytes, this.index * BookReader.bufferSize, bytes.length);
				aryBuf = alignBytes(bytes);

				bytes = new byte[size];
				this.index++;
			}

			bytes = aryBuf;
			this.index = currentIndex;
		} else {
			count = BookReader.parser.read(bytes, this.index * BookReader.bufferSize, bytes.length);

			if (retry) {
				bytes = alignBytes(bytes);

				if (this.index > BookReader.maxLoadedBuffer) {
					BookReader.maxLoadedBuffer = this.index;
				}
			}
		}

		if (count != -1) {
			waitingForData = false;

			String str = null;

			if (BookReader.format != 1) {
				str = TextDecoder.decode(bytes, BookReader.encoding);
			} else {
				str = TextDecoder.decode(bytes, -1);
			}

			// trim drops leading and trailing whitespace, so the array may be shorter than the
			// bytes decoded.
			setChars(str.trim().toCharArray());
		} else {
			// Wait until the data arrives through onBytesLoaded

			while (waitingForData) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Decodes like load and ends its wait by clearing the shared flag.
	 */
	@Override
	public final void onBytesLoaded(byte[] bytes) {
		
		String str = null;

		if (BookReader.format != 1) {
			str = TextDecoder.decode(bytes, BookReader.encoding);
		} else {
			str = TextDecoder.decode(bytes, -1);
		}

		char[] list = str.trim().toCharArray();

		setChars(list);
		waitingForData = false;
	}
	
	public final synchronized char[] getChars() {
		return this.chars;
	}
}
