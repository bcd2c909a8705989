/*
 * Base for the Robolectric tests: a static initializer reroutes every https URL to plain http and
 * records it, each test gets a fresh ServicesStub that is stopped afterwards, and helpers launch
 * MainActivity, read its played URL and run the main looper until a condition holds.
 */
package com.zennetor.sbr.androidtv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.exoplayer.ExoPlayer;
import com.zennetor.sbr.androidtv.player.DataSourceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import services.ServicesStub;

/**
 * Starts the services stand-in that the JVM's HTTP proxy points at, and launches the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The prod stream URLs the tests expect the player to be given.
     */
    static final String PROD_HSN = "http://live.shopping.example/hsn/prod/master.m3u8";
    static final String PROD_HSN2 = "http://live.shopping.example/hsn2/prod/master.m3u8";

    /** What the app asked for over https; the stand-in has no TLS, so it gets these as plain http. */
    static final List<String> HTTPS_REQUESTS = Collections.synchronizedList(new ArrayList<>());

    static {
        // Set in a static block because the JVM accepts one stream handler factory per process;
        // returning null for other protocols keeps their default handlers.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                HTTPS_REQUESTS.add(url.toString());
                return new URL("http", url.getHost(), url.getFile()).openConnection();
            }
        });
    }

    ServicesStub services;
    ActivityController<MainActivity> controller;

    @Before
    public void startServices() throws Exception {
        // Port and directory come from system properties that the build must set.
        services = new ServicesStub(Integer.getInteger("http.proxyPort"), System.getProperty("stubs.dir"));
    }

    @After
    public void stopServices() {
        services.stop();
    }

    /** Launches MainActivity and waits until its player is ready. */
    MainActivity launch() {
        // setup runs create, start and resume; the controller is kept so tests can drive later
        // lifecycle steps.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(() -> isReady(activity));
        return activity;
    }

    static boolean isReady(MainActivity activity) {
        return activity.player != null
                && activity.player.getExoPlayer().getPlaybackState() == ExoPlayer.STATE_READY;
    }

    static String playedUrl(MainActivity activity) {
        // Read by reflection because HsnPlayer has a setter for this field but no getter; renaming
        // the field breaks these tests.
        DataSourceFactory source = ReflectionHelpers.getField(activity.player, "dataSourceFactory");
        return source.getUrl();
    }

    /** Runs the main thread's work until the condition holds; Volley answers on its own threads. */
    static void waitFor(BooleanSupplier condition) {
        // Up to 200 rounds with 25 ms sleeps, about five seconds of waiting, before failing.
        for (int i = 0; i < 200; i++) {
            // Idling first delivers work other threads posted to the main looper, such as Volley
            // responses, before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
