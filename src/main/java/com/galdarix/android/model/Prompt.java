/*
 * Holds primary and secondary text, a hint, a caption and an enabled flag. The constructor starts
 * the four strings empty and the flag false. Setters store later values, null included, without
 * checks, so a getter returns null only after a setter was given null.
 */
package com.galdarix.android.model;

public final class Prompt {
	private String primary, secondary;
	private String hint, caption;
	private boolean enabled;

	public Prompt() {
		primary = "";
		secondary = "";
		enabled = false;
		hint = "";
		caption = "";
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final String getHint() {
		return hint;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public final String getCaption() {
		return caption;
	}

	public void setPrimary(String primary) {
		this.primary = primary;
	}

	public final String getPrimary() {
		return primary;
	}

	public void setSecondary(String secondary) {
		this.secondary = secondary;
	}

	public final String getSecondary() {
		return secondary;
	}
}
