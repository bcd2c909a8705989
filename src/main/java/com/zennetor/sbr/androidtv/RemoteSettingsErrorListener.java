/*
 * Handles a failed remote-settings request by logging the Volley error and showing the viewer a
 * long toast; it changes no activity state.
 */
package com.zennetor.sbr.androidtv;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RemoteSettingsErrorListener implements Response.ErrorListener {
    private final MainActivity activity;

    RemoteSettingsErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("RemoteSettings", "The remote settings could not be loaded", error);
        Toast.makeText(activity, R.string.remote_settings_error, Toast.LENGTH_LONG).show();
    }
}
