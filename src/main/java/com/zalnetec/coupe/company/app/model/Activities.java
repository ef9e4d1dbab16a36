/*
 * Carries one activity to and from the server. Being Serializable lets it travel in Intent extras.
 * token, name, phone and participants have setters only, so they are filled in for requests and
 * read by field serialization.
 */
package com.zalnetec.coupe.company.app.model;

import java.io.Serializable;

/**
 * An activity (event) as the activity lists, the home page rows and the banners carry it; also the
 * request body of applying for or cancelling one. The setters let fastjson bind the home page rows
 * to the same keys Gson reads from the fields.
 */
public class Activities implements Serializable {
	private String token;
	private String id;
	private String url;
	private String title;
	private String detail;
	private String fieldId;
	/**
	 * startTime, endTime and time are kept as the text received; nothing here parses them.
	 */
	private String startTime;
	private String endTime;
	private String time;
	/**
	 * remains, popularity and cost are also text, so any arithmetic on them needs parsing first.
	 */
	private String remains;
	private String popularity;
	private String cost;
	private String image;
	/**
	 * ifGame, status, hasEnded and operate are ints, so a key missing from the reply leaves them
	 * at 0, while missing strings stay null.
	 */
	private int ifGame;
	private int status;
	/**
	 * haveSigned is text while hasEnded is an int, so each must be compared with a value of its
	 * own type.
	 */
	private String haveSigned;
	private int hasEnded;
	private int operate;
	private String name;
	private String phone;
	private String participants;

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

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRemains() {
		return remains;
	}

	public void setRemains(String remains) {
		this.remains = remains;
	}

	public String getPopularity() {
		return popularity;
	}

	public void setPopularity(String popularity) {
		this.popularity = popularity;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getIfGame() {
		return ifGame;
	}

	public void setIfGame(int ifGame) {
		this.ifGame = ifGame;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getHaveSigned() {
		return haveSigned;
	}

	public void setHaveSigned(String haveSigned) {
		this.haveSigned = haveSigned;
	}

	public int getHasEnded() {
		return hasEnded;
	}

	public void setHasEnded(int hasEnded) {
		this.hasEnded = hasEnded;
	}

	public int getOperate() {
		return operate;
	}

	public void setOperate(int operate) {
		this.operate = operate;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setParticipants(String participants) {
		this.participants = participants;
	}
}
