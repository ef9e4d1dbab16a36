/*
 * Holds one holiday entry as three strings. The key holiday is named by annotation, while
 * holiday_txt and num are read under their own field names, with num kept as text.
 */
package com.zalnetec.coupe.company.app.model;

import com.google.gson.annotations.SerializedName;

public class ExpectTime {
  @SerializedName("holiday")
  private String holiday;

  private String holiday_txt;
  private String num;

  public String getHoliday() {
    return holiday;
  }

  public void setHoliday(String holiday) {
    this.holiday = holiday;
  }

  public String getHoliday_txt() {
    return holiday_txt;
  }

  public void setHoliday_txt(String holiday_txt) {
    this.holiday_txt = holiday_txt;
  }

  public String getNum() {
    return num;
  }

  public void setNum(String num) {
    this.num = num;
  }
}
