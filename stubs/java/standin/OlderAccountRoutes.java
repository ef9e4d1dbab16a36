/*
 * Part of the stand-in server (see StandInServer): the older version's accounts, in its envelope
 * (code "1" and msg; failures code "0" with the reason). Users are the shared list users; the older
 * app sends passwords as lower-case hex MD5, compared with password_md5 (set by this version's
 * registration and password recovery) or else with the MD5 of the plain password. A log-in gives
 * the user a token (kept until log-out) that identifies them to later calls. Also here: sign-in with
 * Weibo or QQ (oldSnsUsers ties an open id to a user; the Weibo user information that
 * api.weibo.com answers comes from weiboUsers), avatars (uploads), nicknames, feedback
 * (oldFeedback), the daily sign-in (oldSignIns) and quiz (oldQuestions, one a day in turn; answers
 * in oldAnswers, one per user and question), hot search tags (oldSearchTags) and the user's
 * collections (articles, activities and venues of the other routes' lists, marked in
 * OlderArticleRoutes' oldCollects {user_id, id}, which its user/collect fills), in the collection
 * envelope (code 0, data the list) where the app reads that one. The method of the last call to
 * each path that carries a password (log-in, new password, registration) is kept in oldMethods.
 */
package standin;

import static standin.OlderBrowseRoutes.fail;
import static standin.OlderBrowseRoutes.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OlderAccountRoutes implements StandInServer.Routes {

    /** The lists an older collection's id may be in, by the kind the collections list sends. */
    private static final String[][] KINDS = {{"1", "oldArticles"}, {"2", "oldActivities"}, {"3", "oldVenues"}};
    /** Collections per page (the app sends only the page number). */
    static final int PAGE_SIZE = 10;

    @Override
    public void register(StandInServer server) {
        Store store = server.store();
        server.on("app-server.example", "/user/login", call -> login(store, heard(store, call)));
        server.on("app-server.example", "/user/loginWithSNS", call -> loginWithSns(store, call));
        server.on("app-server.example", "/user/forget", call -> forget(store, heard(store, call)));
        server.on("service.example", "/user/register", call -> register(store, heard(store, call)));
        server.on("api.example", "/user/logout", call -> logout(store, call));
        server.on("service.example", "/user/logout", call -> logout(store, call));
        server.on("api.weibo.com", "/2/users/show.json", call -> weiboUser(store, call));
        server.on("api.example", "/User/iconUp", call -> iconUp(store, call));
        server.on("api.example", "/user/icon", call -> icon(store, call));
        server.on("api.example", "/User/setNickName", call -> nickname(store, call));
        server.on("api.example", "/info/feedBack", call -> feedback(store, call));
        server.on("service.example", "/user/signIn", call -> signIn(store, call));
        server.on("service.example", "/user/signInHistory", call -> signInHistory(store, call));
        server.on("service.example", "/info/QA", call -> question(store, call));
        server.on("service.example", "/user/answer", call -> answer(store, call));
        server.on("service.example", "/user/answerNow", call -> answerNow(store, call));
        server.on("service.example", "/info/searchTag", call -> searchTags(store));
        server.on("api.example", "/info/venueList", call -> collectedVenues(store, call));
    }

    /** Notes the method (GET, POST) of a call that carries a password in oldMethods {path: method}. */
    private static Call heard(Store store, Call call) {
        store.object("oldMethods").put(call.path(), call.method());
        return call;
    }

    /** Phone and password (MD5): the user's LoginInfo. */
    private static JSONObject login(Store store, Call call) {
        if (isEmpty(call.param("phone")) || isEmpty(call.param("password"))) {
            return fail("请输入手机号码和密码");
        }
        JSONObject user = store.find("users", "phone", call.param("phone"));
        if (user == null || !call.param("password").equals(passwordMd5(user))) {
            return fail("手机号码或密码错误");
        }
        return loginInfo(store, user);
    }

    /** A Weibo or QQ user (OpenID, nickname, icon): the user tied to that open id, made on first use. */
    private static JSONObject loginWithSns(Store store, Call call) {
        String openId = call.param("OpenID");
        if (isEmpty(openId)) {
            return fail("缺少OpenID");
        }
        JSONObject link = store.find("oldSnsUsers", "openid", openId);
        JSONObject user = link == null ? null : store.find("users", "id", link.getString("userId"));
        if (user == null) {
            user = new JSONObject(true);
            user.put("id", store.newId());
            user.put("username", call.param("nickname"));
            user.put("phone", "");
            user.put("nickname", call.param("nickname"));
            user.put("avatar", call.param("icon"));
            store.list("users").add(user);
            link = new JSONObject(true);
            link.put("openid", openId);
            link.put("userId", user.getString("id"));
            store.list("oldSnsUsers").add(link);
        }
        return loginInfo(store, user);
    }

    /**
     * A new password (MD5): with a phone, for the user of that phone whose age and education are the
     * sent ones (a forgotten password); with a token, for that user.
     */
    private static JSONObject forget(Store store, Call call) {
        JSONObject user;
        if (!isEmpty(call.param("phone"))) {
            user = store.find("users", "phone", call.param("phone"));
            if (user == null) {
                return fail("该手机号未注册");
            }
            if (isEmpty(user.getString("age")) || !user.getString("age").equals(call.param("age"))
                    || !java.util.Objects.equals(user.getString("education"), call.param("education"))) {
                return fail("年龄或学历与注册时不符");
            }
        } else {
            user = store.userByToken(call.token());
            if (user == null) {
                return fail("请先登录");
            }
        }
        if (isEmpty(call.param("password"))) {
            return fail("请输入新密码");
        }
        user.remove("password");
        user.put("password_md5", call.param("password"));
        return ok(null);
    }

    /** A new user: phone (not yet used), password (MD5), age, education and sex. */
    private static JSONObject register(Store store, Call call) {
        String phone = call.param("phone");
        if (isEmpty(phone) || isEmpty(call.param("password"))) {
            return fail("请输入手机号码和密码");
        }
        if (store.find("users", "phone", phone) != null) {
            return fail("该手机号已注册");
        }
        JSONObject user = new JSONObject(true);
        user.put("id", store.newId());
        user.put("username", phone);
        user.put("phone", phone);
        user.put("password_md5", call.param("password"));
        user.put("nickname", phone);
        user.put("avatar", "");
        user.put("age", call.param("age"));
        user.put("education", call.param("education"));
        user.put("sex", call.param("sex"));
        store.list("users").add(user);
        return ok(null);
    }

    /** Ends the session of the sent token. */
    private static JSONObject logout(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return fail("请先登录");
        }
        user.remove("token");
        return ok(null);
    }

    /** The Weibo user uid, when access_token is theirs (Weibo's own form, no envelope). */
    private static Object weiboUser(Store store, Call call) {
        JSONObject user = store.find("weiboUsers", "idstr", call.param("uid"));
        if (user == null || isEmpty(call.param("access_token")) || !call.param("access_token").equals(user.getString("access_token"))) {
            return StandInServer.Reply.status(HttpURLConnection.HTTP_BAD_REQUEST, "invalid_access_token");
        }
        JSONObject shown = new JSONObject(true);
        shown.putAll(user);
        shown.remove("access_token");
        return shown;
    }

    /** A picture upload (multipart: token, icon): kept, answered with its icon_url. */
    private static JSONObject iconUp(Store store, Call call) {
        if (store.userByToken(call.token()) == null) {
            return fail("请先登录");
        }
        byte[] icon = call.file("icon");
        if (icon == null || icon.length == 0) {
            return fail("没有图片");
        }
        JSONObject reply = ok(null);
        reply.put("icon_url", "http://api.example/uploads/" + store.putUpload(icon));
        return reply;
    }

    /** The user's avatar becomes icon_url, which the answer repeats. */
    private static JSONObject icon(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return fail("请先登录");
        }
        if (isEmpty(call.param("icon_url"))) {
            return fail("没有图片");
        }
        user.put("avatar", call.param("icon_url"));
        JSONObject reply = ok(null);
        reply.put("icon_url", user.getString("avatar"));
        return reply;
    }

    private static JSONObject nickname(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return fail("请先登录");
        }
        if (isEmpty(call.param("nickname"))) {
            return fail("请输入昵称");
        }
        user.put("nickname", call.param("nickname").trim());
        return ok(null);
    }

    private static JSONObject feedback(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return fail("请先登录");
        }
        if (isEmpty(call.param("content"))) {
            return fail("请输入反馈信息");
        }
        JSONObject feedback = new JSONObject(true);
        feedback.put("userId", user.getString("id"));
        feedback.put("content", call.param("content"));
        feedback.put("time", LocalDate.now().toString());
        store.list("oldFeedback").add(feedback);
        return ok(null);
    }

    /** Signs the user in for time (today, yyyy-MM-dd): data.count = the days in a row so far. */
    private static JSONObject signIn(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return fail("请先登录");
        }
        if (!LocalDate.now().toString().equals(call.param("time"))) {
            return fail("只能签到今天");
        }
        List<LocalDate> days = signIns(store, user);
        if (days.contains(LocalDate.now())) {
            return fail("今天已经签到过了");
        }
        JSONObject signIn = new JSONObject(true);
        signIn.put("userId", user.getString("id"));
        signIn.put("date", call.param("time"));
        store.list("oldSignIns").add(signIn);
        JSONObject data = new JSONObject(true);
        data.put("count", String.valueOf(streak(signIns(store, user))));
        JSONObject reply = ok(null);
        reply.put("msg", "签到成功");
        reply.put("data", data);
        return reply;
    }

    /**
     * SignInHistoryInfo: the days of month (yyyy-MM) the user signed in on, and count = the days in a
     * row up to today (or yesterday, before today's sign-in).
     */
    private static JSONObject signInHistory(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return fail("请先登录");
        }
        String month = call.param("month") == null ? "" : call.param("month");
        List<LocalDate> days = signIns(store, user);
        JSONArray inMonth = new JSONArray();
        for (LocalDate day : days) {
            if (day.toString().startsWith(month + "-")) {
                inMonth.add(day.getDayOfMonth());
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("singInHistory", inMonth);
        data.put("count", String.valueOf(streak(days)));
        JSONObject reply = ok(null);
        reply.put("data", data);
        return reply;
    }

    /**
     * Question of date (yyyy-MM-dd; not later than today), with the day before's question and
     * answer; the day's own answer only for days already past.
     */
    private static JSONObject question(Store store, Call call) {
        LocalDate date = date(call.param("date"));
        if (date == null) {
            return fail("日期不对");
        }
        if (date.isAfter(LocalDate.now())) {
            return fail("题目还没有公布");
        }
        JSONObject today = questionOf(store, date);
        JSONObject yesterday = questionOf(store, date.minusDays(1));
        JSONObject data = new JSONObject(true);
        data.put("question_id", questionId(today, date));
        data.put("type", today.getString("type"));
        data.put("question_today", today.getString("question"));
        data.put("answer_today", date.isBefore(LocalDate.now()) ? answerText(today) : "");
        data.put("question_yesterday", yesterday.getString("question"));
        data.put("answer_yesterday", answerText(yesterday));
        data.put("choiceList", today.getJSONArray("choiceList"));
        JSONObject reply = ok(null);
        reply.put("data", data);
        return reply;
    }

    /**
     * The user's answer (order: the chosen orders, comma-separated) to today's question id, once;
     * an empty order asks what the user has answered. data.choice = the user's orders ("" if none).
     */
    private static JSONObject answer(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return fail("请先登录");
        }
        String id = call.param("id");
        LocalDate date = id == null || id.length() < 10 ? null : date(id.substring(id.length() - 10));
        JSONObject question = date == null ? null : questionOf(store, date);
        if (question == null || !id.equals(questionId(question, date))) {
            return fail("没有这道题");
        }
        JSONObject given = givenAnswer(store, user, id);
        String order = call.param("order") == null ? "" : call.param("order");
        if (!order.isEmpty()) {
            if (!date.equals(LocalDate.now())) {
                return fail("只能回答今天的题目");
            }
            if (given != null) {
                return fail("今天已经答过题了");
            }
            if (!question.getString("type").equals(call.param("type")) || !validOrders(question, order)) {
                return fail("答案不对应题目的选项");
            }
            given = new JSONObject(true);
            given.put("userId", user.getString("id"));
            given.put("question_id", id);
            given.put("choice", order);
            store.list("oldAnswers").add(given);
        }
        return choice(given == null ? "" : given.getString("choice"));
    }

    /** The right orders of question id, once the user has answered it (or its day is past). */
    private static JSONObject answerNow(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return fail("请先登录");
        }
        String id = call.param("id");
        LocalDate date = id == null || id.length() < 10 ? null : date(id.substring(id.length() - 10));
        JSONObject question = date == null ? null : questionOf(store, date);
        if (question == null || !id.equals(questionId(question, date))) {
            return fail("没有这道题");
        }
        if (!date.isBefore(LocalDate.now()) && givenAnswer(store, user, id) == null) {
            return fail("请先答题");
        }
        return choice(question.getString("answer"));
    }

    /** SearchLableInfo: the hot tags. */
    private static JSONObject searchTags(Store store) {
        JSONArray tags = new JSONArray();
        tags.addAll(store.list("oldSearchTags"));
        JSONObject data = new JSONObject(true);
        data.put("count", String.valueOf(tags.size()));
        data.put("tags", tags);
        JSONObject reply = ok(null);
        reply.put("data", data);
        return reply;
    }

    /** The user's collected venues (collection envelope: code 0, data the venues, newest first). */
    private static JSONObject collectedVenues(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return collectionFail("请先登录");
        }
        JSONArray venues = new JSONArray();
        for (JSONObject venue : collected(store, user, "oldVenues")) {
            JSONObject shown = new JSONObject(true);
            for (String field : new String[] {"id", "title", "link_url", "img_url", "description"}) {
                shown.put(field, venue.get(field));
            }
            shown.put("distance", "");
            venues.add(shown);
        }
        return collectionOk(venues);
    }

    /**
     * The user's collections of every kind, newest first, as articles (type: "1" article, "2"
     * activity, "3" venue; img_url a list), the sent page (from 1) of PAGE_SIZE (collection
     * envelope). OlderArticleRoutes' info/infolist hands calls with a token on to here.
     */
    static JSONObject collections(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return collectionFail("请先登录");
        }
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject collection : collectionsOf(store, user)) {
            for (String[] kind : KINDS) {
                JSONObject item = store.find(kind[1], "id", collection.getString("id"));
                if (item != null) {
                    items.add(asArticle(store, item, kind[0]));
                }
            }
        }
        JSONArray page = Store.page(items, PAGE_SIZE, call.intParam("page", 1));
        return collectionOk(page);
    }

    /** Whether the user of token has collected item id (for the activity list's collected case). */
    static boolean isCollected(Store store, String token, String id) {
        JSONObject user = store.userByToken(token);
        if (user == null) {
            return false;
        }
        for (JSONObject collection : collectionsOf(store, user)) {
            if (collection.getString("id").equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject asArticle(Store store, JSONObject item, String type) {
        JSONObject article = new JSONObject(true);
        article.put("id", item.getString("id"));
        article.put("title", item.getString("title"));
        article.put("link_url", item.getString("link_url"));
        article.put("type", type);
        Object pictures = item.get("img_url");
        if (pictures instanceof JSONArray) {
            article.put("img_url", pictures);
        } else {
            JSONArray list = new JSONArray();
            list.add(pictures);
            article.put("img_url", list);
        }
        JSONObject category = store.find("oldCategories", "id", item.getString("category_id"));
        article.put("category", category == null ? "" : category.getString("title"));
        article.put("time", item.containsKey("time") ? item.getString("time") : item.getString("date"));
        article.put("tag", item.getString("tag"));
        article.put("author", item.containsKey("author") ? item.getString("author") : item.getString("date"));
        return article;
    }

    /** The items of list the user has collected, newest collection first. */
    private static List<JSONObject> collected(Store store, JSONObject user, String list) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject collection : collectionsOf(store, user)) {
            JSONObject item = store.find(list, "id", collection.getString("id"));
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /** The user's collections, newest first (the list keeps them in the order they were made). */
    private static List<JSONObject> collectionsOf(Store store, JSONObject user) {
        List<JSONObject> mine = new ArrayList<>();
        for (Object o : store.list("oldCollects")) {
            JSONObject collection = (JSONObject) o;
            if (user.getString("id").equals(collection.getString("user_id"))) {
                mine.add(collection);
            }
        }
        Collections.reverse(mine);
        return mine;
    }

    /** LoginInfo: the user's token (a new one when they have none), icon and nickname, and phone. */
    private static JSONObject loginInfo(Store store, JSONObject user) {
        if (isEmpty(user.getString("token"))) {
            user.put("token", "token-" + store.newId());
        }
        JSONObject data = new JSONObject(true);
        data.put("token", user.getString("token"));
        data.put("icon", user.getString("avatar"));
        data.put("nickname", user.getString("nickname"));
        JSONObject reply = ok(null);
        reply.put("data", data);
        reply.put("phone", user.getString("phone"));
        return reply;
    }

    private static String passwordMd5(JSONObject user) {
        if (user.containsKey("password_md5")) {
            return user.getString("password_md5");
        }
        return user.getString("password") == null ? null : md5(user.getString("password"));
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<LocalDate> signIns(Store store, JSONObject user) {
        List<LocalDate> days = new ArrayList<>();
        for (Object o : store.list("oldSignIns")) {
            JSONObject signIn = (JSONObject) o;
            if (user.getString("id").equals(signIn.getString("userId"))) {
                days.add(LocalDate.parse(signIn.getString("date")));
            }
        }
        Collections.sort(days);
        return days;
    }

    /** The days in a row signed in, up to today (or up to yesterday while today is not signed). */
    private static int streak(List<LocalDate> days) {
        LocalDate day = days.contains(LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1);
        int count = 0;
        while (days.contains(day)) {
            count++;
            day = day.minusDays(1);
        }
        return count;
    }

    /** The question of a day: the questions take turns, one a day. */
    private static JSONObject questionOf(Store store, LocalDate date) {
        JSONArray questions = store.list("oldQuestions");
        return questions.getJSONObject(Math.floorMod(date.toEpochDay(), questions.size()));
    }

    /** A question's id on a day: its own id and the day. */
    private static String questionId(JSONObject question, LocalDate date) {
        return question.getString("id") + "-" + date;
    }

    /** The texts of the question's right choices. */
    private static String answerText(JSONObject question) {
        List<String> right = java.util.Arrays.asList(question.getString("answer").split(","));
        StringBuilder text = new StringBuilder();
        for (Object o : question.getJSONArray("choiceList")) {
            JSONObject choice = (JSONObject) o;
            if (right.contains(choice.getString("order"))) {
                text.append(text.length() == 0 ? "" : "、").append(choice.getString("choice"));
            }
        }
        return text.toString();
    }

    /** Whether orders (comma-separated) are choices of the question: one for type "1", any for "2". */
    private static boolean validOrders(JSONObject question, String orders) {
        String[] chosen = orders.split(",");
        if ("1".equals(question.getString("type")) && chosen.length != 1) {
            return false;
        }
        for (String order : chosen) {
            boolean found = false;
            for (Object o : question.getJSONArray("choiceList")) {
                found |= order.equals(((JSONObject) o).getString("order"));
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static JSONObject givenAnswer(Store store, JSONObject user, String questionId) {
        for (Object o : store.list("oldAnswers")) {
            JSONObject answer = (JSONObject) o;
            if (user.getString("id").equals(answer.getString("userId")) && questionId.equals(answer.getString("question_id"))) {
                return answer;
            }
        }
        return null;
    }

    /** SignCheckInfo: data.choice. */
    private static JSONObject choice(String choice) {
        JSONObject data = new JSONObject(true);
        data.put("choice", choice);
        JSONObject reply = ok(null);
        reply.put("data", data);
        return reply;
    }

    private static LocalDate date(String text) {
        try {
            return text == null ? null : LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** The collection envelope: code 0, data the list. */
    private static JSONObject collectionOk(JSONArray data) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", 0);
        reply.put("msg", "");
        reply.put("data", data);
        return reply;
    }

    /** The collection envelope's refusal (code -1, an empty list). */
    private static JSONObject collectionFail(String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", -1);
        reply.put("msg", msg);
        reply.put("data", new JSONArray());
        return reply;
    }
}
