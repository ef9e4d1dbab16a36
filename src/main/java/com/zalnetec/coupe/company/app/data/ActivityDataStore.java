package com.zalnetec.coupe.company.app.data;

/**
 * The event lists' data holder. The event fragments only create it; nothing is kept in it yet.
 */
public class ActivityDataStore {
}
