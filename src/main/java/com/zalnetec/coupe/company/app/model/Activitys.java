/*
 * Serializable record of one activity item, holding a title, a date, an id, an array of image URLs
 * and a link URL behind plain accessors.
 */
package com.zalnetec.coupe.company.app.model;

import java.io.Serializable;

public class Activitys implements Serializable {
	private String title;
	private String date;
	private String id;
	private String[] img_url;
	private String link_url;

	public String getDate() {
		return date;
	}

	public String getId() {
		return id;
	}

	/**
	 * Returns the stored array itself, so changes the caller makes also change this object.
	 */
	public String[] getImg_url() {
		return img_url;
	}

	public String getLink_url() {
		return link_url;
	}

	public String getTitle() {
		return title;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImg_url(String[] img_url) {
		this.img_url = img_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
