/*
 * Maps the media session's play, pause and stop commands onto MainActivity's player, calling
 * startPlayback when there is no player yet.
 */
package com.zennetor.sbr.androidtv;

import android.media.session.MediaSession;

/**
 * The media session's transport controls, as a remote's media keys reach them.
 */
class MediaSessionCallback extends MediaSession.Callback {
    private final MainActivity activity;

    MediaSessionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlay() {
        // With no player, play starts playback anew; otherwise it only resumes the existing
        // player.
        if (activity.player == null) {
            activity.startPlayback();
        } else {
            activity.player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onPause() {
        if (activity.player != null) {
            activity.player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onStop() {
        // Stop ends playback before releasing the player and then drops visible-behind; pause, by
        // contrast, keeps the player.
        activity.stopPlayback();
        activity.releasePlayer();
        activity.disableVisibleBehind();
    }
}
