package com.zalnetec.coupe.company.app.model;

import java.util.List;

/**
 * The older version's list reply: code 0 is a success, msg tells why otherwise.
 */
public class ZXResponse<T> {
	private int code;
	private String msg;
	/**
	 * data is null when the reply lacks it, even when code is 0.
	 */
	private List<T> data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<T> getData() {
		return data;
	}
}
