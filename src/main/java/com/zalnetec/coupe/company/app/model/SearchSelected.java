/*
 * Holds four search strings that both the constructor and clear() set to "", so none of them
 * starts out null.
 */
package com.zalnetec.coupe.company.app.model;

public class SearchSelected {
  public String type;
  public String orderby;
  public String mix_id;
  public String keyword;

  public SearchSelected() {
    type = "";
    orderby = "";
    mix_id = "";
    keyword = "";
  }

  public void clear() {
    type = "";
    orderby = "";
    keyword = "";
    mix_id = "";
  }
}
