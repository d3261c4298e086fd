/*
 * Pairs a response status with a raw item list; FontSyncTask reads the list and casts each item to
 * FontInfo.
 */
package com.galdarix.android.model;

import java.util.List;

/**
 * 列表信息
 */
public final class BookListResult {

	/** 状态信息 */
	private Status status;
	/** 列表数据 */
	private List items;

	final public Status getStatus() {

		return status;
	}

	final public void setStatus(Status status) {

		this.status = status;
	}

	final public void setItems(List items) {

		this.items = items;
	}

	final public List getItems() {

		return items;
	}
}
