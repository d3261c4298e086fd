/*
 * Reads one window of a chapter that is stored as gzip-compressed UTF-16 text behind a header, and
 * turns that window into TextChar elements. openStream checks the first four bytes against a magic
 * string and skips the header fields, which leaves the stream at the gzip body. getPageSize
 * decompresses the whole body once, counts the chars and caches the count in pageCount. parse uses
 * pageCount, offset, length and type to choose the byte window it reads. Positions and sizes stay
 * in chars and are doubled to bytes only when skipping or reading.
 */
package com.galdarix.android.view.reader.chapter;

import com.galdarix.android.view.reader.layout.PageElement;
import com.galdarix.android.view.reader.layout.TextChar;
import com.galdarix.android.view.reader.text.TextRange;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public final class GzipChapterLoader extends PageReader {
	
	/**
	 * Reads the first two bytes as an unsigned little-endian 16-bit value, so bytes 0x10 and 0x01
	 * give 16 + 256 = 272. Any later bytes in the array are ignored.
	 */
	private static int readLength(byte[] src) {
		int length = 0;
		for (int i = 0; i < 2; i++) {
			int number = src[i] < 0 ? (src[i] + 256) : (int)src[i];
			length += number << (i << 3);
		}
		return length;
	}
	
	private static void skipBytes(InputStream stream, int skip) throws IOException {
		// Callers pass a char count, and this doubles it into bytes.
		skip <<= 1;
		while (skip > 0) {
			// Allocates the whole skip at once, and stops at end of stream.
			int n = stream.read(new byte[skip]);
			if (n == -1) {
				break;
			}
			skip -= n;
		}
	}

	/**
	 * 解码UTF-16字节数组
	 */
	private static TextChar[] decodeChars(byte[] src) {
		TextChar[] destry = null;
		try {
			if (src != null && src.length != 0) {
				// Each pair is read low byte first, and an odd trailing byte is dropped.
				final int len = src.length / 2;
				destry = new TextChar[len];
				for (int i = 0; i < len; i++) {
					byte low = src[i << 1];
					byte hig = src[(i << 1) + 1];
					destry[i] = new TextChar();
					if (low == (byte) 0xff && hig == (byte) 0xfe) { // 补丁：确保BOM为空格！UTF-16格式文件开头有标志符为 FF FE
                        destry[i].setChar(' ');
					} else if (low == 13 && hig == 0) { // 补丁：确保回车为空格！回车是由 0D 00 组成的 char
                        destry[i].setChar(' ');
					} else {
						// Masks both bytes before combining them, so 0x41 0x00 gives 'A' and sign
						// extension cannot leak into the high bits.
						int c = low & 0xff | (hig << 8) & 0xff00;
						destry[i].setChar((char) c);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return destry;
	}

	private InputStream openStream() throws IOException {
		InputStream result = new FileInputStream(path);
		byte[] temp = new byte[4];
		result.read(temp, 0, 4);
		// Returns null when the magic string does not match; otherwise the reads below discard a
		// 4-byte field, an 8-byte length field, a block of that length and two more 8-byte fields.
		if (!"tadu".equals(new String(temp, "utf-8"))) {
			result = null;
		} else {
			result.read(new byte[4], 0, 4);
			temp = new byte[8];
			result.read(temp, 0, 8);
			// The size of the variable block that is skipped next comes from only the low two
			// bytes of this 8-byte field.
			int length = readLength(temp);
			result.read(new byte[length], 0, length);
			result.read(new byte[8], 0, 8);
			result.read(new byte[8], 0, 8);
		}
		return result;
	}
	
	/**
	 * 取出指定范围内的字符数组
	 */
	@Override
	public final PageElement[] parse() throws TextRange, IOException {
		TextChar[] destry = null;
		try {
			if (pageCount == 0) {
				pageCount = getPageSize();
			}
			if (0 == pageCount) {
				throw new TextRange("chapterSize is zero :" + path, (byte) 0);
			}			
			// length counts chars, so one page in bytes is twice that.
			final int SINGLE_PAGE_SIZE = length << 1;
			int size = 0; // 字节流长度
			InputStream rawStream = null;
			GZIPInputStream gzipInputStream = null;
			if (type == 0) { // 从 offset 向后读取
				if (pageCount - offset > length) { // 充足的长度显示一页
					size = SINGLE_PAGE_SIZE;
				} else {
					// Near the end, only the remaining chars are read: pageCount 100, offset 90
					// and length 20 give (100 - 90) << 1 = 20 bytes, because minus binds tighter
					// than the shift.
					size = pageCount - offset << 1;
				}
				rawStream = openStream();
				gzipInputStream = new GZIPInputStream(rawStream);
				skipBytes(gzipInputStream, offset);// skip the before bytes
			} else {
				rawStream = openStream();
				gzipInputStream = new GZIPInputStream(rawStream);
				if (offset >= pageCount) { // offset has exceeded the range
					// The reset is stored in the field, so later calls also see offset 0.
					offset = 0;
				}
				if (offset > length) { // a full page lies before offset
					size = SINGLE_PAGE_SIZE;
					// Reads the page that ends at offset: offset 500 and length 200 skip 300 chars
					// and then read 400 bytes.
					skipBytes(gzipInputStream, offset - length);
				} else if (offset == 0) { // file head: load the last page
					if (pageCount > length) {
						size = SINGLE_PAGE_SIZE;
						// At offset 0, a backward read takes the final page: pageCount 1000 and
						// length 200 skip 800 chars.
						skipBytes(gzipInputStream, pageCount - length);
					} else {
						size = pageCount << 1;
					}
				} else { // nearly the file head
					// Less than a page lies before offset, so the chars from the start up to
					// offset are read without skipping.
					size = offset << 1;
				}
			}			
			byte[] temp = new byte[size];
			int pos = 0;
			while (pos < size) {
				byte[] buf = null;
				if (size - pos > 1000) {
					buf = new byte[1000];
				} else {
					buf = new byte[size - pos];
				}
				int len = gzipInputStream.read(buf);
				if (-1 == len) {
					break;
				}
				System.arraycopy(buf, 0, temp, pos, len);
				pos += len;
			}
			gzipInputStream.close();
			if (null != rawStream) {
				rawStream.close();
			}
			// A short read leaves destry null, so the caller gets null instead of a partial page.
			if (pos == size) {
				destry = decodeChars(temp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A TextRange passes through unchanged, and any other failure becomes a TextRange with
			// a generic message.
			if(e instanceof TextRange) {
				throw e;
			} else {
			    throw new TextRange("read error", (byte) 0);
			}
		} 
		return destry;
	}
	
	/**
	 * 获取总的内容长度
	 */
	@Override
	public final int getPageSize() {
		if (pageCount == 0) {
			try {
				InputStream rawStream = openStream();
				GZIPInputStream gzipInputStream = new GZIPInputStream(rawStream);
				byte[] buf = new byte[1024];
				int count = 0;
				int temp = 0;
				while ((temp = gzipInputStream.read(buf, 0, buf.length)) != -1) {
					count += temp;
				}
				// Decompressed bytes are halved to get chars. The result is cached, but a failure
				// or an empty body leaves it at 0, so the next call decompresses again.
				pageCount = count / 2;
				gzipInputStream.close();				
				if (null != rawStream) {
					rawStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pageCount;
	}

}
