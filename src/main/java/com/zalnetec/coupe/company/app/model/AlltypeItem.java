package com.zalnetec.coupe.company.app.model;

/**
 * Public fields only; a field left unset stays null.
 */
public class AlltypeItem {
  public String type;
  public String typename;
}
