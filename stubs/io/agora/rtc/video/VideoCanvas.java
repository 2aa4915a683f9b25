// Stand-in for the RTC SDK's VideoCanvas: what the app hands to setupLocalVideo/setupRemoteVideo.
// The stand-in engine renders nothing, so the view, render mode and uid are not kept.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    /** Scale to fill the view, cropping what overflows. */
    public static final int RENDER_MODE_HIDDEN = 1;

    /** uid 0 means the local user. */
    public VideoCanvas(View view, int renderMode, int uid) {
    }
}
