package com.galdarix.android.model;

/**
 * 账号信息
 */
public final class AccountInfo extends BookReader {

	public AccountInfo(){}
	public AccountInfo(SearchParams parent){
		
		super(parent);
	}
	/** 时间戳 */
	private long timestamp = 0;
	/** 昵称 */
	private String nickname = "";
	/**
	 * The profile starts as an empty Revision, so getProfile is not null unless setProfile(null)
	 * is called.
	 */
	private Revision profile = new Revision();
	/**头像 */
	private String avatar = "";
	/** 电子邮箱 */
	private String email = "";
	/** 会员标识 */
	private boolean vip = false;
	private boolean banned = false;
	/** 用户等级 */
	private int level = 0;
	/** 用户令牌 */
	private String token = "";

	final public void setTimestamp(long timestamp) {

		this.timestamp = timestamp;
	}
	final public void setProfile(Revision profile) {
		
		this.profile = profile;
	}
	/**
	 * A null Boolean here throws NullPointerException, because it is unboxed into the primitive
	 * field.
	 */
	final public void setVip(Boolean valueOf) {
		
		this.vip = valueOf;
	}
	/**
	 * Same unboxing rule as setVip, so a null argument throws.
	 */
	final public void setBanned(Boolean banned) {
		
		this.banned = banned;
	}
	final public void setLevel(int level) {
		
		this.level = level;
	}
	final public void setNickname(String nickname) {
		
		this.nickname = nickname;
	}
	final public void setAvatar(String avatar) {
		
		this.avatar = avatar;
	}
	final public void setEmail(String email) {
	
		this.email = email;
	}
	final public void setToken(String token) {

		this.token = token;
	}

	/**
	 * The title line a local book's reader gives, which for a UMD file is its author, is kept as
	 * the book's author. A TXT file gives none (null), and the author stays empty.
	 */
	final public void setTitle(String title) {

		setLanguage(title == null ? "" : title);
	}

	/**
	 * The book's type, kept in the chapter-total field that ContinueReadingClickListener reads
	 * back as the type: 1 for a local file, which is one piece.
	 */
	final public void setType(int type) {

		setMaxResults(type);
	}

	/**
	 * A record read back from a saved shelf has no download on this device: the download flags,
	 * percent, address and size start cleared.
	 */
	final public void prepareForRestore() {

		vip = false;
		banned = false;
		level = 0;
		email = "";
		timestamp = 0;
	}

	final public String getNickname() {
	
		return nickname;
	}

	final public Revision getProfile() {
		
		return profile;
	}

	final public String getAvatar() {
		
		return avatar;
	}

	final public String getEmail() {
	
		return email;
	}

	final public long getTimestamp() {

		return timestamp;
	}

	/**
	 * Returns the primitive field boxed, so the result is never null.
	 */
	final public Boolean isVip() {
		
		return vip;
	}

	final public Boolean isBanned() {
	
		return banned;
	}

	final public int getLevel() {
		
		return level;
	}

	final public String getToken() {
		
		return token;
	}
}
