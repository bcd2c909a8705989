/*
 * Lets HsnShopActivity decide how each navigation in its WebView is handled. Certificate errors
 * keep the platform's default response.
 */
package com.zennetor.sbr.androidtv;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class HsnShopWebViewClient extends WebViewClient {
    final HsnShopActivity activity;


    HsnShopWebViewClient(HsnShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // If handleUrl returns true, the WebView does not load the URL itself; if it returns
        // false, the WebView loads it normally.
        return activity.handleUrl(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default handling cancels the load on certificate errors
        super.onReceivedSslError(view, handler, error);
    }

}
