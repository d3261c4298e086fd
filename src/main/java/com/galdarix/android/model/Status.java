/*
 * Holds a Serializable int code and label pair; code starts at 0 and label starts null. setCode
 * stores its response argument as the code.
 */
package com.galdarix.android.model;

import java.io.Serializable;

public final class Status implements Serializable {
	private int code;
	private String label;

	public Status() {
	}

	public int getCode() {
		return code;
	}

	public void setCode(int response) {
		this.code = response;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public final String getLabel() {
		return label;
	}
}
