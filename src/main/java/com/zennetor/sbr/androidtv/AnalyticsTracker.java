/*
 * Builds one HTTP GET per analytics event and hands it to the app's shared Volley queue, so each
 * track method returns at once and its outcome only reaches the log. Every public track method
 * goes through send, which puts the session id first and then that method's own parameters; the
 * base URL and session id stay fixed for the tracker's lifetime.
 */
package com.zennetor.sbr.androidtv;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

/**
 * Client of the SBR analytics service: each event is one GET of
 * {@code <analyticsUrl><Method>?sessionId=...&...}.
 */
public class AnalyticsTracker {

    private final String analyticsUrl;
    private final String sessionId;

    public AnalyticsTracker(String analyticsUrl, String sessionId) {
        this.analyticsUrl = analyticsUrl;
        this.sessionId = sessionId;
    }

    public String getAnalyticsUrl() {
        return analyticsUrl;
    }

    public void trackChannel(Context context, String channel) {
        send(context, "TrackChannel", "channel", channel);
    }

    public void trackStreamStart(Context context, String channel) {
        send(context, "TrackStreamStart", "channel", channel);
    }

    public void trackStreamStop(Context context, String channel, long durationMs) {
        send(context, "TrackStreamStop", "channel", channel, "duration", String.valueOf(durationMs));
    }

    public void trackStreamError(Context context, String channel, long durationMs) {
        send(context, "TrackStreamError", "channel", channel, "duration", String.valueOf(durationMs));
    }

    public void trackSessionEnd(Context context) {
        send(context, "TrackSessionEnd");
    }

    /** Sends one call; the parameters after the session id come as name, value pairs. */
    private void send(Context context, String method, String... params) {
        // The method name is appended to analyticsUrl with no separator added, so any slash must
        // already end the base URL; a base ending in a slash plus TrackSessionEnd gives that path
        // followed by ?sessionId=...
        Uri.Builder url = Uri.parse(analyticsUrl + method).buildUpon()
                .appendQueryParameter("sessionId", sessionId);
        // Params must come in name, value pairs: an odd count throws
        // ArrayIndexOutOfBoundsException on the last name before anything is queued, and
        // appendQueryParameter encodes each value.
        for (int i = 0; i < params.length; i += 2) {
            url.appendQueryParameter(params[i], params[i + 1]);
        }
        StringRequest request = new StringRequest(Request.Method.GET, url.build().toString(),
                response -> Log.d("AnalyticsTracker", method + " sent"),
                error -> Log.e("AnalyticsTracker", method + " failed", error));
        // Caching is off so that a repeated identical URL, such as two stops with the same
        // duration, is still sent.
        request.setShouldCache(false);
        RequestQueueSingleton.getInstance(context).addToRequestQueue(request);
    }
}
