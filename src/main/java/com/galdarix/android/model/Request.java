/*
 * Describes one request: a Status, a SearchParams query, source and target strings, a long
 * timestamp and a tag. The constructor creates a fresh SearchParams, so getQuery returns an object
 * from the start. It also sets the strings empty and the timestamp to 0, leaving only the status
 * null.
 */
package com.galdarix.android.model;

public final class Request {
	private Status status;
	private SearchParams query;
	private String source, target;
	private long timestamp;
	private String tag;

	public Request() {
		query = new SearchParams();
		source = "";
		target = "";
		timestamp = 0L;
		tag = "";
	}

	public SearchParams getQuery() {
		return query;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setQuery(SearchParams query) {
		this.query = query;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public final Status getStatus() {
		return status;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public final String getSource() {
		return source;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public final String getTarget() {
		return target;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final String getTag() {
		return tag;
	}
}
