// Stand-in for Agora RTC 3.x (io.agora.rtc): only the members this app calls.
package io.agora.rtc.video;

public class VideoEncoderConfiguration {

    public static class VideoDimensions {
        public int width;
        public int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static final VideoDimensions VD_640x480 = new VideoDimensions(640, 480);

    public enum FRAME_RATE {
        FRAME_RATE_FPS_15(15);

        private final int value;

        FRAME_RATE(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Lacks Agora's ORIENTATION_MODE_ADAPTIVE; only the two fixed modes exist in this stub.
     */
    public enum ORIENTATION_MODE {
        ORIENTATION_MODE_FIXED_LANDSCAPE,
        ORIENTATION_MODE_FIXED_PORTRAIT;
    }

    public VideoDimensions dimensions;
    public int frameRate;
    /** kbps; 0 lets the engine choose. */
    public int bitrate;
    public ORIENTATION_MODE orientationMode;

    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate, ORIENTATION_MODE orientationMode) {
        this.dimensions = dimensions;
        this.frameRate = frameRate.getValue();
        this.bitrate = bitrate;
        this.orientationMode = orientationMode;
    }
}
