/*
 * Part of the stand-in server (see StandInServer): one request as the routes read it.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Call {

    private final String method;
    private final String host;
    private final String path;
    /** Values from the path's {name} segments, the query string and a form body, in that order. */
    private final Map<String, String> params = new LinkedHashMap<>();
    /** Files of a multipart body, by field name. */
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private JSONObject key;

    private Call(String method, String host, String path) {
        this.method = method;
        this.host = host;
        this.path = path;
    }

    /** The request: target is the request line's URL (absolute, as sent to a proxy, or a path). */
    static Call read(String method, String target, Map<String, String> headers, byte[] body) throws IOException {
        String host = headers.get("host");
        if (target.startsWith("http://") || target.startsWith("https://")) {
            String rest = target.substring(target.indexOf("//") + 2);
            int slash = rest.indexOf('/');
            host = slash < 0 ? rest : rest.substring(0, slash);
            target = slash < 0 ? "/" : rest.substring(slash);
        }
        if (host != null && host.contains(":")) {
            host = host.substring(0, host.indexOf(':'));
        }
        int query = target.indexOf('?');
        Call call = new Call(method, host, query < 0 ? target : target.substring(0, query));
        call.readForm(query < 0 ? null : target.substring(query + 1));
        String type = headers.get("content-type");
        if (type != null && type.startsWith("multipart/form-data")) {
            call.readMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            call.readForm(new String(body, StandardCharsets.UTF_8));
        }
        String keyJson = call.params.get("key");
        if (keyJson != null && keyJson.startsWith("{")) {
            call.key = JSON.parseObject(keyJson);
        }
        return call;
    }

    private void readForm(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.putIfAbsent(name, value);
        }
    }

    private void readMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(headers, "name");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(headers, "filename") != null) {
                files.put(name, bytes);
            } else {
                params.putIfAbsent(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    void putParam(String name, String value) {
        try {
            params.put(name, URLDecoder.decode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String method() {
        return method;
    }

    public String host() {
        return host;
    }

    public String path() {
        return path;
    }

    /** A path segment, query or form value; null where the request has none. */
    public String param(String name) {
        return params.get(name);
    }

    /** A whole-number value, or fallback where it is absent or not a number. */
    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The current version's request object: the JSON of the form field "key" (empty when absent). */
    public JSONObject key() {
        return key != null ? key : new JSONObject();
    }

    /** The caller's token: the query's or form's "token", else the request object's. */
    public String token() {
        String token = params.get("token");
        return token != null && !token.isEmpty() ? token : key().getString("token");
    }

    /** An uploaded file of a multipart body, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    public Map<String, byte[]> files() {
        return files;
    }
}
