/*
 * Plain holder for a comment's title, content, author and user, with no logic. Every field starts
 * null, and the user is typed as Status.
 */
package com.galdarix.android.model;

/**
 * 文章评论的实体
 *
 */
public final class CommentInfo {

	/** 用户信息 */
	private Status user;
	/** 评论标题 */
	private String title;
	/** 评论内容 */
	private String content;
	/** 作者 **/
	private String author;
	
	final public String getTitle() {
	
		return title;
	}

	final public void setTitle(String title) {

		this.title = title;
	}

	final public void setUser(Status user) {
		
		this.user = user;
	}

	final public String getAuthor() {
	
		return author;
	}

	final public void setAuthor(String author) {
		
		this.author = author;
	}

	final public String getContent() {
	
		return content;
	}

	final public void setContent(String content) {
	
		this.content = content;
	}
	
	final public Status getUser() {
		
		return user;
	}
}
