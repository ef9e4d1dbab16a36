/*
 * Stand-in for the app's servers (api-host.example and the older version's *.example hosts), which
 * can't be had. It runs on a loopback port and the JVM's http.proxyHost/http.proxyPort point the
 * app at it, so the URLs in the code stay as they are. Each answer is computed from the request and
 * an in-memory Store seeded from standin/seed.json; each area of the app registers its paths in a
 * Routes class of its own (see ROUTES).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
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
    };

    private final List<Entry> entries = new ArrayList<>();
    private final Store store;
    private HttpServer http;

    public StandInServer() {
        store = Store.seeded();
        for (Routes routes : ROUTES) {
            routes.register(this);
        }
    }

    /** Starts a server on a loopback port and points the JVM's HTTP proxy at it. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        server.listen(0);
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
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

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = Call.read(exchange);
            Entry entry = find(call);
            if (entry == null) {
                reply = Reply.status(404, "no such path: " + call.host() + call.path());
            } else {
                Object answer;
                synchronized (store) {
                    answer = entry.route.answer(call);
                }
                reply = Reply.of(answer);
            }
        } catch (Exception e) {
            reply = Reply.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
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
                return new Reply(200, "image/png", (byte[]) answer);
            }
            if (answer instanceof String) {
                return new Reply(200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            }
            return new Reply(200, "application/json; charset=utf-8", JSON.toJSONBytes(answer));
        }
    }
}
