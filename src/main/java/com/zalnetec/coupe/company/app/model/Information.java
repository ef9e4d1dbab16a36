package com.zalnetec.coupe.company.app.model;

import java.io.Serializable;

/**
 * A piece of information (news), or a special topic when isSpecial is 1; time is in milliseconds.
 * The setters let fastjson bind the home page rows to the same keys Gson reads from the fields.
 */
public class Information implements Serializable {
	private String id;
	/**
	 * 1 marks a special topic; Gson leaves 0 when the key is absent, so such rows read as plain
	 * news.
	 */
	private int isSpecial;
	private String subject;
	private String content;
	private String resource;
	private String image;
	private String url;
	/**
	 * A long, because millisecond times pass the int range about 24.8 days after the epoch.
	 */
	private long time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIsSpecial() {
		return isSpecial;
	}

	public void setIsSpecial(int isSpecial) {
		this.isSpecial = isSpecial;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
