/*
 * Holds a postal address as six separate strings, each with its own getter and setter. The
 * constructor sets nothing, so every field is null until set. Setters store any value, null
 * included, without trimming or checks.
 */
package com.galdarix.android.model;

public final class Address {
	private String line1, line2;
	private String city, state, zip;
	private String country;

	public Address() {
	}

	public void setLine1(String line1) {
		this.line1 = line1;
	}

	public final String getLine1() {
		return line1;
	}

	public void setLine2(String line2) {
		this.line2 = line2;
	}

	public final String getLine2() {
		return line2;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public final String getCity() {
		return city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public final String getState() {
		return state;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public final String getZip() {
		return zip;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public final String getCountry() {
		return country;
	}
}
