/*
 * Receives ExoPlayer state, video size and subtitle cue changes; HsnPlayer passes state changes to
 * every registered listener.
 */
package com.zennetor.sbr.androidtv.player;

import com.google.android.exoplayer.text.Cue;

import java.util.List;

public interface PlayerStateListener {

    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onCuesChanged(List<Cue> cues);
}
