/*
 * Wraps a raw List of items with an optional Status header. Both start null, and setHeader stores
 * its meta argument as the header.
 */
package com.galdarix.android.model;

import java.util.List;

public final class Listing {
	private List items;
	private Status header;

	public Listing() {
		header = null;
	}

	public final Status getHeader() {
		return header;
	}

	public void setHeader(Status meta) {
		header = meta;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public final List getItems() {
		return items;
	}
}
