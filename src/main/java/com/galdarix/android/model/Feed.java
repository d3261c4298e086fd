/*
 * Holds a raw List of items, a long timestamp that starts at 0 and an optional Status header that
 * starts null. The items list is null until set and is kept by reference.
 */
package com.galdarix.android.model;

import java.util.List;

public final class Feed {
	private List items;
	private long timestamp;
	private Status header;

	public Feed() {
		timestamp = 0L;
		header = null;
	}

	public void setHeader(Status header) {
		this.header = header;
	}

	public final Status getHeader() {
		return header;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public final List getItems() {
		return items;
	}
}
