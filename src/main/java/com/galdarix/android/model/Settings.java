/*
 * Holds a label, a hint, a priority, and enabled and visible flags. Enabled starts true while
 * visible starts false, the strings start empty and priority starts at 0. Setters store values
 * unchecked, so a string can become null only through its setter.
 */
package com.galdarix.android.model;

public final class Settings {
	private boolean enabled, visible;
	private String label, hint;
	private int priority;

	public Settings() {
		this.enabled = true;
		this.visible = false;
		this.label = "";
		this.hint = "";
		this.priority = 0;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final String getLabel() {
		return label;
	}

	public final String getHint() {
		return hint;
	}

	public final int getPriority() {
		return priority;
	}
}
