/*
 * Holds a user's names, password, signature and location, all starting as empty strings.
 * getNickname picks the first non-empty value for display, while getNicknameOnly returns the
 * stored nickname as is, even when it is empty.
 */
package com.galdarix.android.model;

import android.text.TextUtils;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;

public final class Profile {
	private String realName, password;
	private String nickname, signature;
	private String location;

	public Profile() {
		this.realName = "";
		this.password = "";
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

	public void setPassword(String password) {
		this.password = password;
	}

	public final String getPassword() {
		return password;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	// Falls back to the real name, then to the default nickname resource.
	public final String getNickname() {
		// TextUtils.isEmpty counts both null and "" as empty. For example, nickname "" with
		// realName "R" returns "R". When both are empty the string resource is returned, which
		// needs ApplicationData.instance to be set first.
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
