// Stand-in for ExoPlayer r1's UnsupportedDrmException (not served by any registry).
package com.google.android.exoplayer.drm;

public final class UnsupportedDrmException extends Exception {

    public static final int REASON_UNSUPPORTED_SCHEME = 1;

    /** One of the REASON_ values. */
    public final int reason;

    public UnsupportedDrmException(int reason) {
        this.reason = reason;
    }
}
