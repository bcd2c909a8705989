/*
 * Keeps one Google Analytics Tracker per TrackerId. Each tracker is created the first time its id
 * is requested, and that same instance is returned on later calls. Every tracker is created with
 * the same fixed tracking id.
 */
package com.zennetor.sbr.androidtv;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AnalyticsTrackers {

    private static HashMap<TrackerId, Tracker> trackers = new HashMap<TrackerId, Tracker>();

    /**
     * Synchronized, so the check and the put happen as one step, and two first calls for the same
     * id still create only one tracker.
     */
    public static synchronized Tracker getTracker(TrackerId trackerId, Context context) {
        if(!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            Tracker newTracker = analytics.newTracker("UA-XXXXXXXX-X");
            trackers.put(trackerId, newTracker);
        }
        return trackers.get(trackerId);

    }
}
