package com.zalnetec.coupe.company.app.model;

import java.io.Serializable;

/**
 * A magazine of the older version; magazinecol is its cover picture.
 */
public class Magazine implements Serializable {
	private String id;
	private String title;
	/**
	 * The underscored names match the reply's keys, and with no setters only Gson's reflection
	 * fills them.
	 */
	private String link_url;
	private String magazinecol;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLink_url() {
		return link_url;
	}

	public String getMagazinecol() {
		return magazinecol;
	}
}
