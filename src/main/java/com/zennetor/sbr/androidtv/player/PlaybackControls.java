/*
 * A MediaController with a public show wrapper that the screen listeners call.
 */
package com.zennetor.sbr.androidtv.player;

import android.content.Context;
import android.widget.MediaController;

/**
 * The on-screen playback controls.
 */
public class PlaybackControls extends MediaController {

    public PlaybackControls(Context context) {
        super(context);
    }

    public void showControls(int timeoutMs) {
        show(timeoutMs);
    }
}
