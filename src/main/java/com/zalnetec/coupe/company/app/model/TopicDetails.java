/*
 * Carries four String values for one topic entry through plain getters and setters, which store
 * and return them unchanged with no checks.
 */
package com.zalnetec.coupe.company.app.model;

import java.io.Serializable;

/**
 * Implements Serializable and holds only String fields, so Java serialization can write an
 * instance whole.
 */
public class TopicDetails implements Serializable {

  public String getTopicImage() {
    return topicImage;
  }

  public String getUserName() {
    return userName;
  }

  public String getTimer() {
    return timer;
  }

  public String getMessage() {
    return message;
  }

  public void setTopicImage(String topicImage) {
    this.topicImage = topicImage;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public void setTimer(String timer) {
    this.timer = timer;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  private String topicImage;
  private String userName;
  private String timer;
  private String message;
}
