package com.zalnetec.coupe.company.app.model;

import java.io.Serializable;

/**
 * A story of an activity, shown as a web page. The setters let fastjson bind the home page and
 * appoint page rows to the same keys Gson reads from the fields.
 */
public class Story implements Serializable {
	/**
	 * Field names are the keys Gson reads and setter names the ones fastjson binds, so keep both
	 * in step when renaming.
	 */
	private String title;
	private String detail;
	private String image;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
