package com.zalnetec.coupe.company.app.model;

/**
 * The older version's reply envelope: code "1" is a success, msg tells why otherwise.
 */
public class BaseInfo {
	/**
	 * code is text, so success is the string "1", not the number.
	 */
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
