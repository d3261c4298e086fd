/*
 * Holds the settings of one search: query text and filters, sort field and order, paging numbers,
 * flags, a Status and update details. The constructor starts most strings empty, the page and page
 * size at 0 and maxResults at -1, with active and paged true and exhausted false. Status,
 * updateTime and summary stay null. copyFrom and the copy constructor carry the settings over from
 * another instance but leave the paging position and update details behind.
 */
package com.galdarix.android.model;

public class SearchParams implements Cloneable {
	private String query, category, region, language;
	private String sortField, keyword, sortOrder;
	private int page, pageSize, maxResults;
	private boolean active, paged, exhausted;
	private String filter, scope, cursor;
	private Status status;
	private String updateTime, summary;
	private boolean updateFlag;

	public SearchParams() {
		query = "";
		category = "";
		region = "";
		language = "";
		sortField = "";
		pageSize = 0;
		maxResults = -1;
		keyword = "";
		sortOrder = "";
		active = true;
		paged = true;
		exhausted = false;
		filter = "";
		scope = "";
		cursor = "";
		page = 0;
	}

	public SearchParams(SearchParams p) {
		// Fields that copyFrom skips keep Java defaults here: page 0, status, updateTime and
		// summary null, and updateFlag false.
		copyFrom(p);
	}

	public final String getCategory() {
		return category;
	}

	public final void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public final void setStatus(Status status) {
		this.status = status;
	}

	// Page and status are not copied.
	public final void copyFrom(SearchParams p) {
		// updateTime, summary and updateFlag are not copied either, so they keep this object's
		// values. A null p throws NullPointerException.
		query = p.query;
		category = p.category;
		region = p.region;
		language = p.language;
		sortField = p.sortField;
		pageSize = p.pageSize;
		maxResults = p.maxResults;
		// Going through getKeyword turns a null keyword into an empty string in the copy.
		keyword = p.getKeyword();
		sortOrder = p.sortOrder;
		active = p.active;
		paged = p.paged;
		exhausted = p.exhausted;
		filter = p.filter;
		scope = p.scope;
		cursor = p.cursor;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	public final String getScope() {
		return scope;
	}

	public final void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}

	public final void setScope(String scope) {
		this.scope = scope;
	}

	public final void setPaged(boolean paged) {
		this.paged = paged;
	}

	public final String getCursor() {
		return cursor;
	}

	public final void setPage(int page) {
		this.page = page;
	}

	public final void setCursor(String cursor) {
		this.cursor = cursor;
	}

	public final String getQuery() {
		return query;
	}

	public final void setQuery(String q) {
		query = q;
	}

	public final String getRegion() {
		return region;
	}

	public final void setRegion(String region) {
		this.region = region;
	}

	public final String getLanguage() {
		return language;
	}

	public final void setLanguage(String language) {
		this.language = language;
	}

	public final int getPageSize() {
		return pageSize;
	}

	/**
	 * Writes keyword, not the filter field, despite the argument's name.
	 */
	public final void setKeyword(String filter) {
		keyword = filter;
	}

	public final int getMaxResults() {
		return maxResults;
	}

	public final void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public final String getKeyword() {
		// Returns "" for null, which a setKeyword(null) call can store.
		return keyword == null ? "" : keyword;
	}

	public final void setFilter(String filter) {
		this.filter = filter;
	}

	public final boolean isActive() {
		return active;
	}

	public final boolean isPaged() {
		return paged;
	}

	public final boolean isExhausted() {
		return exhausted;
	}

	/**
	 * Only sets the flag; nothing here clears it again, though copyFrom can overwrite it with
	 * another object's value.
	 */
	public final void markExhausted() {
		exhausted = true;
	}

	public final String getSortOrder() {
		return sortOrder;
	}

	public final String getFilter() {
		return filter;
	}

	public final Status getStatus() {
		return status;
	}

	public final int getPage() {
		return page;
	}

	public final String getUpdateTime() {
		return updateTime;
	}

	public final void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final boolean getUpdateFlag() {
		return updateFlag;
	}

	public final void setUpdateFlag(boolean updateFlag) {
		this.updateFlag = updateFlag;
	}
}
