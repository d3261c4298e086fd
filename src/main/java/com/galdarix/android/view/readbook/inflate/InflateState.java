/*
 * Decodes the zlib wrapper around a deflate stream as a resumable state machine. process checks
 * the two header bytes, reads an optional dictionary id, passes the body to InflateBlocks, then
 * compares the four-byte trailer with the value the blocks return. Progress lives in mode and
 * checksum, so a call that runs out of input returns, and the next call resumes at the same byte.
 * reset must run before process.
 */
package com.galdarix.android.view.readbook.inflate;

final class InflateState {
	/* inflate modes */
	static final int METHOD = 0;
	static final int FLAG = 1;
	static final int DICT4 = 2;
	static final int DICT3 = 3;
	static final int DICT2 = 4;
	static final int DICT1 = 5;
	static final int DICT0 = 6;
	static final int BLOCKS = 7;
	static final int CHECK4 = 8;
	static final int CHECK3 = 9;
	static final int CHECK2 = 10;
	static final int CHECK1 = 11;
	static final int DONE = 12;
	static final int BAD = 13;

	/* return codes */
	static final int Z_OK = 0;
	static final int Z_STREAM_END = 1;
	static final int Z_NEED_DICT = 2;
	static final int Z_STREAM_ERROR = -2;
	static final int Z_DATA_ERROR = -3;
	static final int Z_BUF_ERROR = -5;

	/* flag bit that marks a preset dictionary */
	static final int PRESET_DICT = 0x20;

	private static final byte[] mark = { (byte) 0, (byte) 0, (byte) 0xff,
			(byte) 0xff };

	private int mode; /* current inflate mode */

	/* mode dependent information */
	private int method; /* method byte of the header */

	private long[] expected = new long[1]; /* if CHECK, check values to compare */
	private long checksum; /* value read from the stream */

	private InflateBlocks blocks; /* current inflate_blocks state */

	private int wbits; /* log2 of the window size */

	InflateState() {
	}

