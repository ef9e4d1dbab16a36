package com.zalnetec.coupe.company.app.model;

import java.util.List;

/**
 * A venue as the lists and the holiday reply carry it; also the request body of a crowd funding
 * wish (venueId and the chosen dates) or of deleting an application (venueId).
 */
public class Stadium {
	/**
	 * The fields from id to imageUrl are read-only and come from replies.
	 */
	private String id;
	private String name;
	private String address;
	private String guideNum;
	private String volunteerNum;
	private String image;
	private String imageUrl;
	/**
	 * token, venueId and expectTimeList are only set, for request bodies, and they stay null in a
	 * parsed reply unless it carries those keys.
	 */
	private String token;
	private String venueId;
	private List<ExpectTime> expectTimeList;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getGuideNum() {
		return guideNum;
	}

	public String getVolunteerNum() {
		return volunteerNum;
	}

	public String getImage() {
		return image;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setVenueId(String venueId) {
		this.venueId = venueId;
	}

	public void setExpectTimeList(List<ExpectTime> expectTimeList) {
		this.expectTimeList = expectTimeList;
	}
}
