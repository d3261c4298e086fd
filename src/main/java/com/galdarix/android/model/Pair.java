/*
 * Holds two strings that are never null: the constructor starts both empty and each setter turns
 * null into an empty string.
 */
package com.galdarix.android.model;

public final class Pair {
	private String first, second;

	public Pair() {
		first = "";
		second = "";
	}

	public final String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first == null ? "" : first;
	}

	public final String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second == null ? "" : second;
	}
}
