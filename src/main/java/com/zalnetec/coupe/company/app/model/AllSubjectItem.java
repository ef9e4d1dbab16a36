package com.zalnetec.coupe.company.app.model;

/**
 * Plain holder whose public fields are read and written directly, with no accessors.
 */
public class AllSubjectItem {
    public String sid;
    public String sname;
}
