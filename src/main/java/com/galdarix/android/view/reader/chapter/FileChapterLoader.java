package com.galdarix.android.view.reader.chapter;

import com.galdarix.android.view.reader.layout.PageElement;
import com.galdarix.android.view.reader.layout.TextChar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Reads a gzip-compressed UTF-16 file with no header, and sizes it by its decompressed length.
 */
public final class FileChapterLoader extends PageReader {

	private static void skipBytes(InputStream stream, int skip) throws IOException {
		while (skip > 0) {
			int n = stream.read(new byte[skip]);
			if (n < 0) {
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

	private InputStream openFile() throws FileNotFoundException {
		return new FileInputStream(this.path);
	}
	
	/**
	 * 取出指定范围内的字符数组
	 */
	@Override
	public final PageElement[] parse() {
		TextChar[] destry = null;
		try {
			if (pageCount == 0) {
				pageCount = getPageSize();
			}
			if (0 == pageCount) {
				throw new Exception();
			}			
			final int SINGLE_PAGE_SIZE = length << 1;
			int size = 0; // 字节流长度
			InputStream rawStream = null;
			GZIPInputStream gzipInputStream = null;
			if (type == 0) { // 从 offset 向后读取
				if (pageCount - offset > length) { // 充足的长度显示一页
					size = SINGLE_PAGE_SIZE;
				} else {
					size = pageCount - offset << 1;
				}
				rawStream = openFile();
				gzipInputStream = new GZIPInputStream(rawStream);
				// This skip is in bytes, while offset is a char count, so it is doubled.
				skipBytes(gzipInputStream, offset << 1);// skip the before bytes
			} else {
				rawStream = openFile();
				gzipInputStream = new GZIPInputStream(rawStream);
				if (offset >= pageCount) { // offset has exceeded the range
					offset = 0;
				}
				if (offset > length) { // a full page lies before offset
					size = SINGLE_PAGE_SIZE;
					skipBytes(gzipInputStream, offset - length << 1);
				} else if (offset == 0) { // file head
					if (pageCount > length) {
						size = SINGLE_PAGE_SIZE;
						// offset is 0 here, so the skip amount is negative and nothing is skipped;
						// this reads the first page.
						skipBytes(gzipInputStream, offset - length);
					} else {
						size = pageCount << 1;
					}
				} else { // nearly the file head
					size = offset << 1;
				}
			}			
			byte[] temp = new byte[size];
			int pos = 0;
			while (pos < size) {
				byte[] buf;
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
			if (pos == size) {
				destry = decodeChars(temp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return destry;
	}
	
	@Override
	public final int getPageSize() {
		if (pageCount == 0) {
			try {
				// The decompressed byte count is halved to get the char count.
				InputStream in = new GZIPInputStream(openFile());
				long total = 0;
				try {
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) != -1) {
						total += n;
					}
				} finally {
					in.close();
				}
				pageCount = (int) (total / 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pageCount;
	}

}
