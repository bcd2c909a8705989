package com.zennetor.sbr.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ShopTest extends AppTest {

    @Test
    public void theShopOpensOnTheChannelsPage() {
        MainActivity activity = launch();
        activity.shopNowClick(null);
        // launch() leaves a player (the other tests use it at once), so a null here shows that
        // opening the shop releases playback.
        assertNull(activity.player);
        // With no channel picked and the default environment, the shop loads Home.aspx with the
        // session id appended, and shows no address toast.
        assertEquals("https://tv.shopping.example/Home.aspx?session=" + activity.sessionId,
                shadowOf(webView(openShop(activity))).getLastLoadedUrl());
        assertNull(ShadowToast.getLatestToast());

        controller.resume();
        waitFor(() -> isReady(activity));
        // After picking the live channel button, the shop loads HSNLive2.aspx instead, so the page
        // follows the chosen channel. The resume and wait come first because the button is used on
        // a ready player.
        activity.findViewById(R.id.hsnliveButton).performClick();
        activity.shopNowClick(null);
        assertEquals("https://tv.shopping.example/HSNLive2.aspx?session=" + activity.sessionId,
                shadowOf(webView(openShop(activity))).getLastLoadedUrl());
    }

    @Test
    public void thePagesCommandsCloseTheShopOrTheApp() {
        MainActivity activity = launch();
        activity.shopNowClick(null);
        Intent intent = shadowOf(activity).getNextStartedActivity();

        HsnShopActivity shop = Robolectric.buildActivity(HsnShopActivity.class, intent).setup().get();
        WebViewClient client = shadowOf(webView(shop)).getWebViewClient();
        client.shouldOverrideUrlLoading(webView(shop), "hsn://HSNWebView.unknownCommand");
        assertFalse(shop.isFinishing());
        client.shouldOverrideUrlLoading(webView(shop), "https://tv.shopping.example/Cart.aspx");
        assertEquals("https://tv.shopping.example/Cart.aspx", shadowOf(webView(shop)).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(webView(shop), "hsn://HSNWebView.androidtvbacktomain");
        assertTrue(shop.isFinishing());

        // The first shop is already finishing, so a fresh one is built from the same intent to
        // check the close-app command on its own.
        shop = Robolectric.buildActivity(HsnShopActivity.class, intent).setup().get();
        shadowOf(webView(shop)).getWebViewClient()
                .shouldOverrideUrlLoading(webView(shop), "hsn://HSNWebView.androidtvcloseapp");
        assertTrue(shop.isFinishing());
    }

    @Test
    public void outsideProdTheShopShowsItsAddress() {
        Intent intent = new Intent().putExtra("env", "qa").putExtra("shopchannel", "HSN")
                .putExtra("SbrFullScreenUrl", "https://qa.tv.shopping.example/").putExtra("sessionId", "42");
        Robolectric.buildActivity(HsnShopActivity.class, intent).setup();
        assertEquals("Using URL : https://qa.tv.shopping.example/Home.aspx?session=42",
                ShadowToast.getTextOfLatestToast());
    }

    private static HsnShopActivity openShop(MainActivity activity) {
        // getNextStartedActivity consumes the recorded intent, so every call needs its own
        // shopNowClick before it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(HsnShopActivity.class, intent).setup().get();
    }

    private static WebView webView(HsnShopActivity shop) {
        // The shop's WebView is read by field name, so renaming that field breaks these tests at
        // run time, not at compile time.
        return ReflectionHelpers.getField(shop, "webView");
    }
}
