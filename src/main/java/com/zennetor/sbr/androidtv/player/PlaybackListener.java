package com.zennetor.sbr.androidtv.player;

/**
 * Told when playback is started or paused.
 */
public interface PlaybackListener {

    void onPlayWhenReadyChanged(boolean playWhenReady);
}
