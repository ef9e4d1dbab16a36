/*
 * Carries one appointment in both directions. Reply-only fields (id, applyId, expectTimeList,
 * shareUrl, isVolunteer, commentTime, comment, score, url) have only getters. Token, vcaId, name,
 * phone and participants have only setters, so the caller fills them for a join and they stay null
 * otherwise. Title, price, activityTime, deadline, the two counts, status and vcId have both, so a
 * reply object can be edited and sent back.
 */
package com.zalnetec.coupe.company.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * An appointment (crowd funding) of the user or of a guide; also the request body of joining one.
 */
public class MyAppoint implements Serializable {
	private String token;
	private String id;
	private String vcId;
	private String vcaId;
	private String applyId;
	private String title;
	private String price;
	private String activityTime;
	private String deadline;
	/**
	 * The counts are ints, so a reply that leaves them out gives 0 rather than null.
	 */
	private int joinNum;
	private int allNum;
	private String status;
	/**
	 * Null when the reply has no list; the caller gets the same list object, not a copy.
	 */
	private List<ExpectTime> expectTimeList;
	private String shareUrl;
	/**
	 * An int, read as 0 when the reply omits it.
	 */
	private int isVolunteer;
	private String commentTime;
	private String comment;
	/**
	 * The score is kept as text; any arithmetic on it needs parsing first.
	 */
	private String score;
	private String url;
	private String name;
	private String phone;
	private String participants;

	public void setToken(String token) {
		this.token = token;
	}

	public String getId() {
		return id;
	}

	public String getVcId() {
		return vcId;
	}

	public void setVcId(String vcId) {
		this.vcId = vcId;
	}

	public void setVcaId(String vcaId) {
		this.vcaId = vcaId;
	}

	public String getApplyId() {
		return applyId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getActivityTime() {
		return activityTime;
	}

	public void setActivityTime(String activityTime) {
		this.activityTime = activityTime;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public int getJoinNum() {
		return joinNum;
	}

	public void setJoinNum(int joinNum) {
		this.joinNum = joinNum;
	}

	public int getAllNum() {
		return allNum;
	}

	public void setAllNum(int allNum) {
		this.allNum = allNum;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<ExpectTime> getExpectTimeList() {
		return expectTimeList;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public int getIsVolunteer() {
		return isVolunteer;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public String getComment() {
		return comment;
	}

	public String getScore() {
		return score;
	}

	public String getUrl() {
		return url;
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
