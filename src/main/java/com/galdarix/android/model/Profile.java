package com.galdarix.android.model;

import android.text.TextUtils;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;

/**
 * All strings start empty rather than null, so the fallback checks in getNickname see empty
 * values.
 */
public final class Profile {
	private String realName, avatarUrl;
	private String nickname, signature;
	private String location;

	public Profile() {
		this.realName = "";
		this.avatarUrl = "";
		this.nickname = "";
		this.signature = "";
		this.location = "";
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public final String getRealName() {
		return realName;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public final String getAvatarUrl() {
		return avatarUrl;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	// Falls back to the real name, then to the default nickname resource.
	public final String getNickname() {
		if (TextUtils.isEmpty(nickname)) {
			if (TextUtils.isEmpty(realName)) {
				return ApplicationData.instance.getString(R.string.nicknamedefault);
			}
			return realName;
		}
		return nickname;
	}

	public final String getNicknameOnly() {
		return nickname;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public final String getSignature() {
		return signature;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public final String getLocation() {
		return location;
	}
}
