/*
 * Holds the caller's input and output buffers with their positions, remaining counts and totals,
 * and drives InflateState over them. init must come before inflate, and end releases the state.
 */
package com.galdarix.android.view.readbook.inflate;

public final class LzDecoder {

	public byte[] nextIn;

	public int nextInIndex;

	public int availIn;

	public long totalIn;

	public byte[] nextOut;

	public int nextOutIndex;

	public int availOut;

	public long totalOut;

	Checksum checksum;

	InflateState state;

	public LzDecoder() {
		checksum = new Checksum();
	}

	public final int init() {
		this.state = new InflateState();
		return this.state.reset(this);
	}

	public final int inflate() {
		if (this.state == null)
			return InflateState.Z_STREAM_ERROR;
		int ret = InflateState.process(this);
		return ret;
	}

	public final int end() {
		if (this.state == null)
			return InflateState.Z_STREAM_ERROR;
		this.state.release(this);
		this.state = null;
		return InflateState.Z_OK;
	}
}
