package com.zennetor.sbr.androidtv.player;

/**
 * Told when a track is selected; index -1 turns that type of track off.
 */
public interface TrackListener {

    void onTrackSelected(int type, int index);
}
