package com.zalnetec.coupe.company.app.model;

/**
 * The "about us" page.
 */
public class AboutUs {
	/**
	 * No setter; the field is filled from JSON by its name.
	 */
	private String url;

	public String getUrl() {
		return url;
	}
}
