package com.zalnetec.coupe.company.app.model;

import java.util.List;

/**
 * init starts false and is not changed anywhere in this class.
 */
public class SearchBean {
  public boolean init = false;
  public int code;
  public String msg;

  /**
   * The lists stay null until they are assigned or filled by parsing.
   */
  public List<AlltypeItem> alltype;
  public List<AllVenueItem> allVenue;
  public List<AllSubjectItem> allSubject;
}
