/*
 * Groups a code, a msg, an init flag that starts false, and lists of AlltypeItem, AllVenueItem and
 * AllSubjectItem entries.
 */
package com.zalnetec.coupe.company.app.model;

import java.util.List;

public class SearchBean {
  public boolean init = false;
  public int code;
  public String msg;

  public List<AlltypeItem> alltype;
  public List<AllVenueItem> allVenue;
  public List<AllSubjectItem> allSubject;
}
