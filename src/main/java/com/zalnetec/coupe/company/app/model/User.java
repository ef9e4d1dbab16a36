/*
 * One object serves every account call: the caller sets only the fields a call needs, and unset
 * fields stay null. Token, id, username, password, nickname and avatar can also be read back.
 * Phone, securityCode, oldPwd, newPwd, suggestion, name, reason, image and keyword have only
 * setters, so nothing here reads them back.
 */
package com.zalnetec.coupe.company.app.model;

import java.util.List;

/**
 * The signed-in user as the login and register replies carry it; also the request body of the
 * account calls.
 */
public class User {
	private String token;
	private String id;
	private String username;
	/**
	 * Stored exactly as the setter receives it; this class does no hashing itself.
	 */
	private String password;
	private String nickname;
	private String avatar;
	private String phone;
	private String securityCode;
	private String oldPwd;
	private String newPwd;
	private String suggestion;
	private String name;
	private String reason;
	/**
	 * The setter keeps the caller's list as given, so later changes to that list show up here.
	 */
	private List<String> image;
	private String keyword;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSecurityCode(String securityCode) {
		this.securityCode = securityCode;
	}

	public void setOldPwd(String oldPwd) {
		this.oldPwd = oldPwd;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setImage(List<String> image) {
		this.image = image;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
