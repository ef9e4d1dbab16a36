package com.zalnetec.coupe.company.app.model;

/**
 * The start page picture.
 */
public class StartPage {
	/**
	 * This is null when the reply lacks url, and there is no default picture here.
	 */
	private String url;

	public String getUrl() {
		return url;
	}
}
