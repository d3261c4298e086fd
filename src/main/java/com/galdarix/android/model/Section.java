/*
 * Holds a name, a raw List of items and an optional Status. All three start null and are stored as
 * given, the list by reference.
 */
package com.galdarix.android.model;

import java.util.List;

public final class Section {
	private List items;
	private String name;
	private Status status;

	public Section() {
		status = null;
	}

	public final Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public final String getName() {
		return name;
	}

	public final List getItems() {
		return items;
	}
}
