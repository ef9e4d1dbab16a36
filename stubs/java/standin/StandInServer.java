/*
 * Stand-in for the app's servers (api-host.example and the older version's *.example hosts), which
 * can't be had. It runs on a loopback port and the JVM's http.proxyHost/http.proxyPort point the
 * app at it (its https calls too, sent as plain http: see start()), so the URLs in the code stay as
 * they are. Each answer is computed from the request and an in-memory Store seeded from
 * standin/seed.json; each area of the app registers its paths in a Routes class of its own (see
 * ROUTES).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** What answers a call: a JSON value, a String (an HTML page), byte[] (a PNG) or a Reply. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** A group of paths, registered when the server starts. */
    public interface Routes {
        void register(StandInServer server);
    }

    /** The groups of paths, one per area of the app. */
    private static final Routes[] ROUTES = {
            new StartupRoutes(),
            new OlderBrowseRoutes(),
            new OlderArticleRoutes(),
            new OlderAccountRoutes(),
            new ActivityRoutes(),
            new TicketRoutes(),
            new TopicRoutes(),
            new AccountRoutes(),
            new AppointRoutes(),
    };

    private final List<Entry> entries = new ArrayList<>();
    private final Store store;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private ServerSocket socket;

    public StandInServer() {
        store = Store.seeded();
        for (Routes routes : ROUTES) {
            routes.register(this);
        }
    }

    /**
     * Starts a server on a loopback port and points the JVM's HTTP proxy at it. The app's https calls
     * (Weibo's user info, https://api.weibo.com/...) go as plain http through the same proxy: an
     * https proxy would need a tunnel and TLS. That URL handler can be set only once per JVM; later
     * starts find it set.
     */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        server.listen(0);
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http", url.getHost(), url.getPort(), url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier start in this JVM
        }
        return server;
    }

    public void listen(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket connection = socket.accept();
                    pool.execute(() -> serve(connection));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        pool.shutdownNow();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public Store store() {
        return store;
    }

    /**
     * Answers calls to host (null: any host) whose path matches pattern, where each {name} stands for
     * a value given to the route as call.param(name), e.g.
     * "/api_v12-index-queryAllguide-sortId-{sortId}-pagesize-{pagesize}-currentPage-{currentPage}".
     */
    public void on(String host, String pattern, Route route) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(pattern);
        StringBuilder regex = new StringBuilder();
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(pattern.substring(last, m.start()))).append("(.*?)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(pattern.substring(last)));
        entries.add(new Entry(host, Pattern.compile(regex.toString()), names, route));
    }

    /**
     * One HTTP/1.1 exchange per connection. The request line is read as UTF-8: the JVM's client
     * sends a URL's non-ASCII characters (a typed keyword) as raw UTF-8 bytes, as the app writes them.
     */
    private void serve(Socket connection) {
        try (Socket c = connection) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] request = line(in).split(" ");
            if (request.length < 2) {
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (String header = line(in); !header.isEmpty(); header = line(in)) {
                int colon = header.indexOf(':');
                if (colon > 0) {
                    // Headers are kept under lower-cased names, and a repeated header keeps only
                    // its last value, where an HTTP server treats the repeats as one comma-joined
                    // list.
                    headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
                }
            }
            Reply reply = answer(request[0], request[1], headers, body(in, headers));
            OutputStream out = c.getOutputStream();
            // Every status but 200 gets the reason text "Error", so a 404 reads "404 Error" rather
            // than the usual "404 Not Found"; HTTP clients go by the number.
            out.write(("HTTP/1.1 " + reply.status + (reply.status == HttpURLConnection.HTTP_OK ? " OK" : " Error")
                    + "\r\nContent-Type: " + reply.contentType + "\r\nContent-Length: " + reply.body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(reply.body);
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    private Reply answer(String method, String target, Map<String, String> headers, byte[] body) {
        try {
            Call call = Call.read(method, target, headers, body);
            Entry entry = find(call);
            if (entry == null) {
                return Reply.status(HttpURLConnection.HTTP_NOT_FOUND, "no such path: " + call.host() + call.path());
            }
            Object answer;
            synchronized (store) {
                answer = entry.route.answer(call);
            }
            return Reply.of(answer);
        } catch (Exception e) {
            return Reply.status(HttpURLConnection.HTTP_INTERNAL_ERROR, String.valueOf(e));
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                bytes.write(b);
            }
        }
        return bytes.toString("UTF-8");
    }

    private static byte[] body(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int size = Integer.parseInt(line(in).split(";")[0].trim(), 16); size > 0;
                    size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) {
                bytes.write(in.readNBytes(size));
                line(in);
            }
            // Only one line is read after the zero-size chunk, so a trailer field sent there would
            // be taken as the end; an HTTP/1.1 server reads trailer lines up to a blank one.
            line(in);
            return bytes.toByteArray();
        }
        String length = headers.get("content-length");
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length));
    }

    private Entry find(Call call) {
        for (Entry entry : entries) {
            if (entry.host != null && !entry.host.equalsIgnoreCase(call.host())) {
                continue;
            }
            Matcher m = entry.pattern.matcher(call.path());
            if (m.matches()) {
                for (int i = 0; i < entry.names.size(); i++) {
                    call.putParam(entry.names.get(i), m.group(i + 1));
                }
                return entry;
            }
        }
        return null;
    }

    private static final class Entry {
        final String host;
        final Pattern pattern;
        final List<String> names;
        final Route route;

        Entry(String host, Pattern pattern, List<String> names, Route route) {
            this.host = host;
            this.pattern = pattern;
            this.names = names;
            this.route = route;
        }
    }

    /** An answer with its HTTP status and content type. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** An HTTP error; its body is {"error": text}, the form the app's error helper reads. */
        public static Reply status(int status, String text) {
            JSONObject body = new JSONObject();
            body.put("error", text);
            return new Reply(status, "application/json; charset=utf-8", JSON.toJSONBytes(body));
        }

        static Reply of(Object answer) {
            if (answer instanceof Reply) {
                return (Reply) answer;
            }
            if (answer instanceof byte[]) {
                return new Reply(HttpURLConnection.HTTP_OK, "image/png", (byte[]) answer);
            }
            if (answer instanceof String) {
                return new Reply(HttpURLConnection.HTTP_OK, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            }
            return new Reply(HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", JSON.toJSONBytes(answer));
        }
    }
}
