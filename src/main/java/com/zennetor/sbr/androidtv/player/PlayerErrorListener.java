/*
 * Receives player failures as plain Exception; HsnPlayer forwards ExoPlaybackException here.
 */
package com.zennetor.sbr.androidtv.player;

public interface PlayerErrorListener {

    void onPlayerError(Exception e);
}
