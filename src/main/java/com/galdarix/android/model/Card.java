/*
 * Holds display data for one card: a Status, five strings (title, subtitle, caption, label and
 * hint), and visible and enabled flags. The constructor sets nothing, so the strings and the
 * status start null and both flags start false. Setters store values as given without checks, and
 * getters return the stored values unchanged.
 */
package com.galdarix.android.model;

public final class Card {
	private Status status;
	private String title;
	private String subtitle, caption;
	private String label, hint;
	private boolean visible, enabled;

	public Card() {
	}

	public final String getTitle() {
		return title;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isVisible() {
		return visible;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public final String getCaption() {
		return caption;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public final String getLabel() {
		return label;
	}

	public final String getHint() {
		return hint;
	}

	public final Status getStatus() {
		return status;
	}
}
