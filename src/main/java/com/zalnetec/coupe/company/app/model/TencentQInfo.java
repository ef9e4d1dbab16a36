/*
 * Flat record of eleven string fields: access_token, expires_in, openid, pay_token, pf, pfkey,
 * ret, msg and three cost fields. It extends nothing and stores every value as a String, so any
 * value used as a number must be parsed by the caller.
 */
package com.zalnetec.coupe.company.app.model;

public class TencentQInfo {
	private String access_token;
	private String authority_cost;
	/**
	 * Kept as a String like every other field here. Code that uses it as a number must parse it
	 * and handle a null or non-numeric value.
	 */
	private String expires_in;
	private String login_cost;
	private String msg;
	private String openid;
	private String pay_token;
	private String pf;
	private String pfkey;
	private String query_authority_cost;
	/**
	 * ret and msg are plain strings too, and this class checks nothing about any of its values.
	 */
	private String ret;

	public String getAccess_token() {
		return access_token;
	}

	public String getAuthority_cost() {
		return authority_cost;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public String getLogin_cost() {
		return login_cost;
	}

	public String getMsg() {
		return msg;
	}

	public String getOpenid() {
		return openid;
	}

	public String getPay_token() {
		return pay_token;
	}

	public String getPf() {
		return pf;
	}

	public String getPfkey() {
		return pfkey;
	}

	public String getQuery_authority_cost() {
		return query_authority_cost;
	}

	public String getRet() {
		return ret;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setAuthority_cost(String authority_cost) {
		this.authority_cost = authority_cost;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public void setLogin_cost(String login_cost) {
		this.login_cost = login_cost;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setPay_token(String pay_token) {
		this.pay_token = pay_token;
	}

	public void setPf(String pf) {
		this.pf = pf;
	}

	public void setPfkey(String pfkey) {
		this.pfkey = pfkey;
	}

	public void setQuery_authority_cost(String query_authority_cost) {
		this.query_authority_cost = query_authority_cost;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

}
