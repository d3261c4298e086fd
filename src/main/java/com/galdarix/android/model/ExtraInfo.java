/*
 * Adds a status string, a message and extra text to BookReader. The status starts as "0" and the
 * other two as empty strings.
 */
package com.galdarix.android.model;

/**
 * 扩展元信息
 */
public final class ExtraInfo extends BookReader {

	public  ExtraInfo(){}
	/**
	 * Hands parent to the BookReader constructor.
	 */
	public  ExtraInfo(SearchParams parent){
		
		super(parent);
	}
	/** 信息状态 */
	private String status2 = "0";
	/** 状态对应信息 */
	private String message = "";
	/** 扩展信息 */
	private String extra = "";

	
	/**
	 * Writes the field that getStatus2 reads.
	 */
	public final void setStatus(String status2) {
	
		this.status2 = status2;
	}
	final public void setMessage(String message2) {
		
		this.message = message2;
	}
	final public void setExtra(String extra2) {
		
		this.extra= extra2;
	}
	final public String getStatus2() {
		
		return status2;
	}
	final public String getMessage() {
		
		return message;
	}
	final public String getExtra() {
		
		return extra;
	}
}
