/*
 * Holds one member entry read from JSON. @SerializedName maps the keys userid, enroll_name,
 * signin_flag, phonenumber and usernumber onto fields with different names. Because the
 * annotations fix the keys, the fields and accessors can be renamed without changing what is
 * parsed.
 */
package com.zalnetec.coupe.company.app.model;

import com.google.gson.annotations.SerializedName;

public class Member {
  @SerializedName("userid")
  private String id;

  @SerializedName("enroll_name")
  private String name;

  /**
   * Kept as an int, so a reply without signin_flag leaves it 0.
   */
  @SerializedName("signin_flag")
  private int ifSigned;

  @SerializedName("phonenumber")
  private String phone;

  @SerializedName("usernumber")
  private String participantNum;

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

  public int getIfSigned() {
    return ifSigned;
  }

  public void setIfSigned(int ifSigned) {
    this.ifSigned = ifSigned;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getParticipantNum() {
    return participantNum;
  }

  public void setParticipantNum(String participantNum) {
    this.participantNum = participantNum;
  }
}
