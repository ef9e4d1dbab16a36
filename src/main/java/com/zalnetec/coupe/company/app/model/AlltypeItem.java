/*
 * Holds one entry as two public strings, type and typename.
 */
package com.zalnetec.coupe.company.app.model;

public class AlltypeItem {
  public String type;
  public String typename;
}
