/*
 * Holds the signed-in user's token, nickname and icon as plain text fields, each with a getter and
 * a setter, so it can be filled from a reply or by hand.
 */
package com.zalnetec.coupe.company.app.model;

/**
 * The signed-in user of the older version, kept in LoginInfo.data.
 */
public class LoginInfoData {
	private String token;
	private String nickname;
	private String icon;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
