package com.zalnetec.coupe.company.app.model;

/**
 * An area of the older version's venue list.
 */
public class Area {
	/**
	 * No setters: both fields are filled from JSON by field name.
	 */
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
