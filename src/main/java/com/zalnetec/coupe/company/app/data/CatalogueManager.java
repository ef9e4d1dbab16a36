package com.zalnetec.coupe.company.app.data;

/**
 * The classify tab's catalogue holder. The tab only creates it; nothing is kept in it yet.
 */
public class CatalogueManager {
}
