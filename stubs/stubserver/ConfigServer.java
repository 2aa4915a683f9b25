/*
 * Stub replacement for the app's remote-config (ads management) server, which can't be had here.
 * GET /api/config.php?package=<package>&device_id=<id> answers the configuration kept for that
 * package in a JSON file whose top level maps package names to
 * {"Flags": {...}, "Popup_Ads": [...], "Trending_Apps": [...]}. The file is re-read on every
 * request, so a run or a test can edit or swap it (see setConfigFile). Unknown package -> 404.
 * GET /icons/<file> serves the files of the icon directory (unknown file -> 404).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigServer implements HttpHandler {

    static final String CONFIG_PATH = "/api/config.php";
    static final String ICON_PREFIX = "/icons/";

    private volatile File configFile;
    private volatile File iconDir;
    /** "package|device_id" of every config request, in order. */
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());

    public ConfigServer(File configFile, File iconDir) {
        this.configFile = configFile;
        this.iconDir = iconDir;
    }

    public void setConfigFile(File configFile) {
        this.configFile = configFile;
    }

    public File getConfigFile() {
        return configFile;
    }

    public void setIconDir(File iconDir) {
        this.iconDir = iconDir;
    }

    public File getIconDir() {
        return iconDir;
    }

    /** Copy of the "package|device_id" entries of the config requests received so far. */
    public List<String> getRequestLog() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    public void clearRequestLog() {
        requestLog.clear();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            if (!"GET".equalsIgnoreCase(method) && !"HEAD".equalsIgnoreCase(method)) {
                StubServers.sendJson(ex, 405, StubServers.message("Method not allowed: " + method));
                return;
            }
            String path = ex.getRequestURI().getPath();
            if (CONFIG_PATH.equals(path)) {
                handleConfig(ex);
            } else if (path.startsWith(ICON_PREFIX)) {
                handleIcon(ex, path.substring(ICON_PREFIX.length()));
            } else {
                StubServers.sendJson(ex, 404, StubServers.message("Not found: " + path));
            }
        } catch (RuntimeException e) {
            StubServers.sendJson(ex, 500, StubServers.message("Internal error: " + e));
        }
    }

    private void handleConfig(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServers.queryParams(ex);
        String pkg = q.get("package");
        if (pkg == null || pkg.trim().isEmpty()) {
            StubServers.sendJson(ex, 400, StubServers.message("Missing parameter: package"));
            return;
        }
        pkg = pkg.trim();
        String deviceId = q.get("device_id");
        requestLog.add(pkg + "|" + (deviceId == null ? "" : deviceId));

        File file = configFile;
        JSONObject all;
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            all = new JSONObject(text);
        } catch (IOException e) {
            StubServers.sendJson(ex, 500, StubServers.message("Config file not readable: " + file));
            return;
        } catch (JSONException e) {
            StubServers.sendJson(ex, 500, StubServers.message("Config file is not valid JSON: " + e.getMessage()));
            return;
        }
        if (!all.has(pkg)) {
            StubServers.sendJson(ex, 404, StubServers.message("No configuration for package " + pkg));
            return;
        }
        JSONObject cfg = all.optJSONObject(pkg);
        if (cfg == null) {
            StubServers.sendJson(ex, 500, StubServers.message("Configuration of " + pkg + " is not an object"));
            return;
        }
        StubServers.sendJson(ex, 200, cfg);
    }

    private void handleIcon(HttpExchange ex, String rawName) throws IOException {
        File dir = iconDir;
        if (rawName.isEmpty() || dir == null) {
            StubServers.sendJson(ex, 404, StubServers.message("Icon not found"));
            return;
        }
        Path base = dir.toPath().toAbsolutePath().normalize();
        Path target = base.resolve(rawName).normalize();
        if (!target.startsWith(base) || target.equals(base) || !Files.isRegularFile(target)) {
            StubServers.sendJson(ex, 404, StubServers.message("Icon not found: " + rawName));
            return;
        }
        StubServers.send(ex, 200, contentType(target.getFileName().toString()), Files.readAllBytes(target));
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".svg")) return "image/svg+xml";
        return "application/octet-stream";
    }
}
