/*
 * Holds one environment's name and its three URLs, read once from a JSON object and not changed
 * afterwards.
 */
package com.zennetor.sbr.androidtv.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The settings of one environment (prod, qa) from the remote settings file.
 */
public class SbrConfig {

    private final String environment;
    private final String hsnStreamUrl;
    private final String hsn2StreamUrl;
    private final String fullScreenUrl;

    /**
     * getString throws JSONException when any of the three keys is absent, so no half-filled
     * config exists; RemoteSettingsListener catches that and keeps the old config.
     */
    public SbrConfig(String environment, JSONObject settings) throws JSONException {
        this.environment = environment;
        hsnStreamUrl = settings.getString("hsnStreamUrl");
        hsn2StreamUrl = settings.getString("hsn2StreamUrl");
        fullScreenUrl = settings.getString("fullScreenUrl");
    }

    public String getEnvironment() {
        return environment;
    }

    public String getHsnStreamUrl() {
        return hsnStreamUrl;
    }

    public String getHsn2StreamUrl() {
        return hsn2StreamUrl;
    }

    public String getFullScreenUrl() {
        return fullScreenUrl;
    }
}
