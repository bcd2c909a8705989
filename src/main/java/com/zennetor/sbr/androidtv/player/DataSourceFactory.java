package com.zennetor.sbr.androidtv.player;

/**
 * What HsnPlayer prepares its stream from.
 */
public interface DataSourceFactory {

    String getUrl();

    String getUserAgent();
}
