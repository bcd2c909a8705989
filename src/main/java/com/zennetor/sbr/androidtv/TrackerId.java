package com.zennetor.sbr.androidtv;

/**
 * Kinds of Google Analytics trackers.
 */
public enum TrackerId {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
}
