/*
 * Stub replacement for the app's random call-matching server, which can't be had here.
 * Two independent pools, /video/api.php and /audio/api.php; a video caller is never matched with
 * an audio caller. The method comes from the query string (?method=...) or the url-encoded form
 * body (method=...), parameters from both.
 *
 *   getChannel (unique_id) - pair with the longest-waiting caller of the same pool that neither
 *                            side has blocked, or open a new waiting channel.
 *   leave      (channel)                       - close the channel (no longer waiting or active).
 *   report     (unique_id, channel[, reason])  - record a report against the other user of it.
 *   block      (unique_id, channel)            - the two users of it are never paired again.
 *
 * A user someone has reported is refused by getChannel with success "0" and the refusal texts.
 * Reports, blocks and caller IDs belong to the user, so they hold in both pools.
 * All state is in memory, guarded by this object's monitor; reset() clears it.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.json.JSONObject;

public final class MatchServer {

    public static final String POOL_VIDEO = "video";
    public static final String POOL_AUDIO = "audio";

    private static final String APP_ID = "stub-rtc-app-id";

    /** A report against a user. */
    public static final class Report {
        public final String reporter;
        public final String reported;
        public final String reason;

        Report(String reporter, String reported, String reason) {
            this.reporter = reporter;
            this.reported = reported;
            this.reason = reason;
        }
    }

    /** A channel opened by one caller; waiting until a second caller joins, active until left. */
    private static final class Channel {
        final String pool;
        final String creator;
        String joiner;
        boolean open = true;

        Channel(String pool, String creator) {
            this.pool = pool;
            this.creator = creator;
        }

        boolean waitingIn(String pool) {
            return open && joiner == null && this.pool.equals(pool);
        }
    }

    /** Thrown by a method to answer with an error status. */
    private static final class Failure extends Exception {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** The answer given to reported callers; kept by reset(). */
    private JSONObject refusal;

    /** Every channel ever opened, by name, in opening order (report/block may come after leave). */
    private final Map<String, Channel> channels = new LinkedHashMap<>();
    private final List<Report> reports = new ArrayList<>();
    /** Blocked pairs, stored both ways as "a\nb". */
    private final Set<String> blocked = new HashSet<>();
    private final Map<String, Integer> userIds = new HashMap<>();

    MatchServer() {
        setRefusal("Account blocked", "Your account was reported by other users and can't join calls any more.", "OK", "");
    }

    /** Texts of the success "0" answer given to reported callers. */
    public synchronized void setRefusal(String title, String message, String btnTitle, String btnUrl) {
        refusal = json("success", "0", "Message", message, "Title", title, "BtnTitle", btnTitle, "BtnUrl", btnUrl);
    }

    /** Clears channels, reports, blocks and caller IDs. */
    public synchronized void reset() {
        channels.clear();
        reports.clear();
        blocked.clear();
        userIds.clear();
    }

    public synchronized int waitingCount(String pool) {
        return (int) channels.values().stream().filter(c -> c.waitingIn(pool)).count();
    }

    public synchronized int activeCount(String pool) {
        return (int) channels.values().stream()
                .filter(c -> c.open && c.joiner != null && c.pool.equals(pool)).count();
    }

    public synchronized List<Report> reportsAgainst(String user) {
        return reports.stream().filter(r -> r.reported.equals(user)).collect(Collectors.toList());
    }

    public synchronized boolean isBlocked(String a, String b) {
        return blocked.contains(a + "\n" + b);
    }

    /** Records a report without a channel (test helper). */
    public synchronized void addReport(String reporter, String reported, String reason) {
        reports.add(new Report(reporter, reported, reason));
    }

    void handle(HttpExchange ex, String pool) throws IOException {
        Map<String, String> p = StubServers.params(ex);
        try {
            StubServers.send(ex, 200, answer(pool, p));
        } catch (Failure f) {
            StubServers.send(ex, f.status, StubServers.message(f.getMessage()));
        }
    }

    private synchronized JSONObject answer(String pool, Map<String, String> p) throws Failure {
        String method = required(p, "method");
        switch (method) {
            case "getChannel":
                return getChannel(pool, required(p, "unique_id"));
            case "leave":
                channel(pool, required(p, "channel")).open = false;
                return json("success", "1", "Message", "Channel closed");
            case "report": {
                String user = required(p, "unique_id");
                String other = otherUser(pool, required(p, "channel"), user);
                reports.add(new Report(user, other, p.getOrDefault("reason", "").trim()));
                return StubServers.message("Thank you. The user has been reported.");
            }
            case "block": {
                String user = required(p, "unique_id");
                String other = otherUser(pool, required(p, "channel"), user);
                blocked.add(user + "\n" + other);
                blocked.add(other + "\n" + user);
                return StubServers.message("The user has been blocked. You won't be matched again.");
            }
            default:
                throw new Failure(400, "Unknown method: " + method);
        }
    }

    private JSONObject getChannel(String pool, String user) {
        if (!reportsAgainst(user).isEmpty()) {
            return refusal;
        }
        // A caller asking again gives up the channel it was still waiting on.
        for (Channel c : channels.values()) {
            if (c.waitingIn(pool) && c.creator.equals(user)) c.open = false;
        }
        String name = null;
        String connected = "1";
        for (Map.Entry<String, Channel> e : channels.entrySet()) {
            Channel c = e.getValue();
            if (c.waitingIn(pool) && !isBlocked(user, c.creator) && reportsAgainst(c.creator).isEmpty()) {
                c.joiner = user;
                name = e.getKey();
                break;
            }
        }
        if (name == null) {
            name = pool + "_" + (channels.size() + 1) + "_" + randomHex().substring(0, 8);
            channels.put(name, new Channel(pool, user));
            connected = "0";
        }
        int id = userIds.computeIfAbsent(user, u -> userIds.size() + 1);
        return json("success", "1", "app_id", APP_ID, "ID", String.valueOf(id), "channel_name", name,
                "is_requested", "1", "is_connected", connected, "token", randomHex());
    }

    private Channel channel(String pool, String name) throws Failure {
        Channel c = channels.get(name);
        if (c == null || !c.pool.equals(pool)) throw new Failure(404, "Unknown channel: " + name);
        return c;
    }

    /** The other user of the channel. */
    private String otherUser(String pool, String name, String user) throws Failure {
        Channel c = channel(pool, name);
        if (!user.equals(c.creator) && !user.equals(c.joiner)) {
            throw new Failure(403, "You are not a member of channel " + name);
        }
        if (c.joiner == null) throw new Failure(409, "Nobody else has joined channel " + name);
        return user.equals(c.creator) ? c.joiner : c.creator;
    }

    private static String required(Map<String, String> p, String name) throws Failure {
        String value = p.getOrDefault(name, "").trim();
        if (value.isEmpty()) throw new Failure(400, "Missing parameter: " + name);
        return value;
    }

    private static JSONObject json(String... keyValue) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValue.length; i += 2) m.put(keyValue[i], keyValue[i + 1]);
        return new JSONObject(m);
    }

    private static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
