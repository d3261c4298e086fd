/*
 * Holds a caption, a link, a visibility flag and an optional Status badge. The badge and strings
 * start null and visible starts false. All values are stored and returned exactly as given.
 */
package com.galdarix.android.model;

public final class Banner {
	private Status badge;
	private String caption, link;
	private boolean visible;

	public Banner() {
		badge = null;
	}

	public Status getBadge() {
		return badge;
	}

	public void setBadge(Status badge) {
		this.badge = badge;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final String getCaption() {
		return caption;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final String getLink() {
		return link;
	}
}
