/*
 * Local stand-in for the app's two back-end servers, which can't be had here: the remote-config
 * server (per-package flags, popup ads, trending apps and their icons) and the call-matching server
 * (video and audio caller pools). Both run in ONE JDK HttpServer on loopback, so the app's
 * BASE_URL is http://127.0.0.1:<port>/.
 *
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

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class StubServers {

    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_CONFIG = "stubs/stubserver/config.json";
    public static final String DEFAULT_ICONS = "stubs/stubserver/icons";

    /** Running instances by port. */
    private static final Map<Integer, StubServers> RUNNING = new HashMap<>();

    private final int port;
    private final HttpServer server;
    private final ConfigServer configServer = new ConfigServer();
    private final MatchServer matchServer = new MatchServer();

    private StubServers(int port) throws IOException {
        this.port = port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/config.php", configServer::config);
        server.createContext("/icons/", configServer::icon);
        server.createContext("/video/api.php", ex -> matchServer.handle(ex, MatchServer.POOL_VIDEO));
        server.createContext("/audio/api.php", ex -> matchServer.handle(ex, MatchServer.POOL_AUDIO));
        server.start();
    }

    /**
     * Starts both servers on 127.0.0.1:port serving the given config file and icon directory;
     * if they already run on that port, that instance is returned, now serving these files.
     */
    public static synchronized StubServers start(int port, File configFile, File iconDir) {
        StubServers s = RUNNING.get(port);
        if (s == null) {
            try {
                s = new StubServers(port);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot start stub servers on port " + port, e);
            }
            RUNNING.put(port, s);
        }
        s.configServer.configFile = configFile;
        s.configServer.iconDir = iconDir;
        return s;
    }

    /** Stops the server and frees the port. */
    public void stop() {
        synchronized (StubServers.class) {
            RUNNING.remove(port, this);
        }
        server.stop(0);
    }

    /** Clears all in-memory state (matching pools, reports, blocks, caller IDs, config request log). */
    public void reset() {
        matchServer.reset();
        configServer.clearRequestLog();
    }

    /** The app's BASE_URL for this instance, with trailing slash. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public ConfigServer getConfigServer() {
        return configServer;
    }

    public MatchServer getMatchServer() {
        return matchServer;
    }

    public void setConfigFile(File configFile) {
        configServer.configFile = configFile;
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

    // ---- HTTP helpers shared by the two servers

    static JSONObject message(String text) {
        return new JSONObject(Collections.singletonMap("Message", text));
    }

    static void send(HttpExchange ex, int status, JSONObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Parameters of the query string and of a url-encoded form body; body values win. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        for (String raw : new String[] {ex.getRequestURI().getRawQuery(), body}) {
            if (raw == null) continue;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // malformed escape: keep it raw
        }
    }
}
