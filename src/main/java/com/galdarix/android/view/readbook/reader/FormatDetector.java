package com.galdarix.android.view.readbook.reader;

/**
 * Guesses the encoding of a text file from its first bytes and answers the code TextDecoder
 * takes: 7 for UTF-16LE (FF FE), 8 for UTF-16BE (FE FF), 6 for UTF-8 (EF BB BF, or bytes that
 * all form UTF-8 sequences), and 1 (GBK) for anything else. A UMD book (its magic 89 9B 9A DE)
 * also answers 7, so BookConverter leaves it as it is.
 */
public final class FormatDetector {

	public final int detectEncoding(byte[] head) {
		// Example: the sample E4 B8 AD has no mark, passes isUtf8 (E4 leads two continuation
		// bytes) and answers 6.
		if (head.length >= 4 && (head[0] & 0xff) == 0x89 && (head[1] & 0xff) == 0x9b
				&& (head[2] & 0xff) == 0x9a && (head[3] & 0xff) == 0xde) {
			return 7;
		}
		if (head.length >= 2 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xfe) {
			return 7;
		}
		if (head.length >= 2 && (head[0] & 0xff) == 0xfe && (head[1] & 0xff) == 0xff) {
			return 8;
		}
		if (head.length >= 3 && (head[0] & 0xff) == 0xef && (head[1] & 0xff) == 0xbb
				&& (head[2] & 0xff) == 0xbf) {
			return 6;
		}
		return isUtf8(head) ? 6 : 1;
	}

	/**
	 * A sequence cut off by the end of the sample still counts; a zero byte ends the sample (the
	 * buffer of a short file is padded with zeros).
	 */
	private static boolean isUtf8(byte[] b) {
		int i = 0;
		while (i < b.length && b[i] != 0) {
			int c = b[i] & 0xff;
			// C0, C1, F5 to FF and a continuation byte in lead position all answer -1, which means
			// not UTF-8.
			int follow = c < 0x80 ? 0 : c >= 0xc2 && c <= 0xdf ? 1 : c >= 0xe0 && c <= 0xef ? 2
					: c >= 0xf0 && c <= 0xf4 ? 3 : -1;
			if (follow < 0) {
				return false;
			}
			// A sequence cut off by the end of the array is not read past it.
			for (int k = 1; k <= follow && i + k < b.length; k++) {
				if ((b[i + k] & 0xc0) != 0x80) {
					return false;
				}
			}
			i += follow + 1;
		}
		// An empty sample, or one starting with a zero byte, counts as UTF-8.
		return true;
	}
}
