/*
 * Part of the stand-in server (see StandInServer): the current version's accounts and the "me" tab.
 * Users live in the shared list users {id, username, phone, password (plain), nickname, avatar,
 * token}; a registration adds one (user name = phone), a log-in checks the password and returns the
 * user's token, which then identifies the user to every later call. SMS codes are kept in smsCodes
 * {phone, code} (no SMS is sent: the code is in the store, and in the reply's security_code, which
 * the forgotten-password screen reads); thirdLogins {type, openid, userId} ties a sign-in service's
 * account to a user. Also: messages {id, userId, title, content, inputTime}, suggestions,
 * redEnvelopes {id, userId, title, amount, expires}, guideApplications, and the pages
 * accountPages {name: {title, body}} (about us, the registration agreement).
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class AccountRoutes implements StandInServer.Routes {

    private static final String API = StartupRoutes.API;
    private final Random random = new Random();

    @Override
    public void register(StandInServer server) {
        Store store = server.store();
        server.on(API, "/api-index-login", call -> login(store, call));
        server.on(API, "/api-user-third_login", call -> thirdLogin(store, call));
        server.on(API, "/api-index-queryPhonenumber", call -> {
            String phone = call.key().getString("phone");
            if (isEmpty(phone)) {
                return StartupRoutes.fail(-1, "手机号不能为空");
            }
            return store.find("users", "phone", phone) != null ? StartupRoutes.fail(-1, "该手机号已注册") : StartupRoutes.ok();
        });
        server.on(API, "/api-index-returnSecuritycode", call -> sendCode(store, call));
        server.on(API, "/api-index-checkSmscode", call -> {
            JSONObject key = call.key();
            return codeMatches(store, key) ? StartupRoutes.ok() : StartupRoutes.fail(-1, "验证码错误");
        });
        server.on(API, "/api-index-register", call -> register(store, call));
        server.on(API, "/api-index-forgetPassword", call -> resetPassword(store, call));
        server.on(API, "/api-index-updatePassword", call -> {
            JSONObject user = store.userByToken(call.token());
            if (user == null) {
                return StartupRoutes.fail(-2, "未登录");
            }
            JSONObject key = call.key();
            if (isEmpty(key.getString("oldPwd")) || !key.getString("oldPwd").equals(user.getString("password"))) {
                return StartupRoutes.fail(-1, "原密码错误");
            }
            if (isEmpty(key.getString("newPwd"))) {
                return StartupRoutes.fail(-1, "新密码不能为空");
            }
            user.put("password", key.getString("newPwd"));
            return StartupRoutes.ok();
        });
        server.on(API, "/api-index-updateNickname", call -> change(store, call, "nickname", "昵称不能为空"));
        server.on(API, "/api-index-updatePortrait", call -> change(store, call, "avatar", "头像不能为空"));
        server.on(API, "/api_v12-index-userMessage-pagesize-{pagesize}-currentPage-{currentPage}",
                call -> messages(store, call));
        server.on(API, "/api-index-postSuggestion", call -> {
            JSONObject user = store.userByToken(call.token());
            if (user == null) {
                return StartupRoutes.fail(-2, "未登录");
            }
            String text = call.key().getString("suggestion");
            if (isEmpty(text)) {
                return StartupRoutes.fail(-1, "反馈建议不能为空");
            }
            JSONObject suggestion = new JSONObject();
            suggestion.put("id", store.newId());
            suggestion.put("userId", user.getString("id"));
            suggestion.put("suggestion", text);
            suggestion.put("inputTime", String.valueOf(System.currentTimeMillis()));
            store.list("suggestions").add(suggestion);
            return StartupRoutes.ok();
        });
        server.on(API, "/api-index-myRedpackets", call -> {
            if (store.userByToken(call.token()) == null) {
                return StartupRoutes.fail(-2, "未登录");
            }
            JSONObject reply = StartupRoutes.ok();
            reply.put("url", "http://" + API + "/page/red-envelopes.html?token=" + call.token());
            return reply;
        });
        server.on(API, "/page/red-envelopes.html", call -> redEnvelopePage(store, call));
        server.on(API, "/api-index-guideApply", call -> guideApply(store, call));
        server.on(API, "/page/about-us.html", call -> page(store, "about-us", null));
        // The registration agreement: http://app.example/?g=mobile&m=Other&a=registerAgreement
        server.on("app.example", "/", call -> "registerAgreement".equals(call.param("a"))
                ? page(store, "register-agreement", null)
                : StandInServer.Reply.status(HttpURLConnection.HTTP_NOT_FOUND, "no such page: " + call.param("a")));
    }

    /** The user by user name (or phone) if the password is theirs. */
    private static Object login(Store store, Call call) {
        JSONObject key = call.key();
        String username = key.getString("username");
        JSONObject user = store.find("users", "username", username);
        if (user == null) {
            user = store.find("users", "phone", username);
        }
        if (user == null || isEmpty(key.getString("password")) || !key.getString("password").equals(user.getString("password"))) {
            return StartupRoutes.fail(-1, "用户名或密码错误");
        }
        return withUser(user, false);
    }

    /**
     * A sign-in service's account (type weixin/weibo/qq, its openid and access token): the user it
     * is tied to, or a new user tied to it on its first sign-in.
     */
    private static Object thirdLogin(Store store, Call call) {
        String type = call.param("type");
        String openid = call.param("openid");
        if (!List.of("weixin", "weibo", "qq").contains(type) || isEmpty(openid) || isEmpty(call.param("access_token"))) {
            return StartupRoutes.fail(-1, "第三方登录信息不完整");
        }
        JSONObject user = null;
        for (JSONObject link : items(store.list("thirdLogins"))) {
            if (type.equals(link.getString("type")) && openid.equals(link.getString("openid"))) {
                user = store.find("users", "id", link.getString("userId"));
            }
        }
        if (user == null) {
            user = newUser(store, type + "_" + openid, "", "", "");
            JSONObject link = new JSONObject();
            link.put("type", type);
            link.put("openid", openid);
            link.put("userId", user.getString("id"));
            store.list("thirdLogins").add(link);
        }
        return withUser(user, false);
    }

    /** Issues a new code for the phone (replacing an older one) and answers it as security_code. */
    private Object sendCode(Store store, Call call) {
        String phone = call.key().getString("phone");
        if (isEmpty(phone) || phone.length() != 11) {
            return StartupRoutes.fail(-1, "手机号码不正确");
        }
        JSONObject entry = store.find("smsCodes", "phone", phone);
        if (entry == null) {
            entry = new JSONObject();
            entry.put("phone", phone);
            store.list("smsCodes").add(entry);
        }
        entry.put("code", String.format("%06d", random.nextInt(1_000_000)));
        JSONObject reply = StartupRoutes.ok();
        reply.put("security_code", entry.getString("code"));
        return reply;
    }

    /** Whether key's securityCode is the one last issued to key's phone. */
    private static boolean codeMatches(Store store, JSONObject key) {
        JSONObject entry = store.find("smsCodes", "phone", key.getString("phone"));
        return entry != null && entry.getString("code").equals(key.getString("securityCode"));
    }

    private static Object register(Store store, Call call) {
        JSONObject key = call.key();
        String phone = key.getString("phone");
        if (!codeMatches(store, key)) {
            return StartupRoutes.fail(-1, "验证码错误");
        }
        if (store.find("users", "phone", phone) != null) {
            return StartupRoutes.fail(-1, "该手机号已注册");
        }
        if (isEmpty(key.getString("password"))) {
            return StartupRoutes.fail(-1, "密码不能为空");
        }
        store.list("smsCodes").remove(store.find("smsCodes", "phone", phone));
        JSONObject user = newUser(store, phone, phone, key.getString("password"),
                key.getString("nickname") == null ? "" : key.getString("nickname"));
        return withUser(user, true);
    }

    private static Object resetPassword(Store store, Call call) {
        JSONObject key = call.key();
        JSONObject user = store.find("users", "phone", key.getString("phone"));
        if (!codeMatches(store, key)) {
            return StartupRoutes.fail(-1, "验证码错误");
        }
        if (user == null) {
            return StartupRoutes.fail(-1, "该手机号未注册");
        }
        if (isEmpty(key.getString("password"))) {
            return StartupRoutes.fail(-1, "密码不能为空");
        }
        store.list("smsCodes").remove(store.find("smsCodes", "phone", key.getString("phone")));
        user.put("password", key.getString("password"));
        return StartupRoutes.ok();
    }

    /** Sets the signed-in user's field to the request's value of the same name. */
    private static Object change(Store store, Call call, String field, String emptyMsg) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return StartupRoutes.fail(-2, "未登录");
        }
        String value = call.key().getString(field);
        if (isEmpty(value)) {
            return StartupRoutes.fail(-1, emptyMsg);
        }
        user.put(field, value);
        return StartupRoutes.ok();
    }

    /** messageList: the sent page of the user's messages, newest first; currentpage -1 on the last. */
    private static Object messages(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return StartupRoutes.fail(-2, "未登录");
        }
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject message : items(store.list("messages"))) {
            if (user.getString("id").equals(message.getString("userId"))) {
                mine.add(message);
            }
        }
        mine.sort((a, b) -> Long.compare(b.getLongValue("inputTime"), a.getLongValue("inputTime")));
        int pageSize = call.intParam("pagesize", 10);
        int page = call.intParam("currentPage", 1);
        JSONArray rows = new JSONArray();
        for (Object item : Store.page(mine, pageSize, page)) {
            JSONObject message = (JSONObject) item;
            JSONObject row = new JSONObject();
            row.put("title", message.getString("title"));
            row.put("content", message.getString("content"));
            row.put("inputTime", message.getString("inputTime"));
            rows.add(row);
        }
        JSONObject reply = StartupRoutes.ok();
        reply.put("messageList", rows);
        reply.put("currentpage", Store.hasMore(mine.size(), pageSize, page) ? page : -1);
        return reply;
    }

    private static Object guideApply(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return StartupRoutes.fail(-2, "未登录");
        }
        JSONObject key = call.key();
        JSONArray images = key.getJSONArray("image");
        if (isEmpty(key.getString("name")) || isEmpty(key.getString("phone")) || isEmpty(key.getString("reason"))) {
            return StartupRoutes.fail(-1, "请填写完整信息");
        }
        if (images == null || images.isEmpty()) {
            return StartupRoutes.fail(-1, "请上传照片");
        }
        JSONObject application = new JSONObject();
        application.put("id", store.newId());
        application.put("userId", user.getString("id"));
        application.put("name", key.getString("name"));
        application.put("phone", key.getString("phone"));
        application.put("reason", key.getString("reason"));
        application.put("image", images);
        application.put("status", "pending");
        store.list("guideApplications").add(application);
        return StartupRoutes.ok();
    }

    /** The signed-in user's red envelopes as a page. */
    private static Object redEnvelopePage(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return page(store, null, "未登录");
        }
        StringBuilder body = new StringBuilder();
        for (JSONObject envelope : items(store.list("redEnvelopes"))) {
            if (user.getString("id").equals(envelope.getString("userId"))) {
                body.append("<li>").append(escape(envelope.getString("title"))).append(" ￥")
                        .append(escape(envelope.getString("amount"))).append(" 有效期至 ")
                        .append(escape(envelope.getString("expires"))).append("</li>");
            }
        }
        return html("我的红包", body.length() == 0 ? "<p>暂无红包</p>" : "<ul>" + body + "</ul>");
    }

    /** The page of accountPages named name, or a page showing only title. */
    private static String page(Store store, String name, String title) {
        JSONObject page = name == null ? null : store.object("accountPages").getJSONObject(name);
        if (page == null) {
            return html(title, "");
        }
        return html(page.getString("title"), "<p>" + escape(page.getString("body")) + "</p>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
    }

    /** A new user (with a fresh id and token) added to users. */
    private static JSONObject newUser(Store store, String username, String phone, String password, String nickname) {
        JSONObject user = new JSONObject();
        user.put("id", store.newId());
        user.put("username", username);
        user.put("phone", phone);
        user.put("password", password);
        user.put("nickname", nickname);
        user.put("avatar", "");
        user.put("token", "token-" + UUID.randomUUID());
        store.list("users").add(user);
        return user;
    }

    /** The success reply carrying user (its password only where the register reply sends it). */
    private static JSONObject withUser(JSONObject user, boolean withPassword) {
        if (isEmpty(user.getString("token"))) {
            user.put("token", "token-" + UUID.randomUUID());
        }
        JSONObject sent = new JSONObject();
        for (String field : new String[] {"id", "username", "nickname", "avatar", "token"}) {
            sent.put(field, user.getString(field) == null ? "" : user.getString(field));
        }
        if (withPassword) {
            sent.put("password", user.getString("password"));
        }
        JSONObject reply = StartupRoutes.ok();
        reply.put("user", sent);
        return reply;
    }

    private static List<JSONObject> items(JSONArray list) {
        List<JSONObject> out = new ArrayList<>();
        for (Object item : list) {
            out.add((JSONObject) item);
        }
        return out;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
