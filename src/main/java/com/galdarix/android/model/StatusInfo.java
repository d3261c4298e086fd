/*
 * Pairs a numeric status code with a message. The no-argument constructor leaves the code at 0 and
 * the message null until they are set.
 */
package com.galdarix.android.model;

/**
 * 状态信息
 */
public final class StatusInfo {

	/** 状态ID */
	private int code;
	/** 状态描述 */
	private String message;

	public StatusInfo() {

	}

	public StatusInfo(int code, String message) {

		this.code = code;
		this.message = message;
	}

	final public int getCode() {

		return code;
	}

	final public void setCode(int code) {

		this.code = code;
	}

	final public void setMessage(String message) {

		this.message = message;
	}

	final public String getMessage() {

		return message;
	}
}
