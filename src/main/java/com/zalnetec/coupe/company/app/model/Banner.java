package com.zalnetec.coupe.company.app.model;

import java.io.Serializable;

/**
 * A banner and the page it opens.
 */
public class Banner implements Serializable {
	/**
	 * Serializable so it can travel in an Intent extra.
	 */
	private String url;
	private String title;

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}
}
