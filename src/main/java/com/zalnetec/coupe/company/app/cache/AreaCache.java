package com.zalnetec.coupe.company.app.cache;

/**
 * The venue screen's area cache. The screen only creates it; nothing is kept in it yet.
 */
public class AreaCache {
}
