/*
 * Assembles one screen from a Status meta, a SearchParams, a Revision of options and a Prompt
 * filter, plus six display strings and an enabled flag. The four objects start null and are kept
 * by reference when set, so a caller that changes them later changes this screen too. The strings
 * start empty and enabled starts false. No setter checks its value, so a string getter returns
 * null only after a setter was given null.
 */
package com.galdarix.android.model;

public final class Screen {
	private Status meta;
	private boolean enabled;
	private SearchParams params;
	private Revision options;
	private Prompt filter;
	private String title, subtitle, body, footer;
	private String icon, url;

	public Screen() {
		meta = null;
		params = null;
		options = null;
		filter = null;
		title = "";
		subtitle = "";
		body = "";
		footer = "";
		icon = "";
		url = "";
		enabled = false;
	}

	public Status getMeta() {
		return meta;
	}

	public void setMeta(Status meta) {
		this.meta = meta;
	}

	public void setFilter(Prompt filter) {
		this.filter = filter;
	}

	public void setParams(SearchParams params) {
		this.params = params;
	}

	public void setOptions(Revision options) {
		this.options = options;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final SearchParams getParams() {
		return params;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final Revision getOptions() {
		return options;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public final Prompt getFilter() {
		return filter;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public final String getTitle() {
		return title;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public final String getBody() {
		return body;
	}

	public final String getFooter() {
		return footer;
	}

	public final String getIcon() {
		return icon;
	}

	public final String getUrl() {
		return url;
	}

	public final boolean isEnabled() {
		return enabled;
	}
}
