// Stand-in for the Google Mobile Ads SDK video options, built by VideoOptions.Builder.
// The stand-in loader plays no video, so the options are not kept.
package com.google.android.gms.ads;

public class VideoOptions {
    private VideoOptions() {
    }

    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
