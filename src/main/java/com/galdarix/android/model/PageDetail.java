/*
 * Collects the parts of one page view: a Profile, a Choice used as stats, a Status header, and raw
 * Lists of photos and comments. The three objects are set to null explicitly and the lists are
 * null by default, so each part is absent until its setter runs.
 */
package com.galdarix.android.model;

import java.util.List;

public final class PageDetail {
	private Profile profile;
	private Choice stats;
	private Status header;
	private List photos;
	private List comments;

	public PageDetail() {
		profile = null;
		stats = null;
		header = null;
	}

	public Choice getStats() {
		return stats;
	}

	public void setPhotos(List photos) {
		this.photos = photos;
	}

	public void setHeader(Status header) {
		this.header = header;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	public void setStats(Choice stats) {
		this.stats = stats;
	}

	public final Status getHeader() {
		return header;
	}

	public void setComments(List comments) {
		this.comments = comments;
	}

	public final Profile getProfile() {
		return profile;
	}

	public final List getPhotos() {
		return photos;
	}

	public final List getComments() {
		return comments;
	}
}
