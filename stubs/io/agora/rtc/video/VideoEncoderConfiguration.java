// Stand-in for the RTC SDK's VideoEncoderConfiguration: holds the dimensions, which the stand-in
// engine reports to the other side in onFirstRemoteVideoDecoded. Frame rate, bitrate and
// orientation are accepted but play no part, as no video is encoded.
package io.agora.rtc.video;

public class VideoEncoderConfiguration {

    /** Width and height of the encoded video, in pixels. */
    public static class VideoDimensions {
        public final int width;
        public final int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static final VideoDimensions VD_640x360 = new VideoDimensions(640, 360);

    public enum FRAME_RATE { FRAME_RATE_FPS_15 }

    public enum ORIENTATION_MODE { ORIENTATION_MODE_FIXED_PORTRAIT }

    public final VideoDimensions dimensions;

    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate,
            ORIENTATION_MODE orientationMode) {
        this.dimensions = dimensions;
    }
}
