package com.zalnetec.coupe.company.app.model;

/**
 * A category of the older version's classify tab.
 */
public class Catalogue {
	private String id;
	/**
	 * A single picture URL, unlike ArticleInfo's array.
	 */
	private String img_url;
	private String title;

	public String getId() {
		return id;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getTitle() {
		return title;
	}
}
