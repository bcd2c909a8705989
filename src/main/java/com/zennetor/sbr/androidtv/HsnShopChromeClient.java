/*
 * Sends WebView console output, including script messages, to logcat under the AndroidTV tag with
 * its source line and file.
 */
package com.zennetor.sbr.androidtv;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

class HsnShopChromeClient extends WebChromeClient {
    final HsnShopActivity activity;

    HsnShopChromeClient(HsnShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        Log.d("AndroidTV", String.format("WebView Console Message (maybe JavaScript): %s -- From line %s of %s",
                cm.message(), cm.lineNumber(), cm.sourceId()));
        // Returning false leaves the message to the WebView's default handling as well.
        return false;
    }
}
