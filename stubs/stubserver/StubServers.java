/*
 * Local stand-in for the app's two back-end servers, which can't be had here: the remote-config
 * server (per-package flags, popup ads, trending apps and their icons) and the call-matching server
 * (video and audio caller pools). Both run in ONE JDK HttpServer on loopback, so the app's
 * BASE_URL is http://127.0.0.1:<port>/.
 *
 * Paths:
 *   GET  /api/config.php?package=<pkg>&device_id=<id>   -> ConfigServer
 *   GET  /icons/<file>                                   -> ConfigServer (files of the icon dir)
 *   GET/POST /video/api.php?method=...                   -> MatchServer, video pool
 *   GET/POST /audio/api.php?method=...                   -> MatchServer, audio pool
 *
 * Run by hand: java stubserver.StubServers [port [configFile [iconDir]]]
 * (defaults 8089, stubs/stubserver/config.json, stubs/stubserver/icons).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class StubServers {

    public static final int DEFAULT_PORT = 8089;
    public static final String HOST = "127.0.0.1";
    public static final String DEFAULT_CONFIG = "stubs/stubserver/config.json";
    public static final String DEFAULT_ICONS = "stubs/stubserver/icons";

    /** Running instances by bound port. */
    private static final Map<Integer, StubServers> RUNNING = new HashMap<>();

    private final HttpServer server;
    private final ExecutorService executor;
    private final ConfigServer configServer;
    private final MatchServer matchServer;
    private final int port;

    private StubServers(HttpServer server, ExecutorService executor,
                        ConfigServer configServer, MatchServer matchServer) {
        this.server = server;
        this.executor = executor;
        this.configServer = configServer;
        this.matchServer = matchServer;
        this.port = server.getAddress().getPort();
    }

    /**
     * Starts both servers on 127.0.0.1:port (port 0 picks a free port, see {@link #getPort()}).
     * If an instance already runs on that port it is returned; a non-null configFile / iconDir
     * given here is then applied to it. Null configFile / iconDir mean the defaults.
     */
    public static synchronized StubServers start(int port, File configFile, File iconDir) {
        StubServers running = RUNNING.get(port);
        if (running != null) {
            if (configFile != null) running.configServer.setConfigFile(configFile);
            if (iconDir != null) running.configServer.setIconDir(iconDir);
            return running;
        }
        File cfg = configFile != null ? configFile : new File(DEFAULT_CONFIG);
        File icons = iconDir != null ? iconDir : new File(DEFAULT_ICONS);
        try {
            HttpServer server = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
            AtomicInteger n = new AtomicInteger();
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver-" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            });
            ConfigServer config = new ConfigServer(cfg, icons);
            MatchServer match = new MatchServer();
            server.createContext("/api/config.php", config);
            server.createContext(ConfigServer.ICON_PREFIX, config);
            server.createContext("/video/api.php", match);
            server.createContext("/audio/api.php", match);
            server.createContext("/", ex -> sendJson(ex, 404, message("Not found: " + ex.getRequestURI().getPath())));
            server.setExecutor(executor);
            server.start();
            StubServers s = new StubServers(server, executor, config, match);
            RUNNING.put(s.port, s);
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start stub servers on " + HOST + ":" + port, e);
        }
    }

    /** Stops the server and frees the port. */
    public void stop() {
        synchronized (StubServers.class) {
            if (RUNNING.get(port) == this) RUNNING.remove(port);
        }
        server.stop(0);
        executor.shutdownNow();
    }

    /** Clears all in-memory state (matching pools, reports, blocks, config request log). */
    public void reset() {
        matchServer.reset();
        configServer.clearRequestLog();
    }

    public int getPort() {
        return port;
    }

    /** The app's BASE_URL for this instance, with trailing slash. */
    public String getBaseUrl() {
        return "http://" + HOST + ":" + port + "/";
    }

    public ConfigServer getConfigServer() {
        return configServer;
    }

    public MatchServer getMatchServer() {
        return matchServer;
    }

    /** Shortcut for {@link ConfigServer#setConfigFile(File)}. */
    public void setConfigFile(File configFile) {
        configServer.setConfigFile(configFile);
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File cfg = new File(args.length > 1 ? args[1] : DEFAULT_CONFIG);
        File icons = new File(args.length > 2 ? args[2] : DEFAULT_ICONS);
        StubServers s = start(port, cfg, icons);
        System.out.println("Stub servers listening on " + s.getBaseUrl()
                + " (config " + cfg.getAbsolutePath() + ", icons " + icons.getAbsolutePath() + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- shared HTTP helpers

    static JSONObject message(String text) {
        JSONObject o = new JSONObject();
        try {
            o.put("Message", text);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    static void sendJson(HttpExchange ex, int status, JSONObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        try {
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            ex.sendResponseHeaders(status, head ? -1 : (body.length == 0 ? -1 : body.length));
            if (!head && body.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(body);
                }
            }
        } finally {
            ex.close();
        }
    }

    /** Decodes an application/x-www-form-urlencoded string (also used for query strings). */
    static Map<String, String> parseUrlEncoded(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return into;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
        return into;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // malformed escape: keep it raw
        }
    }

    static Map<String, String> queryParams(HttpExchange ex) {
        return parseUrlEncoded(ex.getRequestURI().getRawQuery(), new LinkedHashMap<>());
    }

    /**
     * Query parameters merged with form parameters from the body (url-encoded or multipart);
     * body values win on duplicate names.
     */
    static Map<String, String> allParams(HttpExchange ex) throws IOException {
        Map<String, String> params = queryParams(ex);
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) return params;
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        String ctLower = ct == null ? "" : ct.toLowerCase(Locale.ROOT);
        if (ctLower.startsWith("multipart/form-data")) {
            parseMultipart(body, ct, params);
        } else {
            // x-www-form-urlencoded, or an untyped body in the same format
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8).trim(), params);
        }
        return params;
    }

    private static void parseMultipart(byte[] body, String contentType, Map<String, String> into) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = part.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) return;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String section : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = section.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = section.substring(0, split);
            String value = section.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("name=\"([^\"]*)\"", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(headers);
            if (m.find() && !headers.toLowerCase(Locale.ROOT).contains("filename=")) {
                into.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int r;
        while ((r = in.read(buf)) != -1) out.write(buf, 0, r);
        return out.toByteArray();
    }
}
