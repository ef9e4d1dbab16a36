/*
 * Part of the stand-in server (see StandInServer): the current version's topics (the circle tab)
 * from the store's list "topics", newest first, each {id, name, content, image[], imageUrl, userId,
 * nickName, inputTime (ms), replies[] {userId, nickName, byid, byName, content, inputTime}}; the
 * list (a cursor page by next_iid), posting a topic, replying to one, and the topic's page that the
 * app's WebView shows, whose names call the app's window.control.returnResult("userId;nickName") to
 * pick whom a reply is to.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TopicRoutes implements StandInServer.Routes {

    private static final String API = StartupRoutes.API;

    @Override
    public void register(StandInServer server) {
        Store store = server.store();
        server.on(API, "/api-index-queryTopic-pagesize-{pagesize}-next_iid-{next_iid}",
                call -> list(store, call.intParam("pagesize", 10), call.intParam("next_iid", 0)));
        server.on(API, "/api-index-createTopic-debug-1", call -> create(store, call));
        server.on(API, "/api-index-replyTopic", call -> reply(store, call));
        server.on(API, "/page/topic-{id}", call -> page(store, call.param("id")));
    }

    /**
     * The pagesize topics that follow the one whose id is next_iid (0: from the newest), as the list
     * rows read them; next_iid = the last one's id, or -1 when none follow.
     */
    private static JSONObject list(Store store, int pageSize, int after) {
        JSONArray all = store.list("topics");
        int from = 0;
        if (after > 0) {
            while (from < all.size() && all.getJSONObject(from).getIntValue("id") >= after) {
                from++;
            }
        }
        JSONArray rows = new JSONArray();
        for (int i = from; i < all.size() && rows.size() < pageSize; i++) {
            rows.add(row(all.getJSONObject(i)));
        }
        JSONObject reply = StartupRoutes.ok();
        reply.put("topic_list", rows);
        boolean more = from + rows.size() < all.size();
        reply.put("next_iid", more ? rows.getJSONObject(rows.size() - 1).getIntValue("id") : -1);
        return reply;
    }

    private static JSONObject row(JSONObject topic) {
        JSONObject row = new JSONObject();
        for (String key : new String[] {"id", "name", "content", "imageUrl", "nickName", "inputTime"}) {
            row.put(key, topic.getString(key));
        }
        row.put("url", url(topic.getString("id")));
        row.put("replyNum", String.valueOf(topic.getJSONArray("replies").size()));
        return row;
    }

    /** A signed-in user's new topic (token in the query; name, content, image[] in key) leads the list. */
    private static JSONObject create(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return StartupRoutes.fail(-2, "未登录");
        }
        JSONObject key = call.key();
        if (blank(key.getString("name")) || blank(key.getString("content"))) {
            return StartupRoutes.fail(-1, "标题和内容不能为空");
        }
        JSONArray image = key.getJSONArray("image") == null ? new JSONArray() : key.getJSONArray("image");
        JSONObject topic = new JSONObject();
        topic.put("id", store.newId());
        topic.put("name", key.getString("name"));
        topic.put("content", key.getString("content"));
        topic.put("image", image);
        topic.put("imageUrl", image.isEmpty() ? "" : image.getString(0));
        topic.put("userId", user.getString("id"));
        topic.put("nickName", user.getString("nickname"));
        topic.put("inputTime", String.valueOf(System.currentTimeMillis()));
        topic.put("replies", new JSONArray());
        store.list("topics").add(0, topic);
        return StartupRoutes.ok();
    }

    /**
     * A signed-in user's reply (key: token, id of the topic, content, and byid: the user it answers,
     * someone named on the topic's page) is added to the topic.
     */
    private static JSONObject reply(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return StartupRoutes.fail(-2, "未登录");
        }
        JSONObject key = call.key();
        JSONObject topic = store.find("topics", "id", key.getString("id"));
        if (topic == null) {
            return StartupRoutes.fail(-1, "话题不存在");
        }
        if (blank(key.getString("content"))) {
            return StartupRoutes.fail(-1, "回复内容不能为空");
        }
        JSONObject reply = new JSONObject();
        reply.put("userId", user.getString("id"));
        reply.put("nickName", user.getString("nickname"));
        String byid = key.getString("byid");
        String byName = blank(byid) ? null : nameOnPage(topic, byid);
        if (byName != null) {
            reply.put("byid", byid);
            reply.put("byName", byName);
        }
        reply.put("content", key.getString("content"));
        reply.put("inputTime", String.valueOf(System.currentTimeMillis()));
        topic.getJSONArray("replies").add(reply);
        return StartupRoutes.ok();
    }

    /** The nickname the topic's page shows for this user id (its author or one who replied), or null. */
    private static String nameOnPage(JSONObject topic, String userId) {
        if (userId.equals(topic.getString("userId"))) {
            return topic.getString("nickName");
        }
        for (Object item : topic.getJSONArray("replies")) {
            JSONObject reply = (JSONObject) item;
            if (userId.equals(reply.getString("userId"))) {
                return reply.getString("nickName");
            }
        }
        return null;
    }

    /** The topic's page: the topic, its pictures and its replies; a tap on a name picks whom to answer. */
    private static Object page(Store store, String id) {
        JSONObject topic = store.find("topics", "id", id);
        if (topic == null) {
            return StandInServer.Reply.status(HttpURLConnection.HTTP_NOT_FOUND, "no such topic: " + id);
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(text(topic.getString("name"))).append("</title></head><body><h1>")
                .append(text(topic.getString("name"))).append("</h1><p>")
                .append(name(topic.getString("userId"), topic.getString("nickName")))
                .append(" ").append(time(topic.getString("inputTime"))).append("</p><p>")
                .append(text(topic.getString("content"))).append("</p>");
        List<Object> images = topic.getJSONArray("image");
        for (Object image : images) {
            html.append("<img src=\"").append(text(String.valueOf(image))).append("\"/>");
        }
        JSONArray replies = topic.getJSONArray("replies");
        html.append("<h2>回复(").append(replies.size()).append(")</h2><ul>");
        for (Object item : replies) {
            JSONObject reply = (JSONObject) item;
            html.append("<li>").append(name(reply.getString("userId"), reply.getString("nickName")));
            if (reply.containsKey("byName")) {
                html.append(" 回复@").append(text(reply.getString("byName")));
            }
            html.append(": ").append(text(reply.getString("content")))
                    .append(" ").append(time(reply.getString("inputTime"))).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    private static String name(String userId, String nickName) {
        String argument = (userId + ";" + nickName).replace("\\", "\\\\").replace("'", "\\'");
        return "<a href=\"javascript:void(0)\" onclick=\"window.control.returnResult('" + text(argument) + "')\">"
                + text(nickName) + "</a>";
    }

    static String url(String id) {
        return "http://" + API + "/page/topic-" + id;
    }

    private static String time(String millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(Long.parseLong(millis)));
    }

    private static String text(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
