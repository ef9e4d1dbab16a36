/*
 * An article read from a reply. It has getters only, so every field is filled by deserialization
 * that binds directly to the fields.
 */
package com.zalnetec.coupe.company.app.model;

import java.io.Serializable;

/**
 * An article of the older version; img_url holds its pictures.
 */
public class ArticleInfo implements Serializable {
	private String id;
	private String title;
	private String link_url;
	private String category;
	private String category_id;
	private String type;
	private String time;
	private String tag;
	private String author;
	/**
	 * img_url is an array and stays null when the reply has no such key, so check it before
	 * reading its length.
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

	public String getCategory() {
		return category;
	}

	public String getCategory_id() {
		return category_id;
	}

	public String getType() {
		return type;
	}

	public String getTime() {
		return time;
	}

	public String getTag() {
		return tag;
	}

	public String getAuthor() {
		return author;
	}

	public String[] getImg_url() {
		return img_url;
	}
}
