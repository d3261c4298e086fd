/*
 * Holds a contact's name, address, phone, email and website as five plain strings, all null until
 * set. The address here is a single free-form string rather than an Address object. No field is
 * validated or formatted.
 */
package com.galdarix.android.model;

public final class ContactCard {
	private String name;
	private String address;
	private String phone;
	private String email;
	private String website;

	public ContactCard() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public final String getAddress() {
		return address;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getPhone() {
		return phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public final String getEmail() {
		return email;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public final String getWebsite() {
		return website;
	}
}
