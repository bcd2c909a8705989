/*
 * Reads the environment name from default shared preferences, falling back to prod, builds an
 * SbrConfig from that environment's object in the response, and stores it and both stream URIs on
 * MainActivity. On the first load it starts HSN; on later loads it keeps the viewer on the same
 * channel and restarts only when the URI to play differs from the one playing.
 */
package com.zennetor.sbr.androidtv;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Response;
import com.zennetor.sbr.androidtv.config.SbrConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the remote settings of the environment chosen in the hidden settings and starts, or
 * restarts, playback from them.
 */
class RemoteSettingsListener implements Response.Listener<JSONObject> {
    private final Context context;
    private final boolean isStartup;
    private final MainActivity activity;

    RemoteSettingsListener(Context context, boolean isStartup, MainActivity activity) {
        this.context = context;
        this.isStartup = isStartup;
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        String environment = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_hsnSettings", "prod");
        SbrConfig config;
        try {
            config = new SbrConfig(environment, response.getJSONObject(environment));
        } catch (JSONException e) {
            Log.e("RemoteSettings", "No settings for " + environment, e);
            return;
        }
        Uri playing = activity.currentUri;
        // Taken before hsn2Uri is overwritten, because the comparison needs the old URL.
        boolean playingHsn2 = playing != null && playing.equals(activity.hsn2Uri);

        activity.sbrConfig = config;
        activity.hsnUri = Uri.parse(config.getHsnStreamUrl());
        activity.hsn2Uri = Uri.parse(config.getHsn2StreamUrl());

        if (isStartup) {
            activity.currentUri = activity.hsnUri;
            activity.isStarted = true;
            activity.startPlayback();
        } else {
            activity.currentUri = playingHsn2 ? activity.hsn2Uri : activity.hsnUri;
            // Example: HSN2 is playing at an old URL and the new settings change it, so the
            // channel stays HSN2 but the URI differs and the player is rebuilt; with unchanged
            // URLs, or nothing playing, nothing restarts.
            if (playing != null && !playing.equals(activity.currentUri)) {
                activity.releasePlayer();
                activity.startPlayback();
            }
        }
    }
}
