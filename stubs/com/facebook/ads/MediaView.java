// Stand-in for the Audience Network SDK MediaView: a plain FrameLayout that shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    /** Used by layout inflation. */
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
