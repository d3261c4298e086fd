/*
 * Groups four raw Lists (recent, popular, featured and archived) under an optional Status header.
 * Each list is stored by reference as given and starts null, so a getter returns null for any list
 * that was never set. The header is likewise null by default.
 */
package com.galdarix.android.model;

import java.util.List;

public final class Digest {
	private List recent, popular;
	private List featured, archived;
	private Status header;

	public Digest() {
		header = null;
	}

	public final Status getHeader() {
		return header;
	}

	public void setHeader(Status header) {
		this.header = header;
	}

	public void setRecent(List recent) {
		this.recent = recent;
	}

	public final List getRecent() {
		return recent;
	}

	public void setPopular(List popular) {
		this.popular = popular;
	}

	public final List getPopular() {
		return popular;
	}

	public void setFeatured(List featured) {
		this.featured = featured;
	}

	public final List getFeatured() {
		return featured;
	}

	public void setArchived(List archived) {
		this.archived = archived;
	}

	public final List getArchived() {
		return archived;
	}
}
