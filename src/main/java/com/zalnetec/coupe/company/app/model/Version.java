package com.zalnetec.coupe.company.app.model;

/**
 * The newest app version and where to download it.
 */
public class Version {
	private String url;
	private String description;
	/**
	 * version is text as sent and is not parsed here.
	 */
	private String version;

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}

	public String getVersion() {
		return version;
	}
}
