// Stand-in for ExoPlayer r1's ExoPlaybackException (not served by any registry).
package com.google.android.exoplayer;

public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
