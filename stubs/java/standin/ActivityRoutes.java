/*
 * Part of the stand-in server (see StandInServer): the current version's activities (list, enrolment,
 * cancel, my activities, a host's participants), information (list, special topics), global search,
 * and the pages their WebViews load. Data: the seed's "activities", "activityEnrolments",
 * "informations" and "searchFilters"; the search also reads the tickets, guides, venues, topics and
 * stories of other areas.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class ActivityRoutes implements StandInServer.Routes {

    private static final String API = StartupRoutes.API;

    /**
     * The search's result lists, each with the store list searched for it (tickets, guides, venues,
     * topics and stories under their own areas' keys) and the fields that hold an item's venue and
     * its subject (an id, or a list of ids).
     */
    private static final String[][] SEARCHED = {
            {"ticket_list", "grabTickets", "venueId", "subjectId"},
            {"activity_list", "activities", "venueId", "subjectId"},
            {"information_list", "informations", "venueId", "subjectId"},
            {"allGuide_list", "appointGuides", "venueId", "subjects"},
            {"topic_list", "topics", "venueId", "subjectId"},
            {"place_list", "appointVenues", "id", "subjects"},
            {"story_list", "appointStories", "venueId", "subjectId"}};

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store();
        // The public list, sorted by sortType (0 newest, 1 the store's order, 2 most popular);
        // activities still under review are not shown.
        server.on(API, "/api_v12-Activity-queryActivity-sortType-{sortType}-pagesize-{pagesize}-currentPage-{currentPage}", call -> {
            List<JSONObject> all = select("activities", a -> a.getIntValue("status") != 2);
            int sort = call.intParam("sortType", 0);
            if (sort == 0) {
                all.sort(Comparator.comparing((JSONObject a) -> a.getString("publishTime")).reversed());
            } else if (sort == 2) {
                all.sort(Comparator.comparingInt((JSONObject a) -> a.getIntValue("popularity")).reversed());
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : all) {
                rows.add(activity(a, null));
            }
            return paged(call, rows, "activity_list");
        });
        // Enrols the signed-in user in an activity: {token, id, fieldId, name, phone, participants}.
        server.on(API, "/api_v12-Activity-enrollActivity", call -> {
            JSONObject key = call.key();
            JSONObject user = store.userByToken(call.token());
            JSONObject a = store.find("activities", "id", key.getString("id"));
            if (user == null) {
                return StartupRoutes.fail(-2, "未登录");
            }
            if (a == null || a.getIntValue("status") == 2) {
                return StartupRoutes.fail(-1, "活动不存在");
            }
            if (a.getIntValue("status") == 3) {
                return StartupRoutes.fail(-1, "活动已结束");
            }
            if (enrolment(a.getString("id"), user.getString("id")) != null) {
                return StartupRoutes.fail(-1, "您已报名该活动");
            }
            int people = Integer.parseInt(key.getString("participants"));
            if (remaining(a) < people) {
                return StartupRoutes.fail(-1, "名额不足");
            }
            JSONObject e = new JSONObject();
            e.put("id", store.newId());
            e.put("activityId", a.getString("id"));
            e.put("fieldId", key.getString("fieldId"));
            e.put("userId", user.getString("id"));
            e.put("name", key.getString("name"));
            e.put("phone", key.getString("phone"));
            e.put("participants", key.getString("participants"));
            e.put("signed", 0);
            store.list("activityEnrolments").add(e);
            JSONObject reply = StartupRoutes.ok();
            reply.put("id", a.getString("id"));
            reply.put("title", a.getString("title"));
            reply.put("address", a.getString("address"));
            reply.put("time", String.valueOf(millis(a.getString("startTime"))));
            reply.put("participants", e.getString("participants"));
            return reply;
        });
        // {token, id}: a host cancels the activity (and its enrolments), a participant the enrolment.
        server.on(API, "/api-activity-cancelActivity", call -> {
            JSONObject user = store.userByToken(call.token());
            if (user == null) {
                return StartupRoutes.fail(-2, "未登录");
            }
            String id = call.key().getString("id");
            JSONObject a = store.find("activities", "id", id);
            if (a != null && user.getString("id").equals(a.getString("hostId"))) {
                store.list("activities").remove(a);
                store.list("activityEnrolments").removeIf(e -> id.equals(((JSONObject) e).getString("activityId")));
                return StartupRoutes.ok();
            }
            JSONObject e = enrolment(id, user.getString("id"));
            if (e == null) {
                return StartupRoutes.fail(-1, "没有可取消的报名");
            }
            store.list("activityEnrolments").remove(e);
            return StartupRoutes.ok();
        });
        // The signed-in user's activities: type 0 those they enrolled in, 1 those they host.
        server.on(API, "/api_v12-Activity-myActivity-type-{type}-pagesize-{pagesize}-currentPage-{currentPage}", call -> {
            JSONObject user = store.userByToken(call.token());
            if (user == null) {
                return StartupRoutes.fail(-2, "未登录");
            }
            String uid = user.getString("id");
            boolean hosting = call.intParam("type", 0) == 1;
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : select("activities", a -> true)) {
                if (hosting ? uid.equals(a.getString("hostId")) : enrolment(a.getString("id"), uid) != null) {
                    rows.add(activity(a, hosting ? null : enrolment(a.getString("id"), uid)));
                }
            }
            JSONObject reply = paged(call, rows, "my_activity_list");
            reply.put("isHost", select("activities", a -> uid.equals(a.getString("hostId"))).isEmpty() ? 0 : 1);
            return reply;
        });
        // A host's participants of one session: type 1 all, 2 signed in, 3 not yet; the keyword
        // matches a name or phone number.
        server.on(API, "/Api_v12-Activity-queryMyhostUsers-actid-{actid}-fieldid-{fieldid}-type-{type}-keyword-{keyword}-pagesize-{pagesize}-currentPage-{currentPage}", call -> {
            JSONObject user = store.userByToken(call.token());
            JSONObject a = store.find("activities", "id", call.param("actid"));
            if (user == null) {
                return StartupRoutes.fail(-2, "未登录");
            }
            if (a == null || !user.getString("id").equals(a.getString("hostId"))) {
                return StartupRoutes.fail(-1, "您不是该活动的主办方");
            }
            int type = call.intParam("type", 1);
            String keyword = call.param("keyword");
            List<JSONObject> session = select("activityEnrolments", e -> a.getString("id").equals(e.getString("activityId"))
                    && call.param("fieldid").equals(e.getString("fieldId")));
            List<JSONObject> rows = new ArrayList<>();
            int signed = 0;
            for (JSONObject e : session) {
                signed += e.getIntValue("signed");
                boolean state = type == 1 || (type == 2) == (e.getIntValue("signed") == 1);
                if (state && (keyword.isEmpty() || e.getString("name").contains(keyword) || e.getString("phone").contains(keyword))) {
                    JSONObject m = new JSONObject();
                    m.put("userid", e.getString("userId"));
                    m.put("enroll_name", e.getString("name"));
                    m.put("signin_flag", e.getIntValue("signed"));
                    m.put("phonenumber", e.getString("phone"));
                    m.put("usernumber", e.getString("participants"));
                    rows.add(m);
                }
            }
            JSONObject reply = paged(call, rows, "my_host_users");
            reply.put("singper", signed + "/" + session.size());
            return reply;
        });
        // Information: is_zt 0 every article and special topic, 1 the special topics only; paged by
        // the cursor next_iid (0 first, then the id of the next page's first item, -1 at the end).
        server.on(API, "/api_v12-index-queryInformation-is_zt-{isZt}-pagesize-{pagesize}-next_iid-{nextIid}", call -> {
            boolean specials = call.intParam("isZt", 0) == 1;
            return cursored(call, select("informations", i -> !i.containsKey("specialId")
                    && (!specials || i.getIntValue("isSpecial") == 1)));
        });
        // A special topic's articles, with its name and picture.
        server.on(API, "/api_v12-index-querySpecialdetail-nid-{nid}-pagesize-{pagesize}-next_iid-{nextIid}", call -> {
            JSONObject special = store.find("informations", "id", call.param("nid"));
            if (special == null || special.getIntValue("isSpecial") != 1) {
                return StartupRoutes.fail(-1, "专题不存在");
            }
            JSONObject reply = cursored(call, select("informations", i -> special.getString("id").equals(i.getString("specialId"))));
            JSONObject detail = new JSONObject();
            detail.put("subject", special.getString("subject"));
            detail.put("image", special.getString("image"));
            reply.put("special_detail", detail);
            return reply;
        });
        // The search's filters: the columns (types), venues and subjects.
        server.on(API, "/api_v12-Index-searchPre", call -> {
            JSONObject reply = StartupRoutes.ok();
            reply.putAll(store.object("searchFilters"));
            return reply;
        });
        // Global search: the keyword, a column (type; "" or 0 for all), and an order (newest) or a
        // venue / subject filter (mix_id).
        server.on(API, "/api_v12-index-globalSearch-keyword-{keyword}-type-{type}-orderby-{orderby}-mix_id-{mixId}", call -> {
            String orderby = call.param("orderby");
            int filter = "venue".equals(orderby) ? 2 : "subject".equals(orderby) ? 3 : 0;
            return search(call.param("keyword"), call.intParam("type", 0), filter, call.param("mixId"), "newest".equals(orderby));
        });
        // The older search: {keyword} over every list.
        server.on(API, "/api-index-globalSearch", call -> search(call.key().getString("keyword"), 0, 0, null, false));
        // The pages the WebViews load.
        server.on(API, "/page/activity-{id}.html", call -> {
            JSONObject a = store.find("activities", "id", call.param("id"));
            if (a == null) {
                return StandInServer.Reply.status(HttpURLConnection.HTTP_NOT_FOUND, "no activity " + call.param("id"));
            }
            JSONObject session = new JSONObject();
            session.put("fieldid", a.getString("fieldId"));
            session.put("start_time", a.getString("startTime"));
            session.put("end_time", a.getString("endTime"));
            return page(a.getString("title"), "<img src=\"" + a.getString("image") + "\"><p>" + a.getString("detail")
                    + "</p><p>" + a.getString("address") + "</p><p>" + a.getString("time") + "</p>"
                    + "<button onclick='control.returnResult(JSON.stringify(" + session.toJSONString() + "))'>"
                    + a.getString("startTime") + " 报名此场</button>");
        });
        server.on(API, "/page/information-{id}.html", call -> {
            JSONObject i = store.find("informations", "id", call.param("id"));
            if (i == null) {
                return StandInServer.Reply.status(HttpURLConnection.HTTP_NOT_FOUND, "no information " + call.param("id"));
            }
            return page(i.getString("subject"), "<img src=\"" + i.getString("image") + "\"><p>" + i.getString("content")
                    + "</p><p>" + i.getString("resource") + "</p>");
        });
    }

    /** The items of a store list that pass test, as a new list. */
    private List<JSONObject> select(String list, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (Object item : store.list(list)) {
            if (test.test((JSONObject) item)) {
                out.add((JSONObject) item);
            }
        }
        return out;
    }

    private JSONObject enrolment(String activityId, String userId) {
        for (JSONObject e : select("activityEnrolments", e -> true)) {
            if (activityId.equals(e.getString("activityId")) && userId.equals(e.getString("userId"))) {
                return e;
            }
        }
        return null;
    }

    private List<JSONObject> enrolments(String activityId) {
        return select("activityEnrolments", e -> activityId.equals(e.getString("activityId")));
    }

    /** Places not yet taken: the capacity less the people of every enrolment. */
    private int remaining(JSONObject a) {
        int taken = 0;
        for (JSONObject e : enrolments(a.getString("id"))) {
            taken += Integer.parseInt(e.getString("participants"));
        }
        return a.getIntValue("capacity") - taken;
    }

    /**
     * An activity as the lists carry it: places left, who signed in, whether it has ended, and what
     * the user can do with it (operate: for a participant, mine, 1 cancel the enrolment, 2 sign in,
     * 3 signed in, 6 over; for its host, mine null, 0 cancel it, 4 start signing in, 5 done).
     */
    private JSONObject activity(JSONObject a, JSONObject mine) {
        JSONObject row = (JSONObject) a.clone();
        List<JSONObject> enrolled = enrolments(a.getString("id"));
        int signed = 0;
        for (JSONObject e : enrolled) {
            signed += e.getIntValue("signed");
        }
        int status = a.getIntValue("status");
        row.put("remains", remaining(a) + "/" + a.getIntValue("capacity"));
        row.put("haveSigned", signed + "/" + enrolled.size());
        row.put("hasEnded", status == 3 ? 2 : 0);
        if (mine != null) {
            row.put("operate", status == 3 ? 6 : mine.getIntValue("signed") == 1 ? 3 : status == 0 ? 2 : 1);
        } else {
            row.put("operate", status == 3 ? 5 : status == 0 ? 4 : 0);
        }
        return row;
    }

    /** Page currentPage of pagesize rows under name; currentpage is -1 on the last page. */
    private static JSONObject paged(Call call, List<JSONObject> rows, String name) {
        int size = call.intParam("pagesize", 10);
        int page = call.intParam("currentPage", 1);
        JSONObject reply = StartupRoutes.ok();
        reply.put(name, Store.page(rows, size, page));
        reply.put("currentpage", Store.hasMore(rows.size(), size, page) ? page : -1);
        return reply;
    }

    /** pagesize items from the one whose id is the cursor next_iid (0: the first). */
    private static JSONObject cursored(Call call, List<JSONObject> items) {
        int size = call.intParam("pagesize", 10);
        String cursor = call.param("nextIid");
        int from = 0;
        while (!"0".equals(cursor) && from < items.size() && !items.get(from).getString("id").equals(cursor)) {
            from++;
        }
        JSONObject reply = StartupRoutes.ok();
        reply.put("information_list", new JSONArray(new ArrayList<Object>(items.subList(from, Math.min(items.size(), from + size)))));
        reply.put("next_iid", from + size < items.size() ? items.get(from + size).getIntValue("id") : -1);
        return reply;
    }

    /**
     * The seven result lists: items whose text holds keyword, of the column type, whose venue
     * (filter 2) or subject (filter 3) field holds id (filter 0: any).
     */
    private JSONObject search(String keyword, int type, int filter, String id, boolean newest) {
        JSONObject reply = StartupRoutes.ok();
        for (int t = 0; t < SEARCHED.length; t++) {
            String[] kind = SEARCHED[t];
            List<JSONObject> found = new ArrayList<>();
            if (type == 0 || type == t + 1) {
                found = select(kind[1], item -> matches(item, keyword)
                        && (filter == 0 || id.isEmpty() || AppointRoutes.holds(item, kind[filter], id)));
            }
            if (newest) {
                found.sort(Comparator.comparingLong(ActivityRoutes::when).reversed());
            }
            JSONArray rows = new JSONArray();
            for (JSONObject item : found) {
                rows.add(row(kind[1], item));
            }
            reply.put(kind[0], rows);
        }
        return reply;
    }

    /** A found item as its result list reads it: tickets, guides and venues as their own areas shape them. */
    private JSONObject row(String list, JSONObject item) {
        if ("grabTickets".equals(list)) {
            return TicketRoutes.ticketRow(item);
        }
        if ("appointGuides".equals(list)) {
            return AppointRoutes.guider(store, item);
        }
        if ("appointVenues".equals(list)) {
            return AppointRoutes.venueRow(store, item);
        }
        JSONObject row = (JSONObject) item.clone();
        if (item.containsKey("replies")) {
            row.put("replyNum", String.valueOf(item.getJSONArray("replies").size()));
        }
        return row;
    }

    private static boolean matches(JSONObject item, String keyword) {
        for (String field : new String[] {"title", "detail", "subject", "content", "name", "address"}) {
            String text = item.getString(field);
            if (text != null && text.toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** When an item was published: its publishTime, else its time or inputTime in milliseconds. */
    private static long when(JSONObject item) {
        if (item.getString("publishTime") != null) {
            return millis(item.getString("publishTime"));
        }
        try {
            return item.getLongValue(item.containsKey("time") ? "time" : "inputTime");
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** "yyyy-MM-dd HH:mm" in the device's time zone, as epoch milliseconds. */
    private static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }
}
