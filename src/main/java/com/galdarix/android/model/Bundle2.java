/*
 * Pairs a name with a raw List of entries and an optional Status payload. The list is kept by
 * reference and its element type is not checked. Every field starts null.
 */
package com.galdarix.android.model;

import java.util.List;

public final class Bundle2 {
	private String name;
	private List entries;
	private Status payload;

	public Bundle2() {
		payload = null;
	}

	public Status getPayload() {
		return payload;
	}

	public void setPayload(Status payload) {
		this.payload = payload;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEntries(List entries) {
		this.entries = entries;
	}

	public final String getName() {
		return name;
	}

	public final List getEntries() {
		return entries;
	}
}
