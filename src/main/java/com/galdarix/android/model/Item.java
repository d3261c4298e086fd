/*
 * Holds an item's title, subtitle and link, plus an optional Status payload. Every field starts
 * null. setPayload names its argument item but stores it as the payload.
 */
package com.galdarix.android.model;

public final class Item {
	private String title, link;
	private String subtitle;
	private Status payload;

	public Item() {
		payload = null;
	}

	public Status getPayload() {
		return payload;
	}

	public void setPayload(Status item) {
		payload = item;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public final String getLink() {
		return link;
	}
}
