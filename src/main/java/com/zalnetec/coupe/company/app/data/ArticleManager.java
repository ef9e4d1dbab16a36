package com.zalnetec.coupe.company.app.data;

import com.zalnetec.coupe.company.app.model.ArticleInfo;

import java.util.ArrayList;

/**
 * Keeps the newest articles for as long as the app runs: the news tab shows this list at once and
 * refills it in place with each load, so a news tab made later starts with the last list.
 */
public class ArticleManager {

	private static final ArrayList<ArticleInfo> articles = new ArrayList<ArticleInfo>();

	public ArrayList<ArticleInfo> loadArticles() {
		// Returns the shared static list itself, not a copy; clearing or filling it changes it for
		// every caller.
		return articles;
	}
}
