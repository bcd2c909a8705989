package com.zennetor.sbr.androidtv;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Logs that the app settings could not be loaded; the default timer stays.
 */
class AppSettingsErrorListener implements Response.ErrorListener {
    private final MainActivity activity;

    AppSettingsErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("AppSettings", "The app settings could not be loaded, the timer stays at "
                + activity.timerMinutes + " minutes", error);
    }
}
