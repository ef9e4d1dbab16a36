package com.zalnetec.coupe.company.app.model;

/**
 * An item of the older version's news list reply: an article.
 */
public class NewsQueryList extends ArticleInfo {
}
