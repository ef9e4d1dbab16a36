/*
 * Holds one venue entry as two public strings, vid and vname.
 */
package com.zalnetec.coupe.company.app.model;

public class AllVenueItem {
  public String vid;
  public String vname;
}
