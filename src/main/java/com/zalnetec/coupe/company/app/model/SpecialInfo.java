package com.zalnetec.coupe.company.app.model;

/**
 * The head of a special topic.
 */
public class SpecialInfo {
	/**
	 * With no setters, only reflection-based binding such as Gson fills these.
	 */
	private String subject;
	private String image;

	public String getSubject() {
		return subject;
	}

	public String getImage() {
		return image;
	}
}
