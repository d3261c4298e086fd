/*
 * Turns a byte array into a String according to an encoding code. Codes 7 and 8 read two-byte
 * units low byte first and high byte first, 6 decodes UTF-8 by hand, 1 and 0 use the gbk and
 * gb2312 charsets, and 9 uses the platform default. Any other code goes through decodeLittleEndian
 * and is cut at the first NUL. The GBK and GB2312 paths switch to a lookup table once charTable is
 * loaded, or when the charset throws; the table is static, loaded lazily and shared by later
 * calls.
 */
package com.galdarix.android.view.readbook.reader;

import com.galdarix.android.common.application.ApplicationData;

import java.io.InputStream;

public final class TextDecoder {
	public static char[][] charTable = null;

	public static String decode(byte abyte0[], int i) {
		String s = "";
		if (i == 7) {// UniCode(LittleEndian)
			if (abyte0 == null)
				return s;
			StringBuffer stringbuffer = new StringBuffer("");
			int k = 0;
			// Each step consumes two bytes; the pair 0xFF 0xFE and the carriage-return pair 13, 0
			// each become a space.
			do {
				if (k >= abyte0.length) {
					s = stringbuffer.toString();
					break;
				}
				byte byte0 = abyte0[k++];
				byte byte1 = abyte0[k++];
				if (byte0 == -1 && byte1 == -2)
					stringbuffer.append(' ');
				else if ((byte0 == 13) && (byte1 == 0))
					stringbuffer.append(' ');
				else
					stringbuffer.append((char) ((byte1 << 8) & 0xff00 | byte0
							& 0xff));
			} while (true);
		} else if (i == 8) {
			s = decodeBigEndian(abyte0);
		} else if (i == 6)
			s = decodeUtf8(abyte0);
		else if (i == 1)
			s = decodeGbk(abyte0);
		else if (i == 0)
			s = decodeGb2312(abyte0);
		else if (i == 9) {
			s = decodePlatform(abyte0);
		} else {
			if (abyte0 != null)
				s = decodeLittleEndian(abyte0, abyte0.length);
			int j = s.indexOf(0);
			if (j < 0)
				j = s.length();
			s = s.substring(0, j);
		}

		return s;
	}

	private static String decodeBigEndian(byte abyte0[]) {
		String s = "";
		if (abyte0 != null) {
			StringBuffer stringbuffer = new StringBuffer("");
			int i = 0;
			do {
				if (i >= abyte0.length) {
					s = stringbuffer.toString();
					break;
				}
				byte byte0 = abyte0[i++];
				byte byte1 = abyte0[i++];
				if (byte0 == -2 && byte1 == -1) {
					stringbuffer.append(' ');
				} else if (byte0 == 0 && byte1 == 13) {
					stringbuffer.append(' ');
				} else {
					char c = (char) ((byte0 << 8) & 0xff00 | byte1 & 0xff);
					stringbuffer.append(c);
				}
			} while (true);
		}
		return s;
	}

