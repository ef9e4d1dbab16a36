/*
 * Part of the stand-in server (see StandInServer): its in-memory data, seeded from the data file
 * standin/seed.json, as fastjson objects that the routes read and change. Every call runs with the
 * store locked.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    private final JSONObject root;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int lastId = 1000;

    private Store(JSONObject root) {
        this.root = root;
    }

    static Store seeded() {
        try (InputStream in = Store.class.getResourceAsStream("/standin/seed.json")) {
            return new Store(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException("standin/seed.json can't be read", e);
        }
    }

    /** The named list, created empty where the seed has none. */
    public JSONArray list(String name) {
        JSONArray list = root.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            root.put(name, list);
        }
        return list;
    }

    /** The named object, created empty where the seed has none. */
    public JSONObject object(String name) {
        JSONObject object = root.getJSONObject(name);
        if (object == null) {
            object = new JSONObject();
            root.put(name, object);
        }
        return object;
    }

    /** A new id, unique within this store. */
    public String newId() {
        return String.valueOf(++lastId);
    }

    /** The first item of the named list whose field equals value, or null. */
    public JSONObject find(String list, String field, Object value) {
        if (value == null) {
            return null;
        }
        for (Object item : list(list)) {
            JSONObject object = (JSONObject) item;
            if (String.valueOf(value).equals(object.getString(field))) {
                return object;
            }
        }
        return null;
    }

    /** Keeps an uploaded file; its id names it in /uploads/<id>. */
    public String putUpload(byte[] bytes) {
        String id = newId();
        uploads.put(id, bytes);
        return id;
    }

    /** An uploaded file, or a 404 reply where there is none. */
    public Object upload(String id) {
        byte[] bytes = uploads.get(id);
        return bytes != null ? bytes : StandInServer.Reply.status(HttpURLConnection.HTTP_NOT_FOUND, "no upload " + id);
    }

    /** The user (from the list "users") whose token this is, or null. */
    public JSONObject userByToken(String token) {
        return token == null || token.isEmpty() ? null : find("users", "token", token);
    }

    /** Page number page (from 1) of pageSize items of all. */
    public static JSONArray page(List<?> all, int pageSize, int page) {
        JSONArray out = new JSONArray();
        int from = Math.max(0, (page - 1) * pageSize);
        for (int i = from; i < all.size() && i < from + pageSize; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** Whether items lie beyond page number page of pageSize items. */
    public static boolean hasMore(int total, int pageSize, int page) {
        return page * pageSize < total;
    }
}
