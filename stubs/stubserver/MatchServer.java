/*
 * Stub replacement for the app's random call-matching server, which can't be had here.
 * Two independent pools, /video/api.php and /audio/api.php; a video caller is never matched with
 * an audio caller. The method comes from the query string (?method=...) or the form body
 * (method=...), parameters from both (GET query, POST x-www-form-urlencoded or multipart body).
 *
 *   getChannel (unique_id [, bundle_id, app_version]) - pair with a waiting caller of the same pool
 *              that neither side has blocked, or open a new waiting channel.
 *   leave      (channel)                       - close the channel (no longer waiting or active).
 *   report     (unique_id, channel[, reason])  - record a report against the other user of it.
 *   block      (unique_id, channel)            - the two users of it are never paired again.
 *
 * A user reported by at least reportThreshold (default 1) distinct users is refused by getChannel
 * with success "0". Reports, blocks and caller IDs belong to the user, so they hold in both pools.
 * All state is in memory, guarded by this object's monitor; reset() clears it.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class MatchServer implements HttpHandler {

    public static final String POOL_VIDEO = "video";
    public static final String POOL_AUDIO = "audio";

    public static final String PROP_APP_ID = "stubserver.appId";
    public static final String PROP_REFUSAL_TITLE = "stubserver.refusalTitle";
    public static final String PROP_REFUSAL_MESSAGE = "stubserver.refusalMessage";
    public static final String PROP_REFUSAL_BTN_TITLE = "stubserver.refusalBtnTitle";
    public static final String PROP_REFUSAL_BTN_URL = "stubserver.refusalBtnUrl";
    public static final String PROP_REPORT_THRESHOLD = "stubserver.reportThreshold";

    /** One channel between a caller who opened it and, once matched, a second caller. */
    public static final class Channel {
        public final String name;
        public final String pool;
        public final String creator;
        String joiner;          // null while waiting
        boolean open = true;    // false after leave

        Channel(String name, String pool, String creator) {
            this.name = name;
            this.pool = pool;
            this.creator = creator;
        }

        String other(String user) {
            if (user.equals(creator)) return joiner;
            if (user.equals(joiner)) return creator;
            return null;
        }

        boolean hasMember(String user) {
            return user.equals(creator) || user.equals(joiner);
        }
    }

    /** Report against a user. */
    public static final class Report {
        public final String reporter;
        public final String reported;
        public final String channel;
        public final String reason;

        Report(String reporter, String reported, String channel, String reason) {
            this.reporter = reporter;
            this.reported = reported;
            this.channel = channel;
            this.reason = reason;
        }
    }

    private final SecureRandom random = new SecureRandom();

    // settings (kept by reset())
    private volatile String appId = System.getProperty(PROP_APP_ID, "stub-rtc-app-id");
    private volatile String refusalTitle = System.getProperty(PROP_REFUSAL_TITLE, "Account blocked");
    private volatile String refusalMessage = System.getProperty(PROP_REFUSAL_MESSAGE,
            "Your account was reported by other users and can't join calls any more.");
    private volatile String refusalBtnTitle = System.getProperty(PROP_REFUSAL_BTN_TITLE, "OK");
    private volatile String refusalBtnUrl = System.getProperty(PROP_REFUSAL_BTN_URL, "");
    private volatile int reportThreshold = Integer.getInteger(PROP_REPORT_THRESHOLD, 1);

    // state (cleared by reset()), guarded by "this"
    /** Every channel ever opened, open or closed, by name (report/block may come after leave). */
    private final Map<String, Channel> channels = new HashMap<>();
    /** Per pool: waiting channels in arrival order. */
    private final Map<String, LinkedHashSet<Channel>> waiting = new HashMap<>();
    /** Per pool: matched, not yet closed channels. */
    private final Map<String, Set<Channel>> active = new HashMap<>();
    private final Map<String, List<Report>> reportsAgainst = new HashMap<>();
    /** Unordered blocked pairs, stored as "a\n b" with a < b. */
    private final Set<String> blockedPairs = new HashSet<>();
    private final Map<String, Integer> userIds = new HashMap<>();
    private int nextUserId = 1;
    private long nextChannel = 1;

    public MatchServer() {
        initPools();
    }

    private void initPools() {
        for (String p : new String[] {POOL_VIDEO, POOL_AUDIO}) {
            waiting.put(p, new LinkedHashSet<>());
            active.put(p, new HashSet<>());
        }
    }

    // ---------------------------------------------------------------- settings

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    /** Display fields of the success "0" answer given to reported callers. */
    public void setRefusal(String title, String message, String btnTitle, String btnUrl) {
        this.refusalTitle = title;
        this.refusalMessage = message;
        this.refusalBtnTitle = btnTitle;
        this.refusalBtnUrl = btnUrl;
    }

    /** Number of distinct reporters after which a user is refused (default 1). */
    public void setReportThreshold(int threshold) {
        this.reportThreshold = Math.max(1, threshold);
    }

    // ---------------------------------------------------------------- state, for tests

    /** Clears pools, channels, reports, blocks and caller IDs; settings are kept. */
    public synchronized void reset() {
        channels.clear();
        waiting.clear();
        active.clear();
        initPools();
        reportsAgainst.clear();
        blockedPairs.clear();
        userIds.clear();
        nextUserId = 1;
        nextChannel = 1;
    }

    public synchronized int waitingCount(String pool) {
        Set<Channel> s = waiting.get(pool);
        return s == null ? 0 : s.size();
    }

    public synchronized int activeCount(String pool) {
        Set<Channel> s = active.get(pool);
        return s == null ? 0 : s.size();
    }

    public synchronized List<Report> reportsAgainst(String user) {
        List<Report> l = reportsAgainst.get(user);
        return l == null ? new ArrayList<>() : new ArrayList<>(l);
    }

    public synchronized boolean isBlocked(String a, String b) {
        return blockedPairs.contains(pairKey(a, b));
    }

    public synchronized boolean isRefused(String user) {
        return distinctReporters(user) >= reportThreshold;
    }

    /** Marks a user as reported without a channel (test helper). */
    public synchronized void addReport(String reporter, String reported, String reason) {
        reportsAgainst.computeIfAbsent(reported, k -> new ArrayList<>())
                .add(new Report(reporter, reported, null, reason));
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String pool;
            if (("/" + POOL_VIDEO + "/api.php").equals(path)) {
                pool = POOL_VIDEO;
            } else if (("/" + POOL_AUDIO + "/api.php").equals(path)) {
                pool = POOL_AUDIO;
            } else {
                StubServers.sendJson(ex, 404, StubServers.message("Not found: " + path));
                return;
            }
            String httpMethod = ex.getRequestMethod();
            if (!"GET".equalsIgnoreCase(httpMethod) && !"POST".equalsIgnoreCase(httpMethod)) {
                StubServers.sendJson(ex, 405, StubServers.message("Method not allowed: " + httpMethod));
                return;
            }
            Map<String, String> p = StubServers.allParams(ex);
            String method = trimmed(p.get("method"));
            if (method == null) {
                StubServers.sendJson(ex, 400, StubServers.message("Missing parameter: method"));
                return;
            }
            Answer a;
            switch (method) {
                case "getChannel":
                    a = getChannel(pool, p);
                    break;
                case "leave":
                    a = leave(pool, p);
                    break;
                case "report":
                    a = report(pool, p);
                    break;
                case "block":
                    a = block(pool, p);
                    break;
                default:
                    a = new Answer(400, StubServers.message("Unknown method: " + method));
            }
            StubServers.sendJson(ex, a.status, a.body);
        } catch (Exception e) { // JSONException is checked on Android, unchecked elsewhere
            StubServers.sendJson(ex, 500, StubServers.message("Internal error: " + e));
        }
    }

    private static final class Answer {
        final int status;
        final JSONObject body;

        Answer(int status, JSONObject body) {
            this.status = status;
            this.body = body;
        }
    }

    private static String trimmed(String s) {
        if (s == null) return null;
        s = s.trim();
        return s.isEmpty() ? null : s;
    }

    private static Answer missing(String name) {
        return new Answer(400, StubServers.message("Missing parameter: " + name));
    }

    // ---------------------------------------------------------------- methods

    private synchronized Answer getChannel(String pool, Map<String, String> p) throws JSONException {
        String user = trimmed(p.get("unique_id"));
        if (user == null) return missing("unique_id");

        if (isRefused(user)) {
            JSONObject o = new JSONObject();
            o.put("success", "0");
            o.put("Message", refusalMessage);
            o.put("Title", refusalTitle);
            o.put("BtnTitle", refusalBtnTitle);
            o.put("BtnUrl", refusalBtnUrl);
            return new Answer(200, o);
        }

        LinkedHashSet<Channel> queue = waiting.get(pool);
        // A caller asking again gives up the channel it was still waiting on.
        for (Iterator<Channel> it = queue.iterator(); it.hasNext(); ) {
            Channel c = it.next();
            if (c.creator.equals(user)) {
                c.open = false;
                it.remove();
            }
        }

        Channel match = null;
        for (Channel c : queue) {
            if (!blockedPairs.contains(pairKey(user, c.creator)) && !isRefused(c.creator)) {
                match = c;
                break;
            }
        }

        JSONObject o = new JSONObject();
        o.put("success", "1");
        o.put("app_id", appId);
        o.put("ID", String.valueOf(userId(user)));
        if (match != null) {
            queue.remove(match);
            match.joiner = user;
            active.get(pool).add(match);
            o.put("channel_name", match.name);
            o.put("is_requested", "1");
            o.put("is_connected", "1");
        } else {
            Channel c = new Channel(newChannelName(pool), pool, user);
            channels.put(c.name, c);
            queue.add(c);
            o.put("channel_name", c.name);
            o.put("is_requested", "1");
            o.put("is_connected", "0");
        }
        o.put("token", randomHex(32));
        return new Answer(200, o);
    }

    private synchronized Answer leave(String pool, Map<String, String> p) throws JSONException {
        String name = trimmed(p.get("channel"));
        if (name == null) return missing("channel");
        Channel c = channels.get(name);
        if (c == null || !c.pool.equals(pool)) {
            return new Answer(404, StubServers.message("Unknown channel: " + name));
        }
        c.open = false;
        waiting.get(pool).remove(c);
        active.get(pool).remove(c);
        JSONObject o = StubServers.message("Channel closed");
        o.put("success", "1");
        return new Answer(200, o);
    }

    private synchronized Answer report(String pool, Map<String, String> p) {
        String user = trimmed(p.get("unique_id"));
        if (user == null) return missing("unique_id");
        String name = trimmed(p.get("channel"));
        if (name == null) return missing("channel");
        String reason = p.get("reason") == null ? "" : p.get("reason").trim();
        Object r = otherUser(pool, name, user);
        if (r instanceof Answer) return (Answer) r;
        String other = (String) r;
        reportsAgainst.computeIfAbsent(other, k -> new ArrayList<>())
                .add(new Report(user, other, name, reason));
        return new Answer(200, StubServers.message("Thank you. The user has been reported."));
    }

    private synchronized Answer block(String pool, Map<String, String> p) {
        String user = trimmed(p.get("unique_id"));
        if (user == null) return missing("unique_id");
        String name = trimmed(p.get("channel"));
        if (name == null) return missing("channel");
        Object r = otherUser(pool, name, user);
        if (r instanceof Answer) return (Answer) r;
        blockedPairs.add(pairKey(user, (String) r));
        return new Answer(200, StubServers.message("The user has been blocked. You won't be matched again."));
    }

    /** The other user of the channel, or an error Answer. */
    private Object otherUser(String pool, String name, String user) {
        Channel c = channels.get(name);
        if (c == null || !c.pool.equals(pool)) {
            return new Answer(404, StubServers.message("Unknown channel: " + name));
        }
        if (!c.hasMember(user)) {
            return new Answer(403, StubServers.message("You are not a member of channel " + name));
        }
        String other = c.other(user);
        if (other == null) {
            return new Answer(409, StubServers.message("Nobody else has joined channel " + name));
        }
        return other;
    }

    // ---------------------------------------------------------------- helpers

    private int distinctReporters(String user) {
        List<Report> l = reportsAgainst.get(user);
        if (l == null) return 0;
        Set<String> who = new HashSet<>();
        for (Report r : l) who.add(r.reporter);
        return who.size();
    }

    private static String pairKey(String a, String b) {
        return a.compareTo(b) <= 0 ? a + "\n" + b : b + "\n" + a;
    }

    private int userId(String user) {
        Integer id = userIds.get(user);
        if (id == null) {
            id = nextUserId++;
            userIds.put(user, id);
        }
        return id;
    }

    private String newChannelName(String pool) {
        return pool + "_" + (nextChannel++) + "_" + randomHex(4);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder(bytes * 2);
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }
}
