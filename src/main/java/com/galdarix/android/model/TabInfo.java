/*
 * Holds one tab row as plain fields with non-null defaults (0, empty strings, false), filled
 * either by setters or by the eight-argument constructor in table column order.
 */
package com.galdarix.android.model;

/**
 * 标签页信息: one row of t_tabmsg / t_myspace. The constructor takes the columns in table order.
 */
public final class TabInfo {
	/**
	 * An Integer, so callers may store null here; a default-built row starts at 0.
	 */
	private Integer id = Integer.valueOf(0);
	private String title = "";
	private String iconUrl = "";
	private String selectedIconUrl = "";
	private String tabPath = "";
	private String tabUrl = "";
	private boolean flushPage = false;
	/**
	 * Only the constructor sets this, because there is no setter: a different refresh time means
	 * building a new TabInfo.
	 */
	private String lastFlushTime = "";

	public TabInfo() {
	}

	/**
	 * Each argument is stored as given with no null check, so passing null replaces the non-null
	 * defaults above.
	 */
	public TabInfo(Integer id, String title, String iconUrl, String selectedIconUrl,
			String tabPath, String tabUrl, boolean flushPage, String lastFlushTime) {
		this.id = id;
		this.title = title;
		this.iconUrl = iconUrl;
		this.selectedIconUrl = selectedIconUrl;
		this.tabPath = tabPath;
		this.tabUrl = tabUrl;
		this.flushPage = flushPage;
		this.lastFlushTime = lastFlushTime;
	}

	public final Integer getId() {
		return id;
	}

	/**
	 * Setters also accept null, after which the matching getter returns null rather than its
	 * default.
	 */
	public final void setId(Integer id) {
		this.id = id;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	public final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public final String getSelectedIconUrl() {
		return selectedIconUrl;
	}

	public final void setSelectedIconUrl(String selectedIconUrl) {
		this.selectedIconUrl = selectedIconUrl;
	}

	public final String getTabPath() {
		return tabPath;
	}

	public final void setTabPath(String tabPath) {
		this.tabPath = tabPath;
	}

	public final String getTabUrl() {
		return tabUrl;
	}

	public final void setTabUrl(String tabUrl) {
		this.tabUrl = tabUrl;
	}

	public final boolean isFlushPage() {
		return flushPage;
	}

	public final void setFlushPage(boolean flushPage) {
		this.flushPage = flushPage;
	}

	public final String getLastFlushTime() {
		return lastFlushTime;
	}
}
