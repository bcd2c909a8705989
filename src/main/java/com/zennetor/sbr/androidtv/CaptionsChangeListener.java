/*
 * Passes system caption on/off changes on to the player by selecting or clearing a track. Captions
 * then follow the device's accessibility setting while a player is bound. Style, font scale and
 * locale changes go only to the base class.
 */
package com.zennetor.sbr.androidtv;

import android.view.accessibility.CaptioningManager;

import com.zennetor.sbr.androidtv.player.HsnPlayer;

import java.util.Locale;

class CaptionsChangeListener extends CaptioningManager.CaptioningChangeListener {
    private HsnPlayer player;

    public CaptionsChangeListener(HsnPlayer player) {
        this.player = player;
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // When enabled, index 0 is selected for renderer 2; when disabled, -1 is passed for the
        // same renderer. These are the same pairs of calls that MainActivity's own caption methods
        // use.
        if(enabled)
            enableCaptions();
        else
            disableCaptions();
        super.onEnabledChanged(enabled);
    }

    public void enableCaptions() {
        player.setSelectedTrack(2, 0);
    }

    public void disableCaptions() {
        player.setSelectedTrack(2, -1);
    }

    @Override
    public void onUserStyleChanged(CaptioningManager.CaptionStyle style) {
        super.onUserStyleChanged(style);
    }

    @Override
    public void onFontScaleChanged(float fontScale) {
        super.onFontScaleChanged(fontScale);
    }

    @Override
    public void onLocaleChanged(Locale locale) {
        super.onLocaleChanged(locale);
    }

}
