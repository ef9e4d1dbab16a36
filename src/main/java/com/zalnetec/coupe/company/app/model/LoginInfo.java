/*
 * Login response made of BaseInfo plus a LoginInfoData block and a phone string kept beside it at
 * the top level.
 */
package com.zalnetec.coupe.company.app.model;

public class LoginInfo extends BaseInfo {
	private LoginInfoData data;
	private String phone;

	public LoginInfoData getData() {
		return data;
	}

	public String getPhone() {
		return phone;
	}

	public void setData(LoginInfoData data) {
		this.data = data;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
