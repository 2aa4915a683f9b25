// Stand-in for the RTC SDK's RtcEngine: an in-process channel registry where engines that join the same channel name hear of each other.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * No media flows. Each engine created by {@link #create} gets its own uid. When two engines are in
 * the same channel, each handler is told of the other: {@code onFirstRemoteVideoDecoded} if the
 * other engine called {@link #enableVideo()} before joining, else {@code onFirstRemoteAudioDecoded}.
 * Leaving tells the others {@code onUserOffline}. Every callback is posted to the main Looper and
 * is dropped if the receiving engine has left that channel by the time it runs. All registry state
 * is guarded by one lock. Methods return 0 on success and a negative code on error.
 */
public class RtcEngine {

    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_INITIALIZED = -7;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    private static final Object LOCK = new Object();
    /** Channel name to the engines in it, in joining order. Guarded by LOCK. */
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final List<RtcEngine> ALL = new ArrayList<>();
    private static int nextUid = 1001;
    private static RtcEngine lastCreated;

    private final IRtcEngineEventHandler eventHandler;
    private final Handler mainHandler;
    private final int uid;

    // All guarded by LOCK.
    private String channelName;
    /** Bumped on each join and leave, so a callback posted for an old session is dropped. */
    private int session;
    private long joinedAt;
    private boolean destroyed;
    private boolean videoEnabled;
    private boolean localAudioMuted;
    private boolean speakerphoneEnabled;
    private boolean frontCamera = true;
    private VideoEncoderConfiguration videoEncoderConfiguration;

    private RtcEngine(IRtcEngineEventHandler handler, int uid) {
        this.eventHandler = handler;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.uid = uid;
    }

    /**
     * Returns a new engine each call; it becomes the one {@link #destroy()} ends.
     *
     * @throws Exception if appId is null or empty
     */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (appId == null || appId.trim().isEmpty()) {
            throw new Exception("RtcEngine.create: appId is null or empty");
        }
        synchronized (LOCK) {
            RtcEngine engine = new RtcEngine(handler, nextUid++);
            ALL.add(engine);
            lastCreated = engine;
            return engine;
        }
    }

    /** Ends the engine that {@link #create} made last, taking it out of its channel first. */
    public static void destroy() {
        synchronized (LOCK) {
            RtcEngine engine = lastCreated;
            lastCreated = null;
            if (engine != null) {
                engine.destroyLocked();
            }
        }
    }

    /** Stand-in only, for tests: ends every engine still alive and empties the registry. */
    public static void destroyAll() {
        synchronized (LOCK) {
            for (RtcEngine engine : new ArrayList<>(ALL)) {
                engine.destroyLocked();
            }
            lastCreated = null;
            CHANNELS.clear();
        }
    }

    /** Returns a new, plain SurfaceView; nothing is rendered into it. */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /**
     * Joins {@code channelName}; {@code token} is ignored. The handler hears
     * onJoinChannelSuccess, then of each engine already there.
     */
    public int joinChannelWithUserAccount(String token, String channelName, String userAccount) {
        if (channelName == null || channelName.isEmpty() || userAccount == null || userAccount.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        synchronized (LOCK) {
            if (destroyed) {
                return ERR_NOT_INITIALIZED;
            }
            if (this.channelName != null) {
                return ERR_JOIN_CHANNEL_REJECTED;
            }
            List<RtcEngine> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                CHANNELS.put(channelName, members);
            }
            this.channelName = channelName;
            this.session++;
            this.joinedAt = SystemClock.elapsedRealtime();
            final String joined = channelName;
            postLocked(new Callback() {
                @Override
                public void run(IRtcEngineEventHandler h, int elapsed) {
                    h.onJoinChannelSuccess(joined, uid, elapsed);
                }
            });
            for (RtcEngine other : members) {
                other.hearOfLocked(this);
                this.hearOfLocked(other);
            }
            members.add(this);
        }
        return 0;
    }

    /** Leaves the current channel, if any; the engines still there hear onUserOffline. */
    public int leaveChannel() {
        synchronized (LOCK) {
            leaveLocked();
        }
        return 0;
    }

    public int enableVideo() {
        synchronized (LOCK) {
            videoEnabled = true;
        }
        return 0;
    }

    /** Audio is always on in the stand-in. */
    public int enableAudio() {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        synchronized (LOCK) {
            videoEncoderConfiguration = config;
        }
        return 0;
    }

    /** Nothing is rendered, so the canvases are not kept. */
    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        synchronized (LOCK) {
            localAudioMuted = muted;
        }
        return 0;
    }

    public int switchCamera() {
        synchronized (LOCK) {
            frontCamera = !frontCamera;
        }
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        synchronized (LOCK) {
            speakerphoneEnabled = enabled;
        }
        return 0;
    }

    /** Every channel behaves as a communication channel in the stand-in. */
    public int setChannelProfile(int profile) {
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        synchronized (LOCK) {
            return speakerphoneEnabled;
        }
    }

    /** Stand-in only: the last value given to muteLocalAudioStream. */
    public boolean isLocalAudioMuted() {
        synchronized (LOCK) {
            return localAudioMuted;
        }
    }

    // ---- internals, all called with LOCK held ----

    private interface Callback {
        void run(IRtcEngineEventHandler handler, int elapsed);
    }

    /** Tells this engine's handler that {@code remote} is in its channel. */
    private void hearOfLocked(RtcEngine remote) {
        final int remoteUid = remote.uid;
        if (remote.videoEnabled) {
            VideoEncoderConfiguration.VideoDimensions d = remote.videoEncoderConfiguration != null
                    && remote.videoEncoderConfiguration.dimensions != null
                    ? remote.videoEncoderConfiguration.dimensions
                    : VideoEncoderConfiguration.VD_640x360;
            final int width = d.width;
            final int height = d.height;
            postLocked(new Callback() {
                @Override
                public void run(IRtcEngineEventHandler h, int elapsed) {
                    h.onFirstRemoteVideoDecoded(remoteUid, width, height, elapsed);
                }
            });
        } else {
            postLocked(new Callback() {
                @Override
                public void run(IRtcEngineEventHandler h, int elapsed) {
                    h.onFirstRemoteAudioDecoded(remoteUid, elapsed);
                }
            });
        }
    }

    /** Posts to the main Looper; runs only if this engine is still in the same channel session. */
    private void postLocked(final Callback callback) {
        if (eventHandler == null) {
            return;
        }
        final int postedSession = session;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int elapsed;
                synchronized (LOCK) {
                    if (destroyed || channelName == null || session != postedSession) {
                        return;
                    }
                    elapsed = (int) (SystemClock.elapsedRealtime() - joinedAt);
                }
                callback.run(eventHandler, elapsed);
            }
        });
    }

    private void leaveLocked() {
        if (channelName == null) {
            return;
        }
        List<RtcEngine> members = CHANNELS.get(channelName);
        if (members != null) {
            members.remove(this);
            if (members.isEmpty()) {
                CHANNELS.remove(channelName);
            }
            final int leftUid = uid;
            for (RtcEngine other : members) {
                other.postLocked(new Callback() {
                    @Override
                    public void run(IRtcEngineEventHandler h, int elapsed) {
                        h.onUserOffline(leftUid, Constants.USER_OFFLINE_QUIT);
                    }
                });
            }
        }
        channelName = null;
        session++;
    }

    private void destroyLocked() {
        leaveLocked();
        destroyed = true;
        ALL.remove(this);
    }
}
