package com.zalnetec.coupe.company.app.model;

/**
 * A subject (专业) guides and venues are sorted under. The setters let fastjson bind the appoint page.
 */
public class Profession {
	/**
	 * Both fields keep setters so fastjson can bind them, and their names are the JSON keys.
	 */
	private String id;
	private String subject;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
