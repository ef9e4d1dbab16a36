package com.zalnetec.coupe.company.app.model.request;

/**
 * The request body of the calls that send nothing but, at most, the token.
 */
public class BaseRequest {
	/**
	 * Left unset, token is null and Gson omits it from the body.
	 */
	private String token;

	public void setToken(String token) {
		this.token = token;
	}
}
