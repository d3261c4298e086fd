package com.galdarix.android.view.readbook.inflate;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The deflate blocks between the header and the trailer, handed on to java.util.zip.Inflater.
 * Input left over after the last block is given back to the decoder for the trailer.
 */
final class InflateBlocks {
	/**
	 * true means raw deflate with no zlib header or trailer; the decoder reads those itself.
	 */
	private final Inflater inflater = new Inflater(true);

	InflateBlocks(LzDecoder z, InflateState state) {
	}

	int process(LzDecoder z, int r) {
		// All available input is handed over at once and counted as used; the unused part is taken
		// back below.
		if (z.availIn > 0 && inflater.needsInput()) {
			inflater.setInput(z.nextIn, z.nextInIndex, z.availIn);
			z.nextInIndex += z.availIn;
			z.totalIn += z.availIn;
			z.availIn = 0;
			r = InflateState.Z_OK;
		}
		try {
			int n = inflater.inflate(z.nextOut, z.nextOutIndex, z.availOut);
			if (n > 0) {
				z.checksum.update(z.nextOut, z.nextOutIndex, n);
				z.nextOutIndex += n;
				z.availOut -= n;
				z.totalOut += n;
				r = InflateState.Z_OK;
			}
		} catch (DataFormatException e) {
			return InflateState.Z_DATA_ERROR;
		}
		// Bytes handed over but not used belong to what follows the blocks.
		int left = inflater.getRemaining();
		z.nextInIndex -= left;
		z.availIn += left;
		z.totalIn -= left;
		// Clearing the inflater's input makes needsInput true, so the next call hands the returned
		// bytes over again from z instead of keeping a second copy.
		if (left > 0) {
			inflater.setInput(new byte[0]);
		}
		return inflater.finished() ? InflateState.Z_STREAM_END : r;
	}

	void reset(LzDecoder z, long[] check) {
		if (check != null) {
			// The checksum is read out before the reset clears it.
			check[0] = z.checksum.getValue();
		}
		inflater.reset();
		z.checksum.reset();
	}

	void free(LzDecoder z) {
		inflater.end();
	}
}
