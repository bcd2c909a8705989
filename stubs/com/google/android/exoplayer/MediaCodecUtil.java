// Stand-in for ExoPlayer r1's MediaCodecUtil (not served by any registry): only the failure to
// query the device's decoders.
package com.google.android.exoplayer;

public final class MediaCodecUtil {

    public static class DecoderQueryException extends Exception {
        public DecoderQueryException(Throwable cause) {
            super(cause);
        }
    }
}
