/*
 * Only setters exist, so the fields are read by serializing the object itself. score is an int and
 * goes out as 0 if it is never set.
 */
package com.zalnetec.coupe.company.app.model;

/**
 * The request body of rating a finished appointment.
 */
public class Evaluate {
	private String token;
	private String id;
	private String content;
	private int score;

	public void setToken(String token) {
		this.token = token;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
