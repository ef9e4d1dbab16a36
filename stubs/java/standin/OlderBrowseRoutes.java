/*
 * Part of the stand-in server (see StandInServer): the older version's magazines, venues (with their
 * areas and keyword search), activities ("events") and e-tickets, from the store's lists
 * oldMagazines, oldAreas, oldVenues, oldActivities and oldEtickets, in the older envelope (code "1"
 * and msg, the data under "data" as each model/*Info class reads it), and the pages their link_url
 * names. Paged lists answer the sent page (from 1; page 1 when none is sent) of PAGE_SIZE items and
 * data.count = all items that match; last_update_time = the newest update_time of the list when
 * none is sent, and the sent one is echoed: items updated after it are left out, so that later
 * pages stay those of the list the first page was taken from.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class OlderBrowseRoutes implements StandInServer.Routes {

    static final int PAGE_SIZE = 6;

    @Override
    public void register(StandInServer server) {
        Store store = server.store();
        server.on("portal.example", "/info/magazine", call -> magazines(store));
        server.on("service.example", "/info/areaList", call -> areas(store));
        server.on("service.example", "/info/venueList", call -> venues(store, call));
        server.on("service.example", "/info/search", call -> search(store, call));
        server.on("server.example", "/info/activityList", call -> activities(store, call));
        server.on("api.example", "/vote/ticket", call -> tickets(store));
        server.on("portal.example", "/magazine/{id}.html", call -> itemPage(store, "oldMagazines", call));
        server.on("service.example", "/venue/{id}.html", call -> itemPage(store, "oldVenues", call));
        server.on("server.example", "/activity/{id}.html", call -> itemPage(store, "oldActivities", call));
        server.on("api.example", "/ticket/{id}.html", call -> itemPage(store, "oldEtickets", call));
    }

    /** MagazineInfo: data {count, magazine[] {id, title, link_url, magazinecol}}, newest first. */
    private static JSONObject magazines(Store store) {
        List<JSONObject> all = items(store.list("oldMagazines"));
        all.sort(Comparator.comparing((JSONObject m) -> m.getString("update_time")).reversed());
        JSONArray magazines = new JSONArray();
        for (JSONObject m : all) {
            magazines.add(pick(m, "id", "title", "link_url", "magazinecol"));
        }
        JSONObject data = new JSONObject();
        data.put("count", String.valueOf(magazines.size()));
        data.put("magazine", magazines);
        return ok(data);
    }

    /** AreaInfo: data {count, area[] {id, name}}. */
    private static JSONObject areas(Store store) {
        JSONArray areas = new JSONArray();
        for (JSONObject a : items(store.list("oldAreas"))) {
            areas.add(pick(a, "id", "name"));
        }
        JSONObject data = new JSONObject();
        data.put("count", String.valueOf(areas.size()));
        data.put("area", areas);
        return ok(data);
    }

    /**
     * VenueInfo: the venues of the sent area_id (all when empty), nearest first when a location
     * ("latitude,longitude") is sent, each with its distance from there ("" without one).
     */
    private static JSONObject venues(Store store, Call call) {
        String areaId = call.param("area_id");
        double[] here = location(call.param("location"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject v : items(store.list("oldVenues"))) {
            if (areaId == null || areaId.isEmpty() || areaId.equals(v.getString("area_id"))) {
                JSONObject venue = pick(v, "id", "title", "link_url", "img_url", "description", "update_time");
                venue.put("metres", here == null ? 0 : metres(here, v.getDoubleValue("lat"), v.getDoubleValue("lng")));
                venue.put("distance", here == null ? "" : distance(venue.getDoubleValue("metres")));
                found.add(venue);
            }
        }
        if (here != null) {
            found.sort(Comparator.comparingDouble(v -> v.getDoubleValue("metres")));
        }
        for (JSONObject venue : found) {
            venue.remove("metres");
        }
        return ok(paged(store.list("oldVenues"), found, call, "list"));
    }

    /**
     * VenueSearchInfo (type 3): the venues whose title or description holds the keyword, img_url as
     * a list; an empty keyword is refused. Type 1 (articles) is answered by OlderArticleRoutes.
     */
    private static Object search(Store store, Call call) {
        if ("1".equals(call.param("type"))) return OlderArticleRoutes.search(store, call);
        if (!"3".equals(call.param("type"))) {
            return StandInServer.Reply.status(HttpURLConnection.HTTP_NOT_FOUND, "search type " + call.param("type") + " is not served");
        }
        String keyword = call.param("keyword") == null ? "" : call.param("keyword").trim();
        if (keyword.isEmpty()) {
            return fail("请输入关键字");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject v : items(store.list("oldVenues"))) {
            if (v.getString("title").contains(keyword) || v.getString("description").contains(keyword)) {
                JSONObject venue = pick(v, "id", "title", "link_url", "description", "update_time");
                JSONArray pictures = new JSONArray();
                pictures.add(v.getString("img_url"));
                venue.put("img_url", pictures);
                found.add(venue);
            }
        }
        return ok(paged(store.list("oldVenues"), found, call, "list"));
    }

    /** ActivitysInfo: order "2" the hottest first, "3" (all) the latest date first; with a token, that user's collected ones. */
    private static JSONObject activities(Store store, Call call) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : items(store.list("oldActivities"))) {
            if (call.token() == null || OlderAccountRoutes.isCollected(store, call.token(), a.getString("id")))
                found.add(pick(a, "id", "title", "date", "img_url", "link_url", "hot", "update_time"));
        }
        if ("2".equals(call.param("order"))) {
            found.sort(Comparator.comparingInt((JSONObject a) -> a.getIntValue("hot")).reversed());
        } else if ("3".equals(call.param("order"))) {
            found.sort(Comparator.comparing((JSONObject a) -> a.getString("date")).reversed());
        }
        for (JSONObject a : found) {
            a.remove("hot");
        }
        return ok(paged(store.list("oldActivities"), found, call, "activity"));
    }

    /** EticketInfo: data = the e-tickets themselves {id, img_url, link_url, ticket_name, time}. */
    private static JSONObject tickets(Store store) {
        JSONArray tickets = new JSONArray();
        for (JSONObject t : items(store.list("oldEtickets"))) {
            tickets.add(pick(t, "id", "img_url", "link_url", "ticket_name", "time"));
        }
        return ok(tickets);
    }

    /** The page of an item: its title, description and pictures (a magazine's "pages", else img_url). */
    private static Object itemPage(Store store, String list, Call call) {
        JSONObject item = store.find(list, "id", call.param("id"));
        if (item == null) {
            return StandInServer.Reply.status(HttpURLConnection.HTTP_NOT_FOUND, "no such item: " + call.param("id"));
        }
        String title = item.getString(item.containsKey("title") ? "title" : "ticket_name");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1>");
        if (item.containsKey("description")) {
            html.append("<p>").append(item.getString("description")).append("</p>");
        }
        Object pictures = item.containsKey("pages") ? item.get("pages") : item.get("img_url");
        for (Object picture : pictures instanceof JSONArray ? (JSONArray) pictures : java.util.Collections.singletonList(pictures)) {
            html.append("<img src=\"").append(picture).append("\"/>");
        }
        return html.append("</body></html>").toString();
    }

    /**
     * data {count, last_update_time, <listKey>: the sent page}: of the matching items, those updated
     * by last_update_time (the sent one, else the newest of the whole list).
     */
    private static JSONObject paged(JSONArray whole, List<JSONObject> matching, Call call, String listKey) {
        String since = call.param("last_update_time");
        if (since == null || since.isEmpty()) {
            since = "";
            for (JSONObject item : items(whole)) {
                String updated = item.getString("update_time");
                if (updated.compareTo(since) > 0) {
                    since = updated;
                }
            }
        }
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject item : matching) {
            if (item.getString("update_time").compareTo(since) <= 0) {
                item.remove("update_time");
                shown.add(item);
            }
        }
        JSONObject data = new JSONObject();
        data.put("count", String.valueOf(shown.size()));
        data.put("last_update_time", since);
        data.put(listKey, Store.page(shown, PAGE_SIZE, call.intParam("page", 1)));
        return data;
    }

    /** [latitude, longitude] of "latitude,longitude", or null when it is not such a location. */
    private static double[] location(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        try {
            return parts.length == 2 ? new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in metres. */
    private static double metres(double[] here, double lat, double lng) {
        double p1 = Math.toRadians(here[0]);
        double p2 = Math.toRadians(lat);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng - here[1]);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** "850m" under a kilometre, else "2.3km". */
    private static String distance(double metres) {
        return metres < 1000 ? Math.round(metres) + "m" : String.format(java.util.Locale.ROOT, "%.1fkm", metres / 1000);
    }

    /** The items of a stored list. Shared by the older version's routes. */
    static List<JSONObject> items(JSONArray list) {
        List<JSONObject> items = new ArrayList<>();
        for (Object item : list) {
            items.add((JSONObject) item);
        }
        return items;
    }

    /** A copy of the named fields of item. */
    static JSONObject pick(JSONObject item, String... fields) {
        JSONObject copy = new JSONObject(true);
        for (String field : fields) {
            copy.put(field, item.get(field));
        }
        return copy;
    }

    /** The older version's success envelope around data (none when data is null). */
    static JSONObject ok(Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", "1");
        reply.put("msg", "");
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    /** The older version's refusal, with its reason. */
    static JSONObject fail(String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", "0");
        reply.put("msg", msg);
        return reply;
    }
}
