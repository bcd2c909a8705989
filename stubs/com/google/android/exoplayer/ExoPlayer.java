// Stand-in for ExoPlayer r1's player (not served by any registry). It decodes and renders nothing:
// it keeps the playback state and tells its listeners of each change on the main thread.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ExoPlayer {

    public interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);
    }

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable becomeReady = () -> setState(STATE_READY);
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private Surface surface;

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** Goes to preparing now and to ready on the next pass of the main thread. */
    public void prepare() {
        handler.removeCallbacks(becomeReady);
        setState(STATE_PREPARING);
        handler.post(becomeReady);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyListeners();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /** Stops playback: the player goes back to idle. */
    public void stop() {
        handler.removeCallbacks(becomeReady);
        setState(STATE_IDLE);
    }

    public void release() {
        stop();
        surface = null;
        listeners.clear();
    }

    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            notifyListeners();
        }
    }

    private void notifyListeners() {
        boolean playWhenReady = this.playWhenReady;
        int playbackState = this.playbackState;
        handler.post(() -> {
            for (Listener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        });
    }
}
