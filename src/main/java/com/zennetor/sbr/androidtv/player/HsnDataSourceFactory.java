/*
 * Holds a fixed stream URL and user agent and returns them unchanged to HsnPlayer, which logs both
 * when it prepares.
 */
package com.zennetor.sbr.androidtv.player;

import android.content.Context;

public class HsnDataSourceFactory implements DataSourceFactory {

    private final String userAgent;
    private final String url;

    public HsnDataSourceFactory(Context context, String userAgent, String url) {
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }
}
