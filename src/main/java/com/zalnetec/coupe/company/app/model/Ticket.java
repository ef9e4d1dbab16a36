package com.zalnetec.coupe.company.app.model;

import java.io.Serializable;

/**
 * A ticket the user has grabbed; also the request body of giving its delivery address.
 */
public class Ticket implements Serializable {
	/**
	 * token and addressId are only set, for the address request, and id has a setter so a request
	 * can name the ticket.
	 */
	private String token;
	private String id;
	private String url;
	private String title;
	private String addressId;

	public void setToken(String token) {
		this.token = token;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}
}
