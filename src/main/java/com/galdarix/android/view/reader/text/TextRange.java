/*
 * Holds a piece of text with start and end positions, and is itself a BaseException subclass;
 * setRange sets both bounds together.
 */
package com.galdarix.android.view.reader.text;

import com.galdarix.android.common.exception.BaseException;

/**
 * 文本范围
 *
 */
public final class TextRange extends BaseException {
	
	private String text = "";// 文字
	
	private int start = 0;// 开始位置
	
	private int end = 0;// 结束位置

	public TextRange() {
	}

	public TextRange(String detailMessage) {
		super(detailMessage);
	}

	public TextRange(String detailMessage, byte data) {
		super(detailMessage);
		// The message also becomes the range text; the other constructors leave the text empty.
		this.text = detailMessage;
	}

	/**
	 * 获取范围内的文字
	 */
	public final String getText() {
		return text;
	}
	
	public final void setRange(int start, int end){
		this.start = start;
		this.end = end;
	}

	public final int getStart() {
		return start;
	}

	public final int getEnd() {
		return end;
	}
}
