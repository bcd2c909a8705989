package com.zennetor.sbr.androidtv;

import android.view.KeyEvent;
import android.view.View;

/**
 * The centre or enter key shows the playback controls; other keys go on as before.
 */
class ScreenKeyListener implements View.OnKeyListener {
    private final MainActivity activity;

    ScreenKeyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.playbackControls.showControls(5000);
        }
        return true;
    }
}
