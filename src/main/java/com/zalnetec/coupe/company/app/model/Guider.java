package com.zalnetec.coupe.company.app.model;

import java.io.Serializable;

/**
 * A guide (科导) with the venue he serves and his crowd fundings. The setters let fastjson bind the
 * home page and appoint page rows to the same keys Gson reads from the fields.
 */
public class Guider implements Serializable {
	/**
	 * Field names are the JSON keys Gson fills, so renaming one leaves it null (or 0 for score) in
	 * every reply.
	 */
	private String identity;
	private String isRaising;
	private float score;
	private String name;
	private String title;
	private String venuename;
	private String vcnums;
	private String image;
	private String url;
	private String place;

	public String getIdentity() {
		return identity;
	}

	/**
	 * fastjson binds through the setter names, so each setter must keep matching its field's key
	 * when either is renamed.
	 */
	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getIsRaising() {
		return isRaising;
	}

	public void setIsRaising(String isRaising) {
		this.isRaising = isRaising;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVenuename() {
		return venuename;
	}

	public void setVenuename(String venuename) {
		this.venuename = venuename;
	}

	public String getVcnums() {
		return vcnums;
	}

	public void setVcnums(String vcnums) {
		this.vcnums = vcnums;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}
}
