// Stand-in for the RTC SDK's IRtcEngineEventHandler: callbacks the in-process RtcEngine stand-in posts to the main Looper.
package io.agora.rtc;

/**
 * Every callback has an empty default body; override only the ones of interest. The stand-in
 * engine posts each call to the main Looper.
 */
public abstract class IRtcEngineEventHandler {

    /** This engine joined {@code channel} under {@code uid}. */
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    /** A remote user with video enabled is in the channel; its first video frame was decoded. */
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    /** A remote user without video is in the channel; its first audio frame was decoded. */
    public void onFirstRemoteAudioDecoded(int uid, int elapsed) {
    }

    /** A remote user left the channel; {@code reason} is e.g. {@link Constants#USER_OFFLINE_QUIT}. */
    public void onUserOffline(int uid, int reason) {
    }
}
