// Stand-in for the maker's data server and online-config server (not the real services), which
// cannot be had here. Serves the data files in stubs/server/data on 127.0.0.1:
//   POST /api/v2/feature/bridador_collection_home_v300.json  home feed (data/home.json)
//   POST /api/v1/bv/video          subcateId, vps, p: pages of data/catalog.json (vid is not needed)
//   POST /api/v1/feature/recommend sectionName: apps of data/recommend.json
//   POST /api/config/v200          online config (data/config.json, every value as a string)
//   GET  /media/<vid>.mp4, /img/<name>.png  media bytes and a placeholder image; anything else 404.
// "{base}" in the data files becomes http://<Host of the request>.
// Run: java stubs/server/DataServer.java <port> [dataDir]   (dataDir defaults to stubs/server/data)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataServer {
    private final HttpServer server;
    private final ExecutorService executor;
    private final String home;
    private final Map<String, Object> catalog = new HashMap<>();
    private final Map<String, Object> recommend;
    private final Map<String, Object> config = new LinkedHashMap<>();
    private final byte[] media;
    private final byte[] png;

    @SuppressWarnings("unchecked")
    private DataServer(int port, Path dir) throws IOException {
        home = Files.readString(dir.resolve("home.json"));
        Map<String, Object> cat = (Map<String, Object>) parse(Files.readString(dir.resolve("catalog.json")));
        for (Object sub : (List<Object>) cat.get("subcates")) {
            catalog.put(String.valueOf(((Map<String, Object>) sub).get("subcateid")), sub);
        }
        recommend = (Map<String, Object>) parse(Files.readString(dir.resolve("recommend.json")));
        ((Map<String, Object>) parse(Files.readString(dir.resolve("config.json")))).forEach((k, v) ->
                config.put(k, v instanceof String ? v : toJson(v)));
        media = Files.readAllBytes(dir.resolve("media.mp4"));
        png = Files.readAllBytes(dir.resolve("img.png"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "DataServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static DataServer start(int port, Path dataDir) throws IOException {
        return new DataServer(port, dataDir);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        DataServer s = start(port, Paths.get(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("DataServer listening on http://127.0.0.1:" + s.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            if ("GET".equals(method) && path.matches("/media/\\d+\\.mp4")
                    && findVideo(path.substring(7, path.length() - 4)) != null) {
                send(ex, 200, "video/mp4", media);
            } else if ("GET".equals(method) && path.matches("/img/[\\w.-]+\\.png")) {
                send(ex, 200, "image/png", png);
            } else if (!"POST".equals(method)) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> form = form(ex.getRequestURI().getRawQuery() + "&" + body);
                String json = switch (path) {
                    case "/api/v2/feature/bridador_collection_home_v300.json" -> home;
                    case "/api/v1/bv/video" -> video(form);
                    case "/api/v1/feature/recommend" -> recommend(form.get("sectionName"));
                    case "/api/config/v200" -> envelope(0, "", config);
                    default -> null;
                };
                if (json == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8",
                            json.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
                }
            }
        } finally {
            ex.close();
        }
    }

    @SuppressWarnings("unchecked")
    private String video(Map<String, String> form) {
        Map<String, Object> sub = (Map<String, Object>) catalog.get(form.get("subcateId"));
        if (sub == null) {
            return envelope(1, "unknown subcategory", null);
        }
        List<Object> all = (List<Object>) sub.get("items");
        int ps = intParam(form.get("vps"), 20);
        int p = intParam(form.get("p"), 1);
        List<Object> items = new ArrayList<>();
        for (int i = (p - 1) * ps; i >= 0 && i < Math.min(p * ps, all.size()); i++) {
            Map<String, Object> v = new LinkedHashMap<>((Map<String, Object>) all.get(i));
            v.put("subcateid", sub.get("subcateid"));
            v.put("url", "{base}/media/" + v.get("vid") + ".mp4");
            items.add(v);
        }
        Map<String, Object> r = new LinkedHashMap<>(sub);
        r.put("items", items);
        r.put("count", all.size());
        r.put("total", all.size());
        r.put("p", p);
        r.put("ps", ps);
        r.put("size", items.size());
        return envelope(0, "", r);
    }

    @SuppressWarnings("unchecked")
    private String recommend(String section) {
        Map<String, Object> sec = section == null ? null : (Map<String, Object>) recommend.get(section);
        if (sec == null) {
            return envelope(1, "unknown section", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", sec.get("id"));
        data.put("os", sec.get("os"));
        data.put("pageTitle", sec.get("pageTitle"));
        data.put("subtabKey", section);
        data.put("dataJson", toJson(Map.of("data", sec.get("data"))));
        return envelope(0, "", Map.of("result", data));
    }

    @SuppressWarnings("unchecked")
    private Object findVideo(String vid) {
        for (Object sub : catalog.values()) {
            for (Object v : (List<Object>) ((Map<String, Object>) sub).get("items")) {
                if (vid.equals(String.valueOf(((Map<String, Object>) v).get("vid")))) {
                    return v;
                }
            }
        }
        return null;
    }

    private static String envelope(int code, String message, Object result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorCode", code);
        m.put("errorMessage", message);
        m.put("result", result);
        return toJson(m);
    }

    private static int intParam(String s, int def) {
        return s == null || !s.trim().matches("-?\\d{1,9}") ? def : Integer.parseInt(s.trim());
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // Minimal JSON: objects -> LinkedHashMap, arrays -> ArrayList, numbers -> Long/Double.
    private static Object parse(String s) {
        int[] at = {0};
        return value(s, at);
    }

    private static Object value(String s, int[] at) {
        skip(s, at);
        char c = s.charAt(at[0]);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            at[0]++;
            while (skip(s, at) != '}') {
                String k = (String) value(s, at);
                skip(s, at);
                at[0]++;
                m.put(k, value(s, at));
                if (skip(s, at) == ',') at[0]++;
            }
            at[0]++;
            return m;
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            at[0]++;
            while (skip(s, at) != ']') {
                l.add(value(s, at));
                if (skip(s, at) == ',') at[0]++;
            }
            at[0]++;
            return l;
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (at[0]++; (c = s.charAt(at[0]++)) != '"'; ) {
                if (c == '\\') {
                    c = s.charAt(at[0]++);
                    switch (c) {
                        case 'n' -> b.append('\n');
                        case 't' -> b.append('\t');
                        case 'r' -> b.append('\r');
                        case 'u' -> {
                            b.append((char) Integer.parseInt(s.substring(at[0], at[0] + 4), 16));
                            at[0] += 4;
                        }
                        default -> b.append(c);
                    }
                } else {
                    b.append(c);
                }
            }
            return b.toString();
        }
        int start = at[0];
        while (at[0] < s.length() && "+-.0123456789eEtruefalsn".indexOf(s.charAt(at[0])) >= 0) at[0]++;
        String t = s.substring(start, at[0]);
        switch (t) {
            case "true": return true;
            case "false": return false;
            case "null": return null;
            default: return t.matches("-?\\d+") ? (Object) Long.parseLong(t) : (Object) Double.parseDouble(t);
        }
    }

    private static char skip(String s, int[] at) {
        while (Character.isWhitespace(s.charAt(at[0]))) at[0]++;
        return s.charAt(at[0]);
    }

    private static String toJson(Object o) {
        StringBuilder b = new StringBuilder();
        write(o, b);
        return b.toString();
    }

    private static void write(Object o, StringBuilder b) {
        if (o instanceof Map<?, ?> m) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                b.append(sep);
                write(String.valueOf(e.getKey()), b);
                b.append(':');
                write(e.getValue(), b);
                sep = ",";
            }
            b.append('}');
        } else if (o instanceof List<?> l) {
            b.append('[');
            for (int i = 0; i < l.size(); i++) {
                if (i > 0) b.append(',');
                write(l.get(i), b);
            }
            b.append(']');
        } else if (o instanceof String str) {
            b.append('"');
            for (char c : str.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        } else {
            b.append(o);
        }
    }
}
