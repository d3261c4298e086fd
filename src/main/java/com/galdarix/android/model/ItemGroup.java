/*
 * Describes a named group of items with a kind, a key, a raw List of items and an optional Status.
 * All fields start null and are stored as given. The item list is kept by reference, so later
 * changes by the caller show here.
 */
package com.galdarix.android.model;

import java.util.List;

public final class ItemGroup {
	private List items;
	private String name, kind, key;
	private Status status;

	public ItemGroup() {
		status = null;
	}

	public final String getName() {
		return name;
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

	public final String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public final String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public final List getItems() {
		return items;
	}

	public final Status getStatus() {
		return status;
	}
}
