package com.zennetor.sbr.androidtv;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Takes the minutes before the "still watching?" prompt from the app settings.
 */
class AppSettingsListener implements Response.Listener<JSONObject> {
    private final MainActivity activity;

    AppSettingsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.timerMinutes = response.optInt("stillWatchingMinutes", activity.timerMinutes);
    }
}