	static int process(LzDecoder z) {
		int r, b;

		if (z != null && z.state != null && z.nextIn != null) {

			r = Z_BUF_ERROR;
			// The cases fall through on purpose, so one call goes through as many stages as the
			// input allows. r starts as Z_BUF_ERROR and becomes Z_OK once a byte is consumed; r is
			// what is returned when availIn reaches zero.
			while (true)
				switch (z.state.mode) {
				case METHOD:

					if (z.availIn == 0)
						return r;
					r = Z_OK;

					z.availIn--;
					z.totalIn++;

					// The low nibble of the first header byte must be 8; 0x78 passes.
					if (((z.state.method = z.nextIn[z.nextInIndex++]) & 0xf) != 8) {
						z.state.mode = BAD;
						break;
					}

					// The high nibble plus 8 is the window size's log2 and must not exceed wbits;
					// 0x78 gives 7 + 8 = 15.
					if ((z.state.method >> 4) + 8 > z.state.wbits) {
						z.state.mode = BAD;
						break;
					}
					z.state.mode = FLAG;

				case FLAG:

					if (z.availIn == 0)
						return r;
					r = Z_OK;

					z.availIn--;
					z.totalIn++;
					b = (z.nextIn[z.nextInIndex++]) & 0xff;

					// The two header bytes, read big-endian, must be a multiple of 31; 0x78 0x9C
					// is 30876 = 31 × 996.
					if (((z.state.method << 8) + b) % 31 != 0) {
						z.state.mode = BAD;
						break;
					}

					// Bit 0x20 of the second byte announces a dictionary id; without it, decoding
					// goes straight to the blocks.
					if ((b & PRESET_DICT) == 0) {
						z.state.mode = BLOCKS;
						break;
					}
					z.state.mode = DICT4;

				case DICT4:

					if (z.availIn == 0)
						return r;
					r = Z_OK;

					z.availIn--;
					z.totalIn++;
					// The four bytes are assembled most significant first, each masked into its
					// own byte lane.
					z.state.checksum = ((long) ((z.nextIn[z.nextInIndex++]) & 0xff) << 24) & 0xff000000L;
					z.state.mode = DICT3;

				case DICT3:

					if (z.availIn == 0)
						return r;
					r = Z_OK;

					z.availIn--;
					z.totalIn++;
					z.state.checksum += ((long) ((z.nextIn[z.nextInIndex++]) & 0xff) << 16) & 0xff0000L;
					z.state.mode = DICT2;

				case DICT2:

					if (z.availIn == 0)
						return r;
					r = Z_OK;

					z.availIn--;
					z.totalIn++;
					z.state.checksum += ((long) ((z.nextIn[z.nextInIndex++]) & 0xff) << 8) & 0xff00L;
					z.state.mode = DICT1;

				case DICT1:

					if (z.availIn == 0)
						return r;
					r = Z_OK;

					z.availIn--;
					z.totalIn++;
					z.state.checksum += (z.nextIn[z.nextInIndex++] & 0xffL);
					z.state.mode = DICT0;
					// Returns with the id in checksum; a later call in DICT0 turns the state BAD.
					return Z_NEED_DICT;

				case DICT0:
					z.state.mode = BAD;
					return Z_STREAM_ERROR;

				case BLOCKS:

					// Any result other than stream end or data error is returned unchanged, so the
					// caller can add input or output room and call again.
					r = z.state.blocks.process(z, r);
					if (r == Z_DATA_ERROR) {
						z.state.mode = BAD;
						break;
					}
					if (r == Z_OK) {
						r = Z_OK;
					}

					if (r != Z_STREAM_END) {
						return r;
					}

					r = Z_OK;
					// Passing expected lets the blocks report the check value that CHECK1
					// compares.
					z.state.blocks.reset(z, z.state.expected);
					z.state.mode = CHECK4;

				case CHECK4:

					if (z.availIn == 0)
						return r;
					r = Z_OK;

					z.availIn--;
					z.totalIn++;
					z.state.checksum = ((long) ((z.nextIn[z.nextInIndex++]) & 0xff) << 24) & 0xff000000L;
					z.state.mode = CHECK3;

				case CHECK3:

					if (z.availIn == 0)
						return r;
					r = Z_OK;

					z.availIn--;
					z.totalIn++;
					z.state.checksum += ((long) ((z.nextIn[z.nextInIndex++]) & 0xff) << 16) & 0xff0000L;
					z.state.mode = CHECK2;

				case CHECK2:

					if (z.availIn == 0)
						return r;
					r = Z_OK;

					z.availIn--;
					z.totalIn++;
					z.state.checksum += ((long) ((z.nextIn[z.nextInIndex++]) & 0xff) << 8) & 0xff00L;
					z.state.mode = CHECK1;

				case CHECK1:

					if (z.availIn == 0)
						return r;
					r = Z_OK;

					z.availIn--;
					z.totalIn++;
					z.state.checksum += (z.nextIn[z.nextInIndex++] & 0xffL);

					// Only the low 32 bits are compared; after a mismatch, every later call
					// returns Z_DATA_ERROR.
					if (((int) (z.state.expected[0])) != ((int) (z.state.checksum))) {
						z.state.mode = BAD;
						break;
					}
					z.state.mode = DONE;

				case DONE:
					return Z_STREAM_END;

				case BAD:
					return Z_DATA_ERROR;

				default:
					return Z_STREAM_ERROR;
				}

		}
		return Z_STREAM_ERROR;
	}

	int release(LzDecoder z) {
		if (blocks != null)
			blocks.free(z);
		blocks = null;
		return Z_OK;
	}

	/**
	 * LzDecoder.init calls this with z.state already set to this object, so the new blocks land
	 * here. The window bits reset to 15 and the totals to zero.
	 */
	int reset(LzDecoder z) {
		blocks = null;
		wbits = 15;

		z.state.blocks = new InflateBlocks(z, this);
		if (z != null && z.state != null) {
			z.totalIn = z.totalOut = 0;
			z.state.mode = METHOD;

			z.state.blocks.reset(z, null);
		}
		return Z_OK;
	}
}
