/*
 * Hosts a full-screen WebView that loads a shop page chosen from the launching intent's channel,
 * base URL and session extras, and reports the channel to analytics. The WebView client and
 * settings are set up before the view is shown and the URL is loaded. The Back key walks the web
 * history before the activity handles it. handleUrl routes "hsn:" links to closing actions and
 * loads every other URL in the same view.
 */
package com.zennetor.sbr.androidtv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

public class HsnShopActivity extends Activity {

    private AnalyticsTracker analyticsTracker;
    private WebView webView;

    /**
     * Page names are appended to the intent's base URL, so that URL must already end with a path
     * separator.
     */
    private final String homePage = "Home.aspx";
    private final String liveUrl = "HSNLive2.aspx";

    private ShopChannel shopChannel;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        final String env = intent.getStringExtra("env");

        // Enum.valueOf throws if the extra is missing or does not match a ShopChannel constant.
        shopChannel = ShopChannel.valueOf(intent.getStringExtra("shopchannel"));

        final String sessionId = intent.getStringExtra(getString(R.string.sessionId));

        // Window features must be requested before setContentView, which happens further down.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        webView = new WebView(this);

        String sbrAnalytics = intent.getStringExtra("SbrAnalyticsUrl");

        analyticsTracker = new AnalyticsTracker(sbrAnalytics, sessionId);

        //get preferences
        PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        String baseUrl = intent.getStringExtra("SbrFullScreenUrl");

        String page;

        // For example, HSN with session "abc" gives "Home.aspx?session=abc"; every other channel
        // gets the live page instead.
        if (shopChannel == ShopChannel.HSN)
            page = String.format("%s?session=%s", homePage, sessionId);
        else
            page = String.format("%s?session=%s", liveUrl, sessionId);

        baseUrl = baseUrl + page;

        // Outside prod the resolved URL is shown in a toast so the target can be checked on
        // screen.
        if (!env.equalsIgnoreCase("prod"))
            Toast.makeText(this, String.format("Using URL : %s", baseUrl), Toast.LENGTH_LONG).show();

        if (analyticsTracker != null) {
            analyticsTracker.trackChannel(this, shopChannel.toString());
        }

        webView.setWebViewClient(new HsnShopWebViewClient(this));

        configureWebView();

        setContentView(webView);

        webView.loadUrl(baseUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        boolean handledEvent = false;

        // Back first steps through the WebView history; only when there is none does the default
        // Activity handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            handledEvent = true;
        } else
            handledEvent = super.onKeyDown(keyCode, event);

        return handledEvent;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void configureWebView() {
        if (webView != null) {
            WebSettings settings = webView.getSettings();

            if (settings != null) {
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                settings.setJavaScriptEnabled(true);
                settings.setDatabaseEnabled(true);
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

                // setMediaPlaybackRequiresUserGesture exists only from API 17, so older devices
                // skip it; clearing it lets media play without a tap.
                if (Build.VERSION.SDK_INT > 16)
                    settings.setMediaPlaybackRequiresUserGesture(false);

                enableDomStorage(settings);

                configurePlugins(settings);

                attachChromeClient();

                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }
        }
    }

    public void enableDomStorage(WebSettings settings) {
        settings.setDomStorageEnabled(true);
    }

    @SuppressWarnings("deprecation")
    public void configurePlugins(WebSettings settings) {
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    private void attachChromeClient() {
        webView.setWebChromeClient(createChromeClient());
    }

    public WebChromeClient createChromeClient() {
        return new HsnShopChromeClient(this);
    }

    final boolean handleUrl(WebView view, String url) {
        final String prefix = "hsn:";

        String[] parts = url.split("[/]");

        if (parts[0] != null && parts[0].equalsIgnoreCase(prefix)) {
            String[] subParts = parts[2].split("[.]");

            if (subParts.length > 1 && subParts[0].equalsIgnoreCase("HSNWebView")) {
                switch (subParts[1].toLowerCase()) {
                    case "androidtvcloseapp":
                        // finishAffinity closes this activity and those below it in the task;
                        // finish closes only this one.
                        finishAffinity();
                        break;

                    case "androidtvbacktomain":
                        finish();
                        break;
                }
            }
        } else
            view.loadUrl(url);

        return true;
    }
}
