/*
 * Runs the app against the services stub and checks which analytics calls reach it, and that
 * playback goes on when they cannot.
 */
package com.zennetor.sbr.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;
import java.util.function.Supplier;

public class AnalyticsTest extends AppTest {

    @Test
    public void theStreamsAndTheSessionAreReportedToTheSbrService() {
        MainActivity activity = launch();
        // The stub records each call as the method name, a space and its query, so matching this
        // session id counts only this launch's calls.
        String session = "sessionId=" + activity.sessionId;
        Supplier<List<String>> sessionCalls =
                () -> services.getCalls().stream().filter(c -> c.contains(session)).toList();
        waitFor(() -> sessionCalls.get().size() == 1);
        activity.findViewById(R.id.hsnliveButton).performClick();
        waitFor(() -> sessionCalls.get().size() == 3);
        // Tearing the activity down adds the HSN2 stop and the session end, in either order.
        controller.pause().stop().destroy();
        waitFor(() -> sessionCalls.get().size() == 5);

        List<String> calls = sessionCalls.get();
        assertEquals("TrackStreamStart " + session + "&channel=HSN", calls.get(0));
        // Switching channels adds a start for HSN2 and a stop for HSN in no fixed order, so each
        // slice is only checked for membership.
        assertTrue(calls.subList(1, 3).contains("TrackStreamStart " + session + "&channel=HSN2"));
        assertTrue(calls.subList(1, 3).stream().anyMatch(c -> c.matches(
                "TrackStreamStop " + session + "&channel=HSN&duration=\\d+")));
        assertTrue(calls.subList(3, 5).stream().anyMatch(c -> c.matches(
                "TrackStreamStop " + session + "&channel=HSN2&duration=\\d+")));
        assertTrue(calls.subList(3, 5).contains("TrackSessionEnd " + session));
    }

    @Test
    public void withTheServiceUnreachableTheAppGoesOnPlaying() {
        MainActivity activity = launch();
        // With the service stopped the analytics calls fail, yet the switch to HSN2 still reaches
        // ready and plays.
        services.stop();

        activity.findViewById(R.id.hsnliveButton).performClick();
        waitFor(() -> isReady(activity));
        assertEquals(PROD_HSN2, playedUrl(activity));
        assertTrue(activity.player.getPlayWhenReady());
    }
}
