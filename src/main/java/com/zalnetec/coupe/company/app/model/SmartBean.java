package com.zalnetec.coupe.company.app.model;

/**
 * A new instance always starts unselected.
 */
public class SmartBean {
  public String name;
  public boolean isSelect;

  public SmartBean(String name) {
    isSelect = false;
    this.name = name;
  }
}
