// Stand-in for the RTC SDK's VideoCanvas: a plain holder of a render view, render mode and uid.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    /** Scale to fill the view, cropping what overflows. */
    public static final int RENDER_MODE_HIDDEN = 1;
    /** Scale to fit inside the view, letterboxing if needed. */
    public static final int RENDER_MODE_FIT = 2;

    public View view;
    public int renderMode;
    /** 0 means the local user. */
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
