/*
 * Holds a bookmark's title, url and summary, plus an optional Status detail. Every field starts
 * null and setters store values unchecked, so callers must allow for null from any getter.
 */
package com.galdarix.android.model;

public final class Bookmark {
	private String title, url;
	private String summary;
	private Status detail;

	public Bookmark() {
		detail = null;
	}

	public Status getDetail() {
		return detail;
	}

	public void setDetail(Status detail) {
		this.detail = detail;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public final String getSummary() {
		return summary;
	}
}
