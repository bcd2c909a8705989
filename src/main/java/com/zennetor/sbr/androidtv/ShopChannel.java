package com.zennetor.sbr.androidtv;

/**
 * The two live shopping channels.
 */
public enum ShopChannel {
    HSN,
    HSN2,
}
