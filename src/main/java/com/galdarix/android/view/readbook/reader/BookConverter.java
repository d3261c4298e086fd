/*
 * Rewrites a text file in place as UTF-16LE when its detected encoding code is not 7. It detects
 * the encoding from the first 1000 bytes, then decodes the file in 512000-byte blocks and appends
 * each block's text to a "td_"-prefixed sibling file, which then takes the original's name. For
 * gb2312, gbk and utf-8, the static pendingBytes map carries the bytes of a character split at a
 * block boundary, keyed by the index of the block they are prepended to. Blocks are therefore
 * decoded in ascending order.
 */
package com.galdarix.android.view.readbook.reader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Hashtable;

public final class BookConverter {
	private static BookFormat currentSource = null;
	private static Hashtable<String, byte[]> pendingBytes = new Hashtable<String, byte[]>(
			3);

	private int totalLength = 0;
	private static int encoding = 7;
	private static int blockSize = 512000;
	private int currentBlock = 0;
	/**
	 * Furthest block decoded through the in-order path; convert resets it to 0 with pendingBytes
	 * before each run.
	 */
	private static int highestBlock = 0;

	public final void convert(String filename) {
		try {
			pendingBytes.clear();
			highestBlock = 0;

			currentSource = new FileBookSource(filename);

			byte[] cached = new byte[1000];

			currentSource.read(cached, 0, 1000);
			encoding = new FormatDetector().detectEncoding(cached);
			if (encoding != 7) {
				totalLength = currentSource.getPageCount();
				// Index of the last block: 1,024,000 bytes gives 2, reduced to 1 because it
				// divides evenly, so blocks 0 and 1 are written; 1,024,001 bytes keeps 2 for a
				// one-byte third block.
				int length = totalLength / blockSize;
				if ((totalLength % blockSize) == 0) {
					length--;
				}

				File file = new File(filename);
				String mName = file.getName();
				String mFileName = file.getParent() + "/" + "td_" + mName;

				file = new File(mFileName);

				// An existing temporary file is deleted and recreated, so appending starts from an
				// empty file.
				if (!file.exists()) {
					file.createNewFile();
				} else {

					if (file.exists()) {
						file.delete();
					}

					file.createNewFile();
				}

				for (int i = 0; i <= length; i++) {
					currentBlock = i;
					appendToFile(file, decodeCurrentBlock());
				}

				File oldsource = new File(filename);
				oldsource.delete();
				file.renameTo(new File(filename));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private String decodeCurrentBlock() {
		byte[] gbu = new byte[blockSize];

		// gb2312 (0), gbk (1) and utf-8 (6) can split a character across blocks
		boolean multiByteEnc = false;
		if (encoding == 0 || encoding == 1 || encoding == 6)
			multiByteEnc = true;

		int bytes_read = -1;
		// Out-of-order access: when this block's carried prefix is not stored yet, the previous
		// block is decoded first (count 2) so its tail gets recorded, and only the last pass's
		// bytes are kept.
		if (multiByteEnc && (currentBlock - highestBlock > 1)) {
			int temp = currentBlock;
			int count = 1;
			if (!pendingBytes.containsKey(String.valueOf(temp))) {
				count = 2;
				currentBlock -= 1;
			}

			byte[] rbyte = null;
			for (int i = 0; i < count; i++) {
				bytes_read = currentSource.read(gbu, currentBlock * blockSize,
						gbu.length);
				rbyte = carryPartialBytes(gbu);
				gbu = new byte[blockSize];
				currentBlock++;
			}
			currentBlock = temp;
			gbu = rbyte;
		} else {
			bytes_read = currentSource.read(gbu, currentBlock * blockSize,
					gbu.length);
			if (multiByteEnc) {
				gbu = carryPartialBytes(gbu);
				if (currentBlock > highestBlock) {
					highestBlock = currentBlock;
				}
			}
		}

		String decoded = null;
		if (bytes_read != -1) {
			// On the last block the source copies fewer than blockSize bytes, so the rest of gbu
			// stays zero.
			if ((currentBlock + 1) * blockSize >= totalLength) {
				// Last block: cut off the trailing zero bytes
				int size = gbu.length;
				int head_count = 0;
				// head_count ends at the start of the final run of zeros: for a, b, 0, 0 the bytes
				// a and b set it to the length, the first zero sets it to 2, and the second keeps
				// it, so 2 bytes are decoded.
				for (int i = 0; i < gbu.length; i++) {
					if (gbu[i] == 0) {
						if (head_count == gbu.length) {
							head_count = i;
						}
					} else {
						head_count = gbu.length;
					}
				}
				size = head_count;
				byte[] temp_byte = new byte[size];
				for (int i = 0; i < size; i++) {
					temp_byte[i] = gbu[i];
				}
				decoded = TextDecoder.decode(temp_byte, encoding);
			} else {
				decoded = TextDecoder.decode(gbu, encoding);
			}
		}

		return decoded;
	}

	/**
	 * Opens the file for appending and writes 0xFF 0xFE straight to the stream before the writer
	 * adds the text as UTF-16LE, so every block starts with that pair; TextDecoder turns the pair
	 * into a space under code 7. Failures are rethrown unchecked, and convert's catch then ends
	 * the loop.
	 */
	private static String appendToFile(File file, String text) {
		FileOutputStream fos = null;
		BufferedWriter bw = null;
		try {
			fos = new FileOutputStream(file, true);
			bw = new BufferedWriter(new OutputStreamWriter(fos, "UTF-16LE"));
			byte[] head = { (byte) 0xff, (byte) 0xfe };
			fos.write(head);
			bw.write(text);
			bw.close();
			fos.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		return "";
	}

	// Prepends the bytes held back from the previous block and holds back an
	// incomplete multi-byte character at the end of this block for the next one
	private byte[] carryPartialBytes(byte[] dBytes) {
		if (pendingBytes.containsKey(String.valueOf(currentBlock))) {
			byte[] previous = pendingBytes.get(String.valueOf(currentBlock));
			if (previous != null) {
				byte[] nonpartial = new byte[dBytes.length + previous.length];
				System.arraycopy(previous, 0, nonpartial, 0, previous.length);
				System.arraycopy(dBytes, 0, nonpartial, previous.length,
						dBytes.length);
				dBytes = nonpartial;
			}
		}
		// If the next block's held-back bytes were recorded on an earlier pass, that many bytes
		// are cut from the end and the scan below is skipped.
		String idx_next = String.valueOf(currentBlock + 1);
		boolean containsNext = pendingBytes.containsKey(idx_next);
		if (containsNext) {
			byte[] previous = pendingBytes.get(idx_next);
			if (previous != null) {
				int newlength = dBytes.length - previous.length;
				if (newlength > 0) {
					byte[] newbuf = new byte[newlength];
					System.arraycopy(dBytes, 0, newbuf, 0, newbuf.length);
					return newbuf;
				}
			}
		}

		int rtn = dBytes.length;
		if (encoding == 0 || encoding == 1) {
			while (rtn > 1) {
				int currentByte = (int) (dBytes[rtn - 1]) & 0xFF;
				// Steps back over trailing bytes of 127 or more, and over byte 13, until a lower
				// byte is reached or the pair 163, 172 ends the array; for example, ..., 0x41,
				// 0xB0 stops after 0x41 and holds back 0xB0.
				if ((currentByte < 127 && currentByte != 13)
						|| (currentByte == 172 && ((int) (dBytes[rtn - 2]) & 0xFF) == 163)) {
					break;
				}
				rtn--;
			}
		} else if (encoding == 6) {
			if (rtn > 0) {
				while (rtn > 3) {
					// Stops at an ASCII byte, or where the bit tests accept the last two or three
					// bytes as a complete sequence; otherwise it steps back one byte.
					int currentByte = (int) (dBytes[rtn - 1]) & 0xFF;
					if ((currentByte & 0x7f) == currentByte)
						break;
					int currentByte_2 = (int) (dBytes[rtn - 2]) & 0xFF;
					int currentByte_3 = (int) (dBytes[rtn - 3]) & 0xFF;
					if ((((currentByte_2 & 0xDF) == currentByte_2)
							&& ((currentByte & 0xBF) == currentByte))
							|| (((currentByte_3 & 0xEF) == currentByte_3)
									&& ((currentByte_2 & 0xBF) == currentByte_2) && ((currentByte & 0xBF) == currentByte))) {
						break;
					}
					rtn--;
				}
			}
		} else {
			return dBytes;
		}

		int newlength = dBytes.length - rtn;
		// The cut tail is stored under the next index only if none is stored yet; when rtn is 0 or
		// nothing was cut, the bytes come back unchanged.
		if (rtn != 0 && newlength > 0) {
			byte[] newbuf = new byte[rtn];
			System.arraycopy(dBytes, 0, newbuf, 0, newbuf.length);
			if (!containsNext) {
				byte[] alreadyread = new byte[newlength];
				System.arraycopy(dBytes, rtn, alreadyread, 0,
						alreadyread.length);
				pendingBytes.put(idx_next, alreadyread);
			}
			return newbuf;
		} else {
			return dBytes;
		}
	}
}
