/*
 * Implements three player listener interfaces so that one object can be attached to HsnPlayer for
 * state, play/pause and track events, writing each as a debug line stamped with seconds since
 * startSession. startSession should run first; until it does, the times count from boot.
 */
package com.zennetor.sbr.androidtv.player;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer.text.Cue;

import java.util.List;

/**
 * Logs the player's events with the time since the session started.
 */
public class EventLogger implements PlayerStateListener, PlaybackListener, TrackListener {

    private static final String TAG = "EventLogger";

    private long sessionStartTimeMs;

    public void startSession() {
        sessionStartTimeMs = SystemClock.elapsedRealtime();
        Log.d(TAG, "start [0]");
    }

    public void endSession() {
        Log.d(TAG, "end [" + getSessionTimeString() + "]");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "state [" + getSessionTimeString() + ", " + playWhenReady + ", " + playbackState + "]");
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        Log.d(TAG, "videoSizeChanged [" + getSessionTimeString() + ", " + width + ", " + height + "]");
    }

    @Override
    public void onCuesChanged(List<Cue> cues) {
        Log.d(TAG, "cues [" + getSessionTimeString() + ", " + cues.size() + "]");
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady) {
        Log.d(TAG, (playWhenReady ? "play [" : "pause [") + getSessionTimeString() + "]");
    }

    @Override
    public void onTrackSelected(int type, int index) {
        Log.d(TAG, "track [" + getSessionTimeString() + ", " + type + ", " + index + "]");
    }

    private String getSessionTimeString() {
        // Seconds to two decimals: a start at 10000 ms and a call at 11234 ms gives 1234 / 1000 =
        // 1.234, formatted as 1.23 in the default locale's notation.
        return String.format("%.2f", (SystemClock.elapsedRealtime() - sessionStartTimeMs) / 1000f);
    }
}
