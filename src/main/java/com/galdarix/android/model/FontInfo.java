/*
 * Describes one font: name, download URL, size, local path, cover URL and bitmap, a state number,
 * and enabled and deleted flags. In FontSyncTask the name is both the key for matching local and
 * server entries and the file name that is checked and downloaded. deleted and state are carried
 * over from the local entry, and enabled is set false for a locally deleted font the server no
 * longer lists.
 */
package com.galdarix.android.model;

import android.graphics.Bitmap;

/** 字体信息 */
public final class FontInfo {

	private String name = "";
	private String url = "";
	private long size = 0;
	private String path = "";
	private String coverUrl = "";
	private int state = 0;

	private boolean enabled = true;
	private boolean deleted = false;

	private Bitmap cover = null;

	final public String getName() {

		return name;
	}

	final public void setState(int i) {

		this.state = i;
	}

	final public void setSize(long size) {

		this.size = size;
	}

	final public void setCover(Bitmap bitmap) {

		this.cover = bitmap;
	}

	final public void setName(String name) {

		this.name = name;
	}

	final public void setEnabled(boolean enabled) {

		this.enabled = enabled;
	}

	final public String getUrl() {

		return url;
	}

	final public void setUrl(String url) {

		this.url = url;
	}

	final public void setDeleted(boolean deleted) {

		this.deleted = deleted;
	}

	final public long getSize() {

		return size;
	}

	final public void setPath(String path) {

		this.path = path;
	}

	final public String getPath() {

		return path;
	}

	final public void setCoverUrl(String coverUrl) {
	
		this.coverUrl = coverUrl;
	}

	final public String getCoverUrl() {

		return coverUrl;
	}

	final public int getState() {

		return state;
	}

	final public boolean isEnabled() {

		return enabled;
	}

	final public boolean isDeleted() {

		return deleted;
	}

	final public Bitmap getCover() {

		return cover;
	}
}
