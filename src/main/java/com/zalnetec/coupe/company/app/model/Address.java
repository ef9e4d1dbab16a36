/*
 * A delivery address as read from the server and sent back when saving or deleting. token has a
 * setter only, so it goes out with requests and is never read through this class.
 */
package com.zalnetec.coupe.company.app.model;

import java.io.Serializable;

/**
 * A delivery address; also the request body of saving or deleting one.
 */
public class Address implements Serializable {
	private String token;
	private String id;
	private String name;
	private String telephone;
	private String address;

	public void setToken(String token) {
		this.token = token;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
