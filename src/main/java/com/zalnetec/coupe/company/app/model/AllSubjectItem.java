/*
 * Holds one subject entry as two public strings, sid and sname.
 */
package com.zalnetec.coupe.company.app.model;

public class AllSubjectItem {
    public String sid;
    public String sname;
}
