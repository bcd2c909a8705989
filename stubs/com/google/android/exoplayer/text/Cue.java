// Stand-in for ExoPlayer r1's Cue (not served by any registry): one caption's text.
package com.google.android.exoplayer.text;

public final class Cue {

    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
