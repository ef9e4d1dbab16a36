package com.zalnetec.coupe.company.app.model;

/**
 * A category of the older version's classify tab.
 */
public class Catalogue {
	private String img_url;
	private String title;

	public String getImg_url() {
		return img_url;
	}

	public String getTitle() {
		return title;
	}
}
