package com.zalnetec.coupe.company.app.model;

import java.io.Serializable;

/**
 * A venue found by the older version's search; img_url holds its pictures.
 */
public class VenueSearch implements Serializable {
	private String id;
	private String title;
	private String link_url;
	private String description;
	/**
	 * This is null, not empty, when the reply has no img_url, so check it before indexing [0].
	 */
	private String[] img_url;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLink_url() {
		return link_url;
	}

	public String getDescription() {
		return description;
	}

	public String[] getImg_url() {
		return img_url;
	}
}
