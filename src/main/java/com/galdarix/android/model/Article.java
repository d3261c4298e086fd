/*
 * Holds an article's title, summary and url, plus a count. The constructor sets the strings to
 * empty and the count to zero, so getters return non-null values until a setter is handed null.
 * Setters store values unchecked.
 */
package com.galdarix.android.model;

public final class Article {
	private String title, summary, url;
	private int count;

	public Article() {
		this.title = "";
		this.summary = "";
		this.url = "";
		this.count = 0;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public final String getSummary() {
		return summary;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public final int getCount() {
		return count;
	}
}
