package com.zalnetec.coupe.company.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * A topic of the circle, inputTime in milliseconds as text; also the request body of posting a topic
 * or a reply (byid is the one replied to).
 */
public class Topic implements Serializable {
	private String token;
	private String id;
	/**
	 * byid is set only when posting a reply; left null, it is absent from the body, because Gson
	 * omits null fields by default.
	 */
	private String byid;
	private String name;
	private String content;
	/**
	 * This is sent as a JSON array, and a null list is left out of the body.
	 */
	private List<String> image;
	private String url;
	/**
	 * inputTime and replyNum are text, so parse them before doing arithmetic.
	 */
	private String inputTime;
	private String nickName;
	private String imageUrl;
	private String replyNum;

	public void setToken(String token) {
		this.token = token;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setByid(String byid) {
		this.byid = byid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImage(List<String> image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public String getInputTime() {
		return inputTime;
	}

	public String getNickName() {
		return nickName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getReplyNum() {
		return replyNum;
	}
}
