/*
 * Holds text and numbers for one page: label, description, prefix, suffix, format and pattern
 * strings, and rank, total and limit counts. Prefix, suffix, format and pattern start empty, while
 * label and description start null and the three ints start at 0. Each value is stored exactly as
 * given, and no check ties rank, total and limit together.
 */
package com.galdarix.android.model;

public final class PageInfo {
	private String label;
	private String description, prefix, suffix;
	private String format, pattern;
	private int rank, total, limit;

	public PageInfo() {
		prefix = "";
		suffix = "";
		format = "";
		pattern = "";
	}

	public final int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public final String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public final String getDescription() {
		return description;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public final int getTotal() {
		return total;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public final String getPrefix() {
		return prefix;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public final String getSuffix() {
		return suffix;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public final String getFormat() {
		return format;
	}

	public final int getLimit() {
		return limit;
	}

	public final String getPattern() {
		return pattern;
	}
}