	private static String decodeUtf8(byte abyte0[]) {
		try {
			int size = abyte0.length;
			StringBuffer sb = new StringBuffer();
			char c = 0;
			for (int i = 0; i < size; ++i) {
				// The lead byte's high bits give the sequence length; a sequence cut off by the
				// end of the array ends the loop without being appended, and a byte matching no
				// lead pattern becomes '?'.
				if ((abyte0[i] & 0x80) == 0) {
					c = (char) (abyte0[i]);
				} else if ((abyte0[i] & 0xE0) == 0xC0) {
					c = 0;
					c |= ((abyte0[i] & 0x1f) << 6);
					if (++i >= size)
						break;
					c |= (abyte0[i] & 0x3f);
				} else if ((abyte0[i] & 0xF0) == 0xE0) {
					c = 0;
					c |= ((abyte0[i] & 0xf) << 12);
					if (++i >= size)
						break;
					c |= ((abyte0[i] & 0x3f) << 6);
					if (++i >= size)
						break;
					c |= (abyte0[i] & 0x3f);
				} else if ((abyte0[i] & 0xF8) == 0xF0) {
					c = 0;
					c |= ((abyte0[i] & 0x7) << 18);
					if (++i >= size)
						break;
					c |= ((abyte0[i] & 0x3f) << 12);
					if (++i >= size)
						break;
					c |= ((abyte0[i] & 0x3f) << 6);
					if (++i >= size)
						break;
					c |= (abyte0[i] & 0x3f);
				} else {
					c = '?';
				}
				sb.append(c);
			}
			return sb.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	private static String decodeLittleEndian(byte abyte0[], int i) {
		StringBuffer stringbuffer1 = new StringBuffer();
		// An odd length, or a length outside 1 to abyte0.length, yields an empty string; the unit
		// 41 + (32 << 8), char 0x2029, becomes '\n'.
		if (i % 2 != 0)
			return stringbuffer1.toString();
		if (abyte0.length <= 0)
			return stringbuffer1.toString();
		if (i > 0 && i <= abyte0.length) {
			for (int j = 0; j < i / 2; j++) {
				char c = 0;
				int k = abyte0[0 + (j << 1)];
				if (k < 0)
					k += 256;
				int l = abyte0[0 + (j << 1) + 1] << 8;
				if (l < 0)
					l += 65536;
				c = (char) (k + l);
				if (k == 41 && l == 8192) {
					c = '\n';
				}
				stringbuffer1.append(c);
			}

			return stringbuffer1.toString();
		} else {
			return stringbuffer1.toString();
		}
	}

	private static String decodeGbk(byte abyte0[]) {
		String s;
		try {
			if (charTable == null)
				s = new String(abyte0, "gbk");
			else
				s = decodeGbkWithTable(abyte0);
		} catch (Exception _ex) {
			s = decodeGbkWithTable(abyte0);
		}
		return s;
	}

	private static String decodeGb2312(byte abyte0[]) {
		String s;
		try {
			if (charTable == null)
				s = new String(abyte0, "gb2312");
			else
				s = decodeGbkWithTable(abyte0);
		} catch (Throwable throwable) {
			s = decodeGbkWithTable(abyte0);
		}
		return s;
	}

	private static String decodePlatform(byte abyte0[]) {
		String s = null;
		try {
			s = new String(abyte0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return s;
	}

	// Decodes GBK bytes through a lookup table loaded from the "/gbk" asset
	private static String decodeGbkWithTable(byte abyte0[]) {
		if (abyte0 == null)
			return "";
		if (charTable == null) {
			// The asset holds 126 rows of 191 chars at two bytes each, low byte first, so 48132
			// bytes; if loading fails, charTable is reset to null and the call returns an empty
			// string.
			charTable = new char[126][191];
			try {
				InputStream filein = ApplicationData.instance.getAssets().open(
						"/gbk");
				byte abyte1[] = new byte[48132];
				filein.read(abyte1);
				filein.close();
				int i1 = 0;
				for (int i = 0; i < 126; i++)
					for (int j = 0; j < 191; j++) {
						int k = abyte1[i1];
						if (k < 0)
							k += 256;
						i1++;
						int l = abyte1[i1];
						if (l < 0)
							l += 256;
						i1++;
						charTable[i][j] = (char) ((l << 8) + k);
					}

			} catch (Exception e) {
				charTable = null;
			}
			System.gc();
		}
		if (charTable == null)
			return "";
		StringBuffer stringBuffer = new StringBuffer();
		int i = 0;
		do {
			if (i >= abyte0.length)
				break;
			// A byte with the high bit set starts a pair: the row is its unsigned value minus 129
			// and the column is the next byte's unsigned value minus 64, so 0xB0 0xA1 reads
			// charTable[47][97]; an index outside the table and a lone final lead byte each give a
			// space.
			if (abyte0[i] < 0) {
				if (i == abyte0.length - 1) {
					stringBuffer.append(" ");
					break;
				}
				try {
					int j = abyte0[i] + 256 - 129;
					int k;
					if (abyte0[i + 1] >= 0) {
						k = abyte0[i + 1] - 64;
					} else {
						k = abyte0[i + 1] + 256 - 64;
					}

					stringBuffer.append(charTable[j][k]);
				} catch (Exception _ex) {
					stringBuffer.append(" ");
				}
				i += 2;
			} else if (abyte0[i] > 0) {
				stringBuffer.append((char) abyte0[i]);
				i++;
			} else {
				i++;
			}
		} while (true);
		System.gc();
		return stringBuffer.toString();
	}

}
