/*
 * Carries the pieces of a share: title, summary, image URL, target URL, author, category, tag and
 * the sharing user as a Status. All fields start null and are only set and read; nothing here
 * checks or combines them.
 */
package com.galdarix.android.model;

/**
 * 分享信息的实体
 */
public final class ShareContent {

	/** 标题 */
	private String title;
	/** 摘要 */
	private String summary;
	/** 缩略图 */
	private String imageUrl;
	/** 目标连接 */
	private String targetUrl;
	/** 作者 */
	private String author;
	/** 分类 */
	private String category;
	/** 标签 */
	private String tag;
	/** 用户信息 */
	private Status user;

	final public Status getUser() {
	
		return user;
	}

	final public void setTitle(String title) {
		
		this.title = title;
	}
	/**
	 * The user is stored as a Status, as in CommentInfo.
	 */
	final public void setUser(Status user) {

		this.user = user;
	}
	final public String getTitle() {
	
		return title;
	}

	final public void setSummary(String summary) {
	
		this.summary = summary;
	}

	final public String getSummary() {
		
		return summary;
	}

	final public void setImageUrl(String imageUrl) {
		
		this.imageUrl = imageUrl;
	}

	final public String getImageUrl() {
		
		return imageUrl;
	}

	final public void setTargetUrl(String targetUrl) {
		
		this.targetUrl = targetUrl;
	}

	final public String getTargetUrl() {
		
		return targetUrl;
	}

	final public void setAuthor(String author) {
	
		this.author = author;
	}

	final public String getAuthor() {
		
		return author;
	}

	final public void setCategory(String category) {
		
		this.category = category;
	}

	final public String getCategory() {
	
		return category;
	}
	final public void setTag(String tag) {
		
		this.tag = tag;
	}

	final public String getTag() {

		return tag;
	}
}
