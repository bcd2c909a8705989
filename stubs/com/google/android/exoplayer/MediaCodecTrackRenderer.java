// Stand-in for ExoPlayer r1's MediaCodecTrackRenderer (not served by any registry): only its
// decoder initialisation failure, which the app reports.
package com.google.android.exoplayer;

public abstract class MediaCodecTrackRenderer {

    public static class DecoderInitializationException extends Exception {
        /** The mime type that no decoder was found for. */
        public final String mimeType;
        /** Whether a secure decoder was required. */
        public final boolean secureDecoderRequired;
        /** The decoder that failed to start, or null when none was found. */
        public final String decoderName;

        public DecoderInitializationException(String mimeType, boolean secureDecoderRequired,
                                              String decoderName, Throwable cause) {
            super(cause);
            this.mimeType = mimeType;
            this.secureDecoderRequired = secureDecoderRequired;
            this.decoderName = decoderName;
        }
    }
}
