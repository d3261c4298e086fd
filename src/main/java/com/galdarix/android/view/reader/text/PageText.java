/*
 * Exception type for reader text, built either empty or with a detail message passed to
 * BaseException.
 */
package com.galdarix.android.view.reader.text;

import com.galdarix.android.common.exception.BaseException;

public final class PageText extends BaseException {
	
	public PageText() {
	}
		
	public PageText(String detailMessage) {
		super(detailMessage);
	}
}
