/*
 * Serializable e-ticket record holding an id, an image URL, a link URL, a ticket name and a time,
 * all kept as strings.
 */
package com.zalnetec.coupe.company.app.model;

import java.io.Serializable;

/**
 * 电子票
 * 
 */
public class Etickets implements Serializable {
	/**
	 * Fixed at 1L, so the serialized form keeps the same version id when fields are added or
	 * removed.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String img_url;
	private String link_url;
	private String ticket_name;
	private String time;

	public String getId() {
		return id;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getLink_url() {
		return link_url;
	}

	public String getTicket_name() {
		return ticket_name;
	}

	public String getTime() {
		return time;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public void setTicket_name(String ticket_name) {
		this.ticket_name = ticket_name;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
