package com.zalnetec.coupe.company.app.model;

/**
 * Public fields only; a field left unset stays null.
 */
public class AllVenueItem {
  public String vid;
  public String vname;
}
