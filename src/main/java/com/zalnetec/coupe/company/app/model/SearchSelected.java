package com.zalnetec.coupe.company.app.model;

public class SearchSelected {
  public String type;
  public String orderby;
  public String mix_id;
  public String keyword;

  /**
   * Every filter starts as an empty string rather than null, so callers can concatenate or compare
   * without null checks.
   */
  public SearchSelected() {
    type = "";
    orderby = "";
    mix_id = "";
    keyword = "";
  }

  /**
   * Puts back the same empty values the constructor sets.
   */
  public void clear() {
    type = "";
    orderby = "";
    keyword = "";
    mix_id = "";
  }
}
