/*
 * Part of the stand-in server (see StandInServer): the older version's start-page ad, articles and
 * their categories, comments, praises and collections, and the articles' pages, from the store's
 * object oldAd and lists oldCategories, oldArticles, oldComments, oldPraises and oldCollects, in the
 * older envelope (code "1" and msg; other codes with the reason in msg; the data under "data" as
 * each model/*Info class reads it).
 *
 * Article lists (NewsQueryInfo: data {last_update_time, count, list[]}) are newest first and answer
 * the sent page (from 1; page 1 when none is sent) of PAGE_SIZE items, count = all the items that
 * match; last_update_time = the newest update_time of the articles when none is sent, and the sent
 * one is echoed: articles updated after it are left out, so that later pages stay those of the list
 * the first page was taken from. api.example/info/infolist with a token lists what that user has
 * collected (OlderAccountRoutes); service.example/info/search type 1 (served through OlderBrowseRoutes) lists
 * the articles with the keyword among their tags or in their title.
 *
 * Praises, collections and comments are kept per user (the token's user in the shared users list)
 * and item id; an item's comments are listed newest first.
 *
 * An article's page (its link_url) calls the app's page interface "androidsearch" as the app
 * expects: getuserMotionForId(id) when loaded, getTypeId(category id) from its category,
 * searchTag(tag) from each tag, getWebViewImgs(pictures, n) from its n-th picture (from 1).
 */
package standin;

