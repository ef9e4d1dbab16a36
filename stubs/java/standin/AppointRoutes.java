/*
 * Part of the stand-in server (see StandInServer): the current version's appointments (约吧) from the
 * store's lists "appointSubjects" {id, subject}, "appointVenues" {id, name, address, image,
 * subjects[]}, "appointGuides" {id, name, title, identity ("0" guide, "1" volunteer), score,
 * venueId, subjects[], image, userId (the user who is this guide)}, "appointSorts" {id, name},
 * "appointCrowds" (a guide's crowd fundings: {id, guideId, title, price, activityTime, deadline,
 * allNum, stage "waiting" | "signed" | "ended"}), "appointSignUps" ({id, crowdId, userId, name,
 * phone, participants, signin (0/1), commentTime ("0" = not rated), comment, score}),
 * "appointWishes" (a user's crowd funding applications at a venue: {id, userId, venueId,
 * holidays[]}), "appointHolidays" {holiday (unix seconds), holiday_txt} and "appointStories" {id,
 * title, detail, image}. It answers the appoint page, the guide, subject, venue and story lists, a
 * sign-up, a wish, my appointments' four lists, deleting a wish, rating a finished one, a guide's
 * crowd fundings and their members, and the web pages the screens show; the guide's page calls the
 * app's window.control.returnResult(json) to sign up for one of the guide's crowd fundings.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppointRoutes implements StandInServer.Routes {

    private static final String API = StartupRoutes.API;
    private static final String PAGES = "http://" + API + "/appoint/";

    @Override
    public void register(StandInServer server) {
        Store store = server.store();
        server.on(API, "/api_v12-index-appointPage", call -> appointPage(store));
        server.on(API, "/api_v12-index-queryAllguide-sortId-{sortId}-pagesize-{pagesize}-currentPage-{currentPage}",
                call -> allGuides(store, call));
        server.on(API, "/api_v12-index-queryAllsubjects", call -> {
            JSONObject reply = StartupRoutes.ok();
            reply.put("subject_list", store.list("appointSubjects"));
            return reply;
        });
        server.on(API, "/api_v12-index-querySubjectvenue-id-{id}-pagesize-{pagesize}-currentPage-{currentPage}",
                call -> subjectVenues(store, call));
        server.on(API, "/api_v12-index-querySubjectguide-id-{id}-pagesize-{pagesize}-currentPage-{currentPage}",
                call -> guidesWhere(store, call, "subjects"));
        server.on(API, "/api_v12-index-querySubjectVenueguide-id-{id}-pagesize-{pagesize}-currentPage-{currentPage}",
                call -> guidesWhere(store, call, "venueId"));
        server.on(API, "/api-index-queryStorys-pagesize-{pagesize}-currentPage-{currentPage}", call -> stories(store, call));
        server.on(API, "/api_v12-Crowd-joinCrowd", call -> join(store, call));
        server.on(API, "/api-Appoint-holiday-venue_id-{venueId}", call -> holidays(store, call.param("venueId")));
        server.on(API, "/api-Appoint-applyCrowdwish", call -> wish(store, call));
        server.on(API, "/api_v12-index-waitActivity-pagesize-{pagesize}-currentPage-{currentPage}",
                call -> mySignUps(store, call, "waiting", "waiting_list"));
        server.on(API, "/api_v12-index-alreadyActivity-pagesize-{pagesize}-currentPage-{currentPage}",
                call -> mySignUps(store, call, "signed", "already_list"));
        server.on(API, "/api_v12-index-endedActivity-pagesize-{pagesize}-currentPage-{currentPage}",
                call -> mySignUps(store, call, "ended", "end_list"));
        server.on(API, "/api_v12-index-crowdApply-pagesize-{pagesize}-currentPage-{currentPage}", call -> myWishes(store, call));
        server.on(API, "/api-index-deleteCrowdapply", call -> deleteWish(store, call));
        server.on(API, "/api-index-contentCrowd", call -> evaluate(store, call));
        server.on(API, "/api_v12-crowd-kedaoList", call -> guideCrowds(store, call));
        server.on(API, "/api_v12-crowd-crowdList-vc_id-{vc_id}-type-{type}-keyword-{keyword}-pagesize-{pagesize}-currentPage-{currentPage}",
                call -> members(store, call));
        server.on(API, "/appoint/guider.html", call -> guidePage(store, call.param("id")));
        server.on(API, "/appoint/story.html", call -> storyPage(store, call.param("id")));
        server.on(API, "/appoint/crowd.html", call -> crowdPage(store, call));
        server.on(API, "/appoint/wish.html", call -> wishPage(store, call.param("id")));
        server.on(API, "/appoint/howto.html", call -> page("约吧怎么玩", "<p>1. 在约吧里找到感兴趣的科导或场馆。</p>"
                + "<p>2. 报名科导的众筹，人数凑齐即成行；也可以在场馆挑几个假日发起众筹申请。</p>"
                + "<p>3. 活动结束后在“我的约吧”里给科导打分评价。</p>"));
    }

    /** The appoint page: the three best-rated guides, the subjects, the newest story and the best guide, the how-to page. */
    private static JSONObject appointPage(Store store) {
        List<JSONObject> popular = byScore(store.list("appointGuides"));
        JSONObject reply = StartupRoutes.ok();
        JSONArray banner = new JSONArray();
        for (int i = 0; i < popular.size() && i < 3; i++) {
            banner.add(guider(store, popular.get(i)));
        }
        reply.put("popularGuide_list", banner);
        reply.put("subject_list", store.list("appointSubjects"));
        JSONArray rows = new JSONArray();
        JSONArray stories = store.list("appointStories");
        if (!stories.isEmpty()) {
            JSONObject story = story(stories.getJSONObject(0));
            story.put("data_type", "story");
            rows.add(story);
        }
        if (!popular.isEmpty()) {
            JSONObject guide = guider(store, popular.get(0));
            guide.put("data_type", "kedao");
            rows.add(guide);
        }
        reply.put("story_guide_list", rows);
        reply.put("url", PAGES + "howto.html");
        return reply;
    }

    /** All guides in the order the sort option asks (1: best rated first; 2: only those raising a crowd funding), paged; and the sort options. */
    private static JSONObject allGuides(Store store, Call call) {
        List<JSONObject> guides = new ArrayList<>();
        for (Object item : store.list("appointGuides")) {
            JSONObject guide = (JSONObject) item;
            if (!"2".equals(call.param("sortId")) || isRaising(store, guide)) {
                guides.add(guide);
            }
        }
        if ("1".equals(call.param("sortId"))) {
            guides = byScore(guides);
        }
        JSONObject reply = guideRows(store, guides, call);
        reply.put("sort_list", store.list("appointSorts"));
        return reply;
    }

    /** The guides whose field (venueId, or the list subjects) holds the id in the path, paged. */
    private static JSONObject guidesWhere(Store store, Call call, String field) {
        List<JSONObject> guides = new ArrayList<>();
        for (Object item : store.list("appointGuides")) {
            JSONObject guide = (JSONObject) item;
            if (holds(guide, field, call.param("id"))) {
                guides.add(guide);
            }
        }
        return guideRows(store, guides, call);
    }

    /** Whether the item's field is id or a list that holds id. */
    static boolean holds(JSONObject item, String field, String id) {
        Object value = item.get(field);
        return value instanceof JSONArray ? ((JSONArray) value).contains(id) : id.equals(value);
    }

    private static JSONObject guideRows(Store store, List<JSONObject> guides, Call call) {
        int pageSize = call.intParam("pagesize", 10);
        int page = call.intParam("currentPage", 1);
        JSONArray rows = new JSONArray();
        for (Object guide : Store.page(guides, pageSize, page)) {
            rows.add(guider(store, (JSONObject) guide));
        }
        JSONObject reply = paged(guides.size(), pageSize, page);
        reply.put("allGuide_list", rows);
        return reply;
    }

    /** The venues that teach the subject, paged, each with its number of guides. */
    private static JSONObject subjectVenues(Store store, Call call) {
        List<JSONObject> venues = new ArrayList<>();
        for (Object item : store.list("appointVenues")) {
            JSONObject venue = (JSONObject) item;
            if (venue.getJSONArray("subjects").contains(call.param("id"))) {
                venues.add(venue);
            }
        }
        int pageSize = call.intParam("pagesize", 10);
        int page = call.intParam("currentPage", 1);
        JSONArray rows = new JSONArray();
        for (Object item : Store.page(venues, pageSize, page)) {
            rows.add(venueRow(store, (JSONObject) item));
        }
        JSONObject reply = paged(venues.size(), pageSize, page);
        reply.put("place_list", rows);
        return reply;
    }

    /** A venue as the lists read it (this one and the global search's), with its numbers of guides and volunteers. */
    static JSONObject venueRow(Store store, JSONObject venue) {
        int guides = 0;
        int volunteers = 0;
        for (Object guide : store.list("appointGuides")) {
            if (venue.getString("id").equals(((JSONObject) guide).getString("venueId"))) {
                if ("1".equals(((JSONObject) guide).getString("identity"))) {
                    volunteers++;
                } else {
                    guides++;
                }
            }
        }
        JSONObject row = new JSONObject();
        row.put("id", venue.getString("id"));
        row.put("name", venue.getString("name"));
        row.put("address", venue.getString("address"));
        row.put("image", venue.getString("image"));
        row.put("guideNum", String.valueOf(guides));
        row.put("volunteerNum", String.valueOf(volunteers));
        return row;
    }

    private static JSONObject stories(Store store, Call call) {
        JSONArray all = store.list("appointStories");
        int pageSize = call.intParam("pagesize", 10);
        int page = call.intParam("currentPage", 1);
        JSONArray rows = new JSONArray();
        for (Object story : Store.page(all, pageSize, page)) {
            rows.add(story((JSONObject) story));
        }
        JSONObject reply = paged(all.size(), pageSize, page);
        reply.put("story_list", rows);
        return reply;
    }

    /** A signed-in user signs up (name, phone, party of 1-3) for a crowd funding still raising, while places last. */
    private static JSONObject join(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return StartupRoutes.fail(-2, "未登录");
        }
        JSONObject key = call.key();
        JSONObject crowd = store.find("appointCrowds", "id", key.getString("vcId"));
        if (crowd == null) {
            return StartupRoutes.fail(-1, "没有这个众筹");
        }
        if (!"waiting".equals(crowd.getString("stage"))) {
            return StartupRoutes.fail(-1, "该众筹已停止报名");
        }
        for (Object item : store.list("appointSignUps")) {
            JSONObject signUp = (JSONObject) item;
            if (crowd.getString("id").equals(signUp.getString("crowdId")) && user.getString("id").equals(signUp.getString("userId"))) {
                return StartupRoutes.fail(-1, "您已报名该众筹");
            }
        }
        int participants = key.getIntValue("participants");
        if (blank(key.getString("name")) || blank(key.getString("phone")) || participants < 1 || participants > 3) {
            return StartupRoutes.fail(-1, "请填写完整的报名信息");
        }
        if (joinNum(store, crowd) + participants > crowd.getIntValue("allNum")) {
            return StartupRoutes.fail(-1, "名额不足");
        }
        JSONObject signUp = new JSONObject();
        signUp.put("id", store.newId());
        signUp.put("crowdId", crowd.getString("id"));
        signUp.put("userId", user.getString("id"));
        signUp.put("name", key.getString("name"));
        signUp.put("phone", key.getString("phone"));
        signUp.put("participants", participants);
        signUp.put("signin", 0);
        signUp.put("commentTime", "0");
        signUp.put("comment", "");
        signUp.put("score", "0");
        store.list("appointSignUps").add(signUp);
        return StartupRoutes.ok();
    }

    /** A venue and the holidays one may wish for there, each with the number of wishes for it at that venue. */
    private static JSONObject holidays(Store store, String venueId) {
        JSONObject venue = store.find("appointVenues", "id", venueId);
        if (venue == null) {
            return StartupRoutes.fail(-1, "没有这个场馆");
        }
        JSONObject stadium = new JSONObject();
        stadium.put("id", venue.getString("id"));
        stadium.put("name", venue.getString("name"));
        stadium.put("address", venue.getString("address"));
        stadium.put("imageUrl", venue.getString("image"));
        JSONObject reply = StartupRoutes.ok();
        reply.put("venue", stadium);
        reply.put("holidays", expectTimes(store, venueId, holidayDates(store)));
        return reply;
    }

    /** A signed-in user's wish for a crowd funding at a venue on some of its holidays; it leads their applications. */
    private static JSONObject wish(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return StartupRoutes.fail(-2, "未登录");
        }
        JSONObject key = call.key();
        JSONObject venue = store.find("appointVenues", "id", key.getString("venueId"));
        if (venue == null) {
            return StartupRoutes.fail(-1, "没有这个场馆");
        }
        JSONArray chosen = key.getJSONArray("expectTimeList");
        List<String> holidays = holidayDates(store);
        JSONArray dates = new JSONArray();
        for (int i = 0; chosen != null && i < chosen.size(); i++) {
            String holiday = chosen.getJSONObject(i).getString("holiday");
            if (!holidays.contains(holiday)) {
                return StartupRoutes.fail(-1, "所选日期不可预约");
            }
            dates.add(holiday);
        }
        if (dates.isEmpty()) {
            return StartupRoutes.fail(-1, "请选择期望的日期");
        }
        JSONObject wish = new JSONObject();
        wish.put("id", store.newId());
        wish.put("userId", user.getString("id"));
        wish.put("venueId", venue.getString("id"));
        wish.put("holidays", dates);
        store.list("appointWishes").add(0, wish);
        return StartupRoutes.ok();
    }

    /** The user's sign-ups whose crowd funding is at the stage, as my appointments' rows, paged; with whether the user is a guide. */
    private static JSONObject mySignUps(Store store, Call call, String stage, String listName) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return StartupRoutes.fail(-2, "未登录");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Object item : store.list("appointSignUps")) {
            JSONObject signUp = (JSONObject) item;
            JSONObject crowd = store.find("appointCrowds", "id", signUp.getString("crowdId"));
            if (user.getString("id").equals(signUp.getString("userId")) && stage.equals(crowd.getString("stage"))) {
                JSONObject row = crowdRow(store, crowd);
                row.put("id", signUp.getString("id"));
                row.put("applyId", signUp.getString("id"));
                row.put("commentTime", signUp.getString("commentTime"));
                row.put("comment", signUp.getString("comment"));
                row.put("score", signUp.getString("score"));
                rows.add(row);
            }
        }
        int pageSize = call.intParam("pagesize", 10);
        int page = call.intParam("currentPage", 1);
        JSONObject reply = paged(rows.size(), pageSize, page);
        reply.put(listName, Store.page(rows, pageSize, page));
        reply.put("is_kedao", guideOf(store, user) != null ? 1 : 0);
        return reply;
    }

    /** The user's wishes, newest first, with the dates wished for. */
    private static JSONObject myWishes(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return StartupRoutes.fail(-2, "未登录");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Object item : store.list("appointWishes")) {
            JSONObject wish = (JSONObject) item;
            if (user.getString("id").equals(wish.getString("userId"))) {
                JSONObject row = new JSONObject();
                row.put("id", wish.getString("id"));
                row.put("title", store.find("appointVenues", "id", wish.getString("venueId")).getString("name"));
                row.put("shareUrl", PAGES + "wish.html?id=" + wish.getString("id"));
                List<String> dates = new ArrayList<>();
                for (Object date : wish.getJSONArray("holidays")) {
                    dates.add((String) date);
                }
                row.put("expectTimeList", expectTimes(store, wish.getString("venueId"), dates));
                rows.add(row);
            }
        }
        int pageSize = call.intParam("pagesize", 10);
        int page = call.intParam("currentPage", 1);
        JSONObject reply = paged(rows.size(), pageSize, page);
        reply.put("apply_list", Store.page(rows, pageSize, page));
        return reply;
    }

    /** Removes one of the user's wishes (its id comes as venueId). */
    private static JSONObject deleteWish(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return StartupRoutes.fail(-2, "未登录");
        }
        JSONObject wish = store.find("appointWishes", "id", call.key().getString("venueId"));
        if (wish == null || !user.getString("id").equals(wish.getString("userId"))) {
            return StartupRoutes.fail(-1, "没有这条众筹申请");
        }
        store.list("appointWishes").remove(wish);
        return StartupRoutes.ok();
    }

    /** The user rates (1-5 stars) and comments one of their finished appointments, once. */
    private static JSONObject evaluate(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return StartupRoutes.fail(-2, "未登录");
        }
        JSONObject key = call.key();
        JSONObject signUp = store.find("appointSignUps", "id", key.getString("id"));
        if (signUp == null || !user.getString("id").equals(signUp.getString("userId"))) {
            return StartupRoutes.fail(-1, "没有这次报名");
        }
        if (!"ended".equals(store.find("appointCrowds", "id", signUp.getString("crowdId")).getString("stage"))) {
            return StartupRoutes.fail(-1, "活动结束后才能评价");
        }
        if (!"0".equals(signUp.getString("commentTime"))) {
            return StartupRoutes.fail(-1, "您已评价过");
        }
        int score = key.getIntValue("score");
        if (score < 1 || score > 5) {
            return StartupRoutes.fail(-1, "请打1到5星");
        }
        signUp.put("score", String.valueOf(score));
        signUp.put("comment", key.getString("content") == null ? "" : key.getString("content"));
        signUp.put("commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        return StartupRoutes.ok();
    }

    /** The crowd fundings of the guide the user is. */
    private static JSONObject guideCrowds(Store store, Call call) {
        JSONObject user = store.userByToken(call.token());
        if (user == null) {
            return StartupRoutes.fail(-2, "未登录");
        }
        JSONObject guide = guideOf(store, user);
        JSONArray rows = new JSONArray();
        for (Object item : store.list("appointCrowds")) {
            JSONObject crowd = (JSONObject) item;
            if (guide != null && guide.getString("id").equals(crowd.getString("guideId"))) {
                rows.add(crowdRow(store, crowd));
            }
        }
        JSONObject reply = StartupRoutes.ok();
        reply.put("kedaoList", rows);
        return reply;
    }

    /**
     * The members of a crowd funding (type 1 all, 2 signed in, 3 not yet), those whose name or phone
     * holds the keyword, paged; with singper = signed-in members / all members.
     */
    private static JSONObject members(Store store, Call call) {
        String keyword = call.param("keyword") == null ? "" : call.param("keyword").trim();
        int type = call.intParam("type", 1);
        int all = 0;
        int signed = 0;
        List<JSONObject> rows = new ArrayList<>();
        for (Object item : store.list("appointSignUps")) {
            JSONObject signUp = (JSONObject) item;
            if (!signUp.getString("crowdId").equals(call.param("vc_id"))) {
                continue;
            }
            int signin = signUp.getIntValue("signin");
            all++;
            signed += signin;
            boolean typeMatch = type == 1 || (type == 2 && signin == 1) || (type == 3 && signin == 0);
            boolean keywordMatch = signUp.getString("name").contains(keyword) || signUp.getString("phone").contains(keyword);
            if (typeMatch && keywordMatch) {
                JSONObject row = new JSONObject();
                row.put("userid", signUp.getString("userId"));
                row.put("enroll_name", signUp.getString("name"));
                row.put("signin_flag", signin);
                row.put("phonenumber", signUp.getString("phone"));
                row.put("usernumber", signUp.getString("participants"));
                rows.add(row);
            }
        }
        int pageSize = call.intParam("pagesize", 10);
        int page = call.intParam("currentPage", 1);
        JSONObject reply = paged(rows.size(), pageSize, page);
        reply.put("crowdList", Store.page(rows, pageSize, page));
        reply.put("singper", signed + "/" + all);
        return reply;
    }

    /**
     * The guide's page; each of their crowd fundings still raising has a sign-up button that hands it
     * to the app, with its id as vc_id (what a sign-up names) and its activity's id as vca_id.
     */
    private static Object guidePage(Store store, String id) {
        JSONObject guide = store.find("appointGuides", "id", id);
        if (guide == null) {
            return StandInServer.Reply.status(HttpURLConnection.HTTP_NOT_FOUND, "no guide " + id);
        }
        JSONObject venue = store.find("appointVenues", "id", guide.getString("venueId"));
        StringBuilder body = new StringBuilder();
        body.append("<p>").append(html(guide.getString("title"))).append(" · 评分 ").append(guide.getString("score")).append("</p>");
        body.append("<p>服务场馆：").append(html(venue.getString("name"))).append("</p>");
        StringBuilder script = new StringBuilder();
        for (Object item : store.list("appointCrowds")) {
            JSONObject crowd = (JSONObject) item;
            if (!guide.getString("id").equals(crowd.getString("guideId")) || !"waiting".equals(crowd.getString("stage"))) {
                continue;
            }
            JSONObject result = new JSONObject(true);
            result.put("vc_id", crowd.getString("id"));
            result.put("vca_id", "act-" + crowd.getString("id"));
            result.put("venue_name", venue.getString("name"));
            result.put("join_num", joinNum(store, crowd));
            result.put("all_num", crowd.getIntValue("allNum"));
            result.put("start_end", crowd.getString("activityTime"));
            result.put("expire_time_s", crowd.getString("deadline"));
            result.put("price", crowd.getString("price"));
            result.put("status", status(crowd));
            String fn = "signUp_" + crowd.getString("id");
            script.append("function ").append(fn).append("() { window.control.returnResult('")
                    .append(result.toJSONString().replace("'", "\\u0027").replace("<", "\\u003c")).append("'); }\n");
            body.append("<h3>").append(html(crowd.getString("title"))).append("</h3><p>")
                    .append(html(crowd.getString("activityTime"))).append("，已报名 ").append(joinNum(store, crowd))
                    .append("/").append(crowd.getIntValue("allNum")).append("</p><button onclick=\"").append(fn)
                    .append("()\">我要报名</button>");
        }
        return page(guide.getString("name"), body + "<script>\n" + script + "</script>");
    }

    private static Object storyPage(Store store, String id) {
        JSONObject story = store.find("appointStories", "id", id);
        if (story == null) {
            return StandInServer.Reply.status(HttpURLConnection.HTTP_NOT_FOUND, "no story " + id);
        }
        return page(story.getString("title"), "<img src=\"" + html(story.getString("image")) + "\"><p>"
                + html(story.getString("detail")) + "</p>");
    }

    /** A crowd funding's page; with the signed-in user's id and token, also their sign-up. */
    private static Object crowdPage(Store store, Call call) {
        JSONObject crowd = store.find("appointCrowds", "id", call.param("vc_id"));
        if (crowd == null) {
            return StandInServer.Reply.status(HttpURLConnection.HTTP_NOT_FOUND, "no crowd funding " + call.param("vc_id"));
        }
        JSONObject row = crowdRow(store, crowd);
        StringBuilder body = new StringBuilder();
        body.append("<p>").append(html(row.getString("status"))).append("，已报名 ").append(row.getIntValue("joinNum"))
                .append("/").append(row.getIntValue("allNum")).append("</p><p>活动时间：").append(html(row.getString("activityTime")))
                .append("</p><p>报名截止：").append(html(row.getString("deadline"))).append("</p>");
        JSONObject user = store.userByToken(call.token());
        if (user != null && user.getString("id").equals(call.param("id"))) {
            for (Object item : store.list("appointSignUps")) {
                JSONObject signUp = (JSONObject) item;
                if (crowd.getString("id").equals(signUp.getString("crowdId")) && user.getString("id").equals(signUp.getString("userId"))) {
                    body.append("<p>我的报名：").append(html(signUp.getString("name"))).append("，")
                            .append(signUp.getIntValue("participants")).append("人</p>");
                }
            }
        }
        return page(crowd.getString("title"), body.toString());
    }

    private static Object wishPage(Store store, String id) {
        JSONObject wish = store.find("appointWishes", "id", id);
        if (wish == null) {
            return StandInServer.Reply.status(HttpURLConnection.HTTP_NOT_FOUND, "no wish " + id);
        }
        JSONObject venue = store.find("appointVenues", "id", wish.getString("venueId"));
        StringBuilder body = new StringBuilder("<p>期望日期：</p><ul>");
        for (Object date : expectTimes(store, venue.getString("id"), wish.getJSONArray("holidays").toJavaList(String.class))) {
            body.append("<li>").append(html(((JSONObject) date).getString("holiday_txt"))).append("</li>");
        }
        return page(venue.getString("name") + "的众筹申请", body + "</ul>");
    }

    /** A guide as the app's lists read it (the appoint area's and the global search's). */
    static JSONObject guider(Store store, JSONObject guide) {
        JSONObject venue = store.find("appointVenues", "id", guide.getString("venueId"));
        int crowds = 0;
        for (Object crowd : store.list("appointCrowds")) {
            if (guide.getString("id").equals(((JSONObject) crowd).getString("guideId"))) {
                crowds++;
            }
        }
        JSONObject row = new JSONObject();
        row.put("id", guide.getString("id"));
        row.put("name", guide.getString("name"));
        row.put("title", guide.getString("title"));
        row.put("identity", guide.getString("identity"));
        row.put("isRaising", isRaising(store, guide) ? "1" : "0");
        row.put("score", guide.getFloatValue("score"));
        row.put("venuename", venue.getString("name"));
        row.put("place", venue.getString("address"));
        row.put("vcnums", String.valueOf(crowds));
        row.put("image", guide.getString("image"));
        row.put("url", PAGES + "guider.html?id=" + guide.getString("id") + "&token=");
        return row;
    }

    private static JSONObject story(JSONObject story) {
        JSONObject row = new JSONObject();
        row.put("title", story.getString("title"));
        row.put("detail", story.getString("detail"));
        row.put("image", story.getString("image"));
        row.put("url", PAGES + "story.html?id=" + story.getString("id"));
        return row;
    }

    /** A crowd funding as my appointments and the guide's list read it. */
    private static JSONObject crowdRow(Store store, JSONObject crowd) {
        JSONObject guide = store.find("appointGuides", "id", crowd.getString("guideId"));
        JSONObject row = new JSONObject();
        row.put("id", crowd.getString("id"));
        row.put("vcId", crowd.getString("id"));
        row.put("title", crowd.getString("title"));
        row.put("price", crowd.getString("price"));
        row.put("activityTime", crowd.getString("activityTime"));
        row.put("deadline", crowd.getString("deadline"));
        row.put("joinNum", joinNum(store, crowd));
        row.put("allNum", crowd.getIntValue("allNum"));
        row.put("status", status(crowd));
        row.put("isVolunteer", "1".equals(guide.getString("identity")) ? 1 : 0);
        row.put("url", PAGES + "crowd.html?vc_id=" + crowd.getString("id"));
        row.put("shareUrl", PAGES + "crowd.html?vc_id=" + crowd.getString("id"));
        row.put("expectTimeList", new JSONArray());
        return row;
    }

    /** The dates as the app reads them ({holiday, holiday_txt, num}), num = the wishes for that date at the venue. */
    private static JSONArray expectTimes(Store store, String venueId, List<String> dates) {
        JSONArray out = new JSONArray();
        for (String date : dates) {
            JSONObject holiday = store.find("appointHolidays", "holiday", date);
            int num = 0;
            for (Object item : store.list("appointWishes")) {
                JSONObject wish = (JSONObject) item;
                if (venueId.equals(wish.getString("venueId")) && wish.getJSONArray("holidays").contains(date)) {
                    num++;
                }
            }
            JSONObject row = new JSONObject();
            row.put("holiday", date);
            row.put("holiday_txt", holiday.getString("holiday_txt"));
            row.put("num", String.valueOf(num));
            out.add(row);
        }
        return out;
    }

    private static List<String> holidayDates(Store store) {
        List<String> dates = new ArrayList<>();
        for (Object holiday : store.list("appointHolidays")) {
            dates.add(((JSONObject) holiday).getString("holiday"));
        }
        return dates;
    }

    private static int joinNum(Store store, JSONObject crowd) {
        int num = 0;
        for (Object item : store.list("appointSignUps")) {
            JSONObject signUp = (JSONObject) item;
            if (crowd.getString("id").equals(signUp.getString("crowdId"))) {
                num += signUp.getIntValue("participants");
            }
        }
        return num;
    }

    private static boolean isRaising(Store store, JSONObject guide) {
        for (Object item : store.list("appointCrowds")) {
            JSONObject crowd = (JSONObject) item;
            if (guide.getString("id").equals(crowd.getString("guideId")) && "waiting".equals(crowd.getString("stage"))) {
                return true;
            }
        }
        return false;
    }

    /** The guide this user is, or null. */
    private static JSONObject guideOf(Store store, JSONObject user) {
        return store.find("appointGuides", "userId", user.getString("id"));
    }

    private static String status(JSONObject crowd) {
        switch (crowd.getString("stage")) {
            case "waiting":
                return "众筹中";
            case "signed":
                return "已成行";
            default:
                return "已结束";
        }
    }

    private static List<JSONObject> byScore(List<?> guides) {
        List<JSONObject> sorted = new ArrayList<>();
        for (Object guide : guides) {
            sorted.add((JSONObject) guide);
        }
        sorted.sort((a, b) -> Float.compare(b.getFloatValue("score"), a.getFloatValue("score")));
        return sorted;
    }

    /** The success envelope of a paged list: currentpage is the page, or -1 on the last one. */
    private static JSONObject paged(int total, int pageSize, int page) {
        JSONObject reply = StartupRoutes.ok();
        reply.put("currentpage", Store.hasMore(total, pageSize, page) ? page : -1);
        return reply;
    }

    private static Object page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h1>"
                + html(title) + "</h1>" + body + "</body></html>";
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
