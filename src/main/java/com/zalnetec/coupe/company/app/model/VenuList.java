/*
 * A read-only venue row. Every field, distance included, is text and has only a getter, so values
 * come only from parsing and are null where the reply leaves them out.
 */
package com.zalnetec.coupe.company.app.model;

import java.io.Serializable;

/**
 * A venue of the older version's venue list.
 */
public class VenuList implements Serializable {
	private String id;
	private String title;
	private String link_url;
	private String description;
	private String distance;
	private String img_url;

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

	public String getDistance() {
		return distance;
	}

	public String getImg_url() {
		return img_url;
	}
}
