package com.zalnetec.coupe.company.app.model;

/**
 * An area of the older version's venue list.
 */
public class Area {
}
