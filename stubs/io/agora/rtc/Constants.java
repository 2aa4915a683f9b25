// Stand-in for the RTC SDK's Constants class: the plain int constants the app passes to the engine.
package io.agora.rtc;

public final class Constants {
    private Constants() {
    }

    /** Channel profile for one-to-one or small-group calls. */
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;

    /** Reason given to onUserOffline when the remote user left the channel. */
    public static final int USER_OFFLINE_QUIT = 0;
}