import static standin.OlderBrowseRoutes.fail;
import static standin.OlderBrowseRoutes.items;
import static standin.OlderBrowseRoutes.ok;
import static standin.OlderBrowseRoutes.pick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class OlderArticleRoutes implements StandInServer.Routes {

    static final int PAGE_SIZE = 10;

    private static final String NOT_SIGNED_IN = "请先登录";

    @Override
    public void register(StandInServer server) {
        Store store = server.store();
        server.on("server.example", "/info/ad", call -> ad(store));
        server.on("api.example", "/info/category", call -> categories(store));
        server.on("api.example", "/info/infolist", call -> newest(store, call));
        server.on("portal.example", "/info/infolist", call -> ofCategory(store, call));
        server.on("api.example", "/info/commentList", call -> comments(store, call));
        server.on("portal.example", "/info/commentList", call -> comments(store, call));
        server.on("api.example", "/info/userMotionForInfo", call -> userMotion(store, call));
        server.on("api.example", "/user/praise", call -> praise(store, call));
        server.on("api.example", "/user/collect", call -> collect(store, call));
        server.on("portal.example", "/user/comment", call -> comment(store, call));
        server.on("portal.example", "/article/{id}.html", call -> page(store, call));
    }

    /** GuideAdInfo: data {img_url} of the current start-page ad ("" when there is none). */
    private static JSONObject ad(Store store) {
        JSONObject data = new JSONObject();
        String url = store.object("oldAd").getString("img_url");
        data.put("img_url", url == null ? "" : url);
        return ok(data);
    }

    /** Category: data {catalogue[], theme[] {id, title, img_url}, count}. */
    private static JSONObject categories(Store store) {
        JSONArray catalogue = new JSONArray();
        JSONArray theme = new JSONArray();
        for (JSONObject c : items(store.list("oldCategories"))) {
            JSONObject category = pick(c, "id", "title", "img_url");
            ("theme".equals(c.getString("group")) ? theme : catalogue).add(category);
        }
        JSONObject data = new JSONObject(true);
        data.put("catalogue", catalogue);
        data.put("theme", theme);
        data.put("count", String.valueOf(catalogue.size() + theme.size()));
        return ok(data);
    }

    /** The newest articles; with a token, what that user has collected (OlderAccountRoutes). */
    private static JSONObject newest(Store store, Call call) {
        String token = call.param("token");
        if (token == null) {
            return ok(paged(store, articles(store, a -> true), call));
        }
        return OlderAccountRoutes.collections(store, call);
    }

    /** The articles of the sent category_id. */
    private static JSONObject ofCategory(Store store, Call call) {
        String categoryId = call.param("category_id");
        return ok(paged(store, articles(store, a -> a.getString("category_id").equals(categoryId)), call));
    }

    /** Search type 1: the articles with the keyword among their tags or in their title; an empty keyword is refused. */
    static JSONObject search(Store store, Call call) {
        String keyword = call.param("keyword") == null ? "" : call.param("keyword").trim();
        if (keyword.isEmpty()) {
            return fail("请输入关键字");
        }
        return ok(paged(store, articles(store, a -> a.getJSONArray("tags").contains(keyword)
                || a.getString("title").contains(keyword)), call));
    }

    /** CommentInfo: data {comment[] {content, head_url, time, username}, count} of the sent type and id. */
    private static JSONObject comments(Store store, Call call) {
        JSONArray comments = new JSONArray();
        for (JSONObject c : items(store.list("oldComments"))) {
            if (c.getString("type").equals(call.param("type")) && c.getString("item_id").equals(call.param("id"))) {
                comments.add(pick(c, "content", "head_url", "time", "username"));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("comment", comments);
        data.put("count", String.valueOf(comments.size()));
        return ok(data);
    }

    /** UserMotionForInfo: data {is_collect, is_praise} ("1"/"0") of the token's user for the sent id. */
    private static JSONObject userMotion(Store store, Call call) {
        JSONObject user = store.userByToken(call.param("token"));
        if (user == null) {
            return fail(NOT_SIGNED_IN);
        }
        JSONObject data = new JSONObject(true);
        data.put("is_collect", marked(store, "oldCollects", user, call.param("id")) ? "1" : "0");
        data.put("is_praise", marked(store, "oldPraises", user, call.param("id")) ? "1" : "0");
        return ok(data);
    }

    /** A praise of the sent id (type "1"), once per user. */
    private static JSONObject praise(Store store, Call call) {
        JSONObject user = store.userByToken(call.param("token"));
        if (user == null) {
            return fail(NOT_SIGNED_IN);
        }
        String id = call.param("id");
        if (!"1".equals(call.param("type"))) {
            return fail("type " + call.param("type") + " is not a praise");
        }
        if (marked(store, "oldPraises", user, id)) {
            return fail("您已经赞过了");
        }
        store.list("oldPraises").add(mark(user, id));
        return ok(null);
    }

    /** Type "1" collects the sent id, type "2" takes it out of the user's collection. */
    private static JSONObject collect(Store store, Call call) {
        JSONObject user = store.userByToken(call.param("token"));
        if (user == null) {
            return fail(NOT_SIGNED_IN);
        }
        String id = call.param("id");
        boolean collected = marked(store, "oldCollects", user, id);
        if ("1".equals(call.param("type"))) {
            if (collected) {
                return fail("您已经收藏过了");
            }
            store.list("oldCollects").add(mark(user, id));
        } else if ("2".equals(call.param("type"))) {
            if (!collected) {
                return fail("您还没有收藏");
            }
            for (Iterator<Object> it = store.list("oldCollects").iterator(); it.hasNext(); ) {
                if (isMark((JSONObject) it.next(), user, id)) {
                    it.remove();
                }
            }
        } else {
            return fail("type " + call.param("type") + " is not a collect");
        }
        return ok(null);
    }

    /** The token's user comments on the sent type and id; the comment leads that item's list. */
    private static JSONObject comment(Store store, Call call) {
        JSONObject user = store.userByToken(call.param("token"));
        if (user == null) {
            return fail(NOT_SIGNED_IN);
        }
        String content = call.param("content") == null ? "" : call.param("content").trim();
        if (content.isEmpty()) {
            return fail("请输入评论内容");
        }
        JSONObject comment = new JSONObject(true);
        comment.put("id", store.newId());
        comment.put("type", call.param("type"));
        comment.put("item_id", call.param("id"));
        comment.put("user_id", user.getString("id"));
        comment.put("username", user.getString("nickname"));
        comment.put("head_url", user.getString("avatar"));
        comment.put("content", content);
        comment.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        store.list("oldComments").add(0, comment);
        return ok(null);
    }

    /** An article's page: its title, text, category, tags and pictures, calling the app as it expects. */
    private static Object page(Store store, Call call) {
        JSONObject a = store.find("oldArticles", "id", call.param("id"));
        if (a == null) {
            return StandInServer.Reply.status(HttpURLConnection.HTTP_NOT_FOUND, "no such article: " + call.param("id"));
        }
        JSONObject category = store.find("oldCategories", "id", a.getString("category_id"));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(a.getString("title")).append("</title></head>")
                .append("<body onload=\"androidsearch.getuserMotionForId('").append(a.getString("id")).append("')\">")
                .append("<h1>").append(a.getString("title")).append("</h1>")
                .append("<p><a href=\"javascript:androidsearch.getTypeId('").append(a.getString("category_id")).append("')\">")
                .append(category == null ? "" : category.getString("title")).append("</a> ")
                .append(a.getString("author")).append(" ").append(a.getString("time")).append("</p>")
                .append("<p>").append(a.getString("body")).append("</p><p>");
        for (Object tag : a.getJSONArray("tags")) {
            html.append("<a href=\"javascript:androidsearch.searchTag('").append(tag).append("')\">").append(tag).append("</a> ");
        }
        html.append("</p>");
        JSONArray pictures = a.getJSONArray("img_url");
        StringBuilder all = new StringBuilder("[");
        for (int i = 0; i < pictures.size(); i++) {
            all.append(i == 0 ? "'" : ",'").append(pictures.getString(i)).append("'");
        }
        all.append("]");
        for (int i = 0; i < pictures.size(); i++) {
            html.append("<img src=\"").append(pictures.getString(i))
                    .append("\" onclick=\"androidsearch.getWebViewImgs(").append(all).append(", ").append(i + 1).append(")\"/>");
        }
        return html.append("</body></html>").toString();
    }

    /** The articles that match, newest first. */
    private static List<JSONObject> articles(Store store, java.util.function.Predicate<JSONObject> match) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : items(store.list("oldArticles"))) {
            if (match.test(a)) {
                found.add(a);
            }
        }
        found.sort(Comparator.comparing((JSONObject a) -> a.getString("update_time")).reversed());
        return found;
    }

    /**
     * data {last_update_time, count, list: the sent page}: of the matching articles, those updated by
     * last_update_time (the sent one, else the newest of all articles), as ArticleInfo reads them.
     */
    private static JSONObject paged(Store store, List<JSONObject> matching, Call call) {
        String since = call.param("last_update_time");
        if (since == null || since.isEmpty()) {
            since = "";
            for (JSONObject a : items(store.list("oldArticles"))) {
                if (a.getString("update_time").compareTo(since) > 0) {
                    since = a.getString("update_time");
                }
            }
        }
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject a : matching) {
            if (a.getString("update_time").compareTo(since) <= 0) {
                JSONObject article = pick(a, "id", "title", "link_url", "category_id", "type", "time", "tag", "author", "img_url");
                JSONObject category = store.find("oldCategories", "id", a.getString("category_id"));
                article.put("category", category == null ? "" : category.getString("title"));
                shown.add(article);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("last_update_time", since);
        data.put("count", String.valueOf(shown.size()));
        data.put("list", Store.page(shown, PAGE_SIZE, call.intParam("page", 1)));
        return data;
    }

    /** Whether the named list (praises, collections) holds user's mark on id. */
    private static boolean marked(Store store, String list, JSONObject user, String id) {
        for (JSONObject m : items(store.list(list))) {
            if (isMark(m, user, id)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isMark(JSONObject m, JSONObject user, String id) {
        return m.getString("user_id").equals(user.getString("id")) && m.getString("id").equals(id);
    }

    private static JSONObject mark(JSONObject user, String id) {
        JSONObject m = new JSONObject(true);
        m.put("user_id", user.getString("id"));
        m.put("id", id);
        return m;
    }
}
