package com.zalnetec.coupe.company.app.model;

import java.io.Serializable;

/**
 * A ticket to grab. countdown is the start time in milliseconds as text; timeLag is the time left,
 * kept by the lists while they count down. The setters let fastjson bind the home page rows.
 */
public class GrabTicket implements Serializable {
	private String id;
	private String url;
	private String title;
	private String detail;
	private String ticketType;
	/**
	 * price is kept as text as sent.
	 */
	private String price;
	private String image;
	/**
	 * An int, so a non-numeric JSON value fails parsing.
	 */
	private int hasEnded;
	/**
	 * Must be parsed as a long before use; text that is not digits throws NumberFormatException.
	 */
	private String countdown;
	/**
	 * Not from the reply: the lists set it. Being a long, it is 0 until they do, and it goes along
	 * when the object is serialized.
	 */
	private long timeLag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getTicketType() {
		return ticketType;
	}

	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getHasEnded() {
		return hasEnded;
	}

	public void setHasEnded(int hasEnded) {
		this.hasEnded = hasEnded;
	}

	public String getCountdown() {
		return countdown;
	}

	public void setCountdown(String countdown) {
		this.countdown = countdown;
	}

	public long getTimeLag() {
		return timeLag;
	}

	public void setTimeLag(long timeLag) {
		this.timeLag = timeLag;
	}
}
