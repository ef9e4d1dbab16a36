/*
 * Part of the stand-in server (see StandInServer): what the current version asks for as it starts
 * (start page, home feed, newest version), and the pictures that the data's image URLs name.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StartupRoutes implements StandInServer.Routes {

    static final String API = "api-host.example";

    @Override
    public void register(StandInServer server) {
        Store store = server.store();
        server.on(API, "/api-index-startup", call -> {
            JSONObject reply = ok();
            reply.putAll(store.object("startup"));
            return reply;
        });
        // The home feed: the banners and the mixed rows (tickets, activities, information, stories,
        // guides), each with its data_type; both lists always present.
        server.on(API, "/api_v12-index-homepage", call -> {
            JSONObject homepage = store.object("homepage");
            JSONObject reply = ok();
            reply.put("banner_list", listOf(homepage, "banner_list"));
            reply.put("all_list", listOf(homepage, "all_list"));
            return reply;
        });
        // The newest Android version (type 0) and where to download it.
        server.on(API, "/api_v12-index-getEdition-type-0", call -> {
            JSONObject reply = ok();
            reply.put("version_info", store.object("version"));
            return reply;
        });
        // A signed-in user's picture upload (multipart field "image"): kept, and its URL returned.
        server.on(API, "/api-index-image_upload-debug-1", call -> {
            byte[] image = call.file("image");
            if (store.userByToken(call.token()) == null) {
                return fail(-2, "未登录");
            }
            if (image == null) {
                return fail(-1, "没有图片");
            }
            JSONObject reply = ok();
            reply.put("url", "http://" + API + "/uploads/" + store.putUpload(image));
            return reply;
        });
        server.on(null, "/uploads/{id}", call -> store.upload(call.param("id")));
        // Any host's /img/<name>.png: a small solid picture, its colour taken from the name.
        server.on(null, "/img/{name}.png", call -> png(call.param("name").hashCode()));
    }

    /** The named list inside object, empty where it has none. */
    private static JSONArray listOf(JSONObject object, String name) {
        JSONArray list = object.getJSONArray(name);
        return list == null ? new JSONArray() : list;
    }

    /** The current version's success envelope. */
    static JSONObject ok() {
        JSONObject reply = new JSONObject();
        reply.put("code", 0);
        reply.put("msg", "");
        return reply;
    }

    /** The current version's refusal, with its code and message. */
    static JSONObject fail(int code, String msg) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    /** A 16x16 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            raw.write(0);
            for (int x = 0; x < 16; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(raw.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes("US-ASCII");
        writeInt(out, data.length);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
