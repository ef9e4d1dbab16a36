package com.zalnetec.coupe.company.app.model;

import java.io.Serializable;

/**
 * A message to the user (a row of the messages reply's messageList), inputTime in milliseconds as text.
 */
public class Message implements Serializable {
	private String title;
	private String content;
	/**
	 * This is text, not a number, so parse it as a long before formatting, and expect null when it
	 * is absent.
	 */
	private String inputTime;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getInputTime() {
		return inputTime;
	}
}
