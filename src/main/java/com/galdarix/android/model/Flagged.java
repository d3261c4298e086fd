/*
 * Holds a name, an optional Status and a Boolean flag, all starting null.
 */
package com.galdarix.android.model;

public final class Flagged {
	private String name;
	/**
	 * Unboxing getFlag() into a boolean throws NullPointerException while the flag is still null.
	 */
	private Boolean flag;
	private Status status;

	public Flagged() {
		flag = null;
		status = null;
	}

	public final Boolean getFlag() {
		return flag;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setFlag(Boolean flag) {
		this.flag = flag;
	}

	public void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final Status getStatus() {
		return status;
	}
}
