/*
 * Stub replacement for the app's remote-config (ads management) server, which can't be had here.
 * GET /api/config.php?package=<package>&device_id=<id> answers the configuration kept for that
 * package in a JSON file whose top level maps package names to
 * {"Flags": {...}, "Popup_Ads": [...], "Trending_Apps": [...]}. The file is re-read on every
 * request, so a run or a test can edit or swap it (StubServers.setConfigFile). Unknown package
 * -> 404, unreadable file -> 500. GET /icons/<file> serves the files of the icon directory
 * (unknown file -> 404).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigServer {

    volatile File configFile;
    volatile File iconDir;
    /** "package|device_id" of every config request, in order. */
    private final List<String> requestLog = new ArrayList<>();

    /** Copy of the "package|device_id" entries of the config requests received so far. */
    public synchronized List<String> getRequestLog() {
        return new ArrayList<>(requestLog);
    }

    public synchronized void clearRequestLog() {
        requestLog.clear();
    }

    void config(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServers.params(ex);
        String pkg = q.getOrDefault("package", "").trim();
        synchronized (this) {
            requestLog.add(pkg + "|" + q.getOrDefault("device_id", ""));
        }
        JSONObject config;
        try {
            config = new JSONObject(Files.readString(configFile.toPath())).optJSONObject(pkg);
        } catch (IOException | JSONException e) {
            StubServers.send(ex, 500, StubServers.message("Config file not readable: " + e));
            return;
        }
        if (config == null) {
            StubServers.send(ex, 404, StubServers.message("No configuration for package " + pkg));
        } else {
            StubServers.send(ex, 200, config);
        }
    }

    void icon(HttpExchange ex) throws IOException {
        // Only the last path segment names the file, so no request reaches outside the directory.
        String name = new File(ex.getRequestURI().getPath()).getName();
        File file = new File(iconDir, name);
        if (!file.isFile()) {
            StubServers.send(ex, 404, StubServers.message("Icon not found: " + name));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        StubServers.send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
    }
}
