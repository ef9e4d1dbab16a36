/*
 * Pairs a name with an isSelect flag that starts false.
 */
package com.zalnetec.coupe.company.app.model;

public class SmartBean {
  public String name;
  public boolean isSelect;

  public SmartBean(String name) {
    isSelect = false;
    this.name = name;
  }
}
