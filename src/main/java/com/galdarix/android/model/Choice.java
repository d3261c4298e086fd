/*
 * Holds a named choice with a description, a raw List of items and an enabled flag that starts
 * false. setName and setDescription turn null into an empty string. Both fields are still null
 * until first set, since the constructor only touches enabled.
 */
package com.galdarix.android.model;

import java.util.List;

public final class Choice {
	private String name, description;
	private List items;
	private boolean enabled;

	public Choice() {
		enabled = false;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final String getName() {
		return name;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	public final String getDescription() {
		return description;
	}

	public final List getItems() {
		return items;
	}
}
