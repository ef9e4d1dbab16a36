/*
 * Extends BaseInfo with one top-level icon URL string and no nested data block.
 */
package com.zalnetec.coupe.company.app.model;

public class IconDownInfo extends BaseInfo {
	private String icon_url;

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String iconUrl) {
		this.icon_url = iconUrl;
	}

}
