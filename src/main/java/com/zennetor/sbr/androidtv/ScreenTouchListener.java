/*
 * Shows the playback controls for 5000 ms when a touch goes down on the screen view.
 */
package com.zennetor.sbr.androidtv;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the screen shows the playback controls.
 */
class ScreenTouchListener implements View.OnTouchListener {
    private final MainActivity activity;

    ScreenTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.playbackControls.showControls(5000);
        }
        // Returns true for every touch action, so the view consumes the whole gesture.
        return true;
    }
}
