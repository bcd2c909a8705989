/*
 * Checks MainActivity's launch with and without the services, and that pause and resume rebuild
 * the player.
 */
package com.zennetor.sbr.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.session.PlaybackState;
import android.view.SurfaceView;
import android.view.View;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.zennetor.sbr.androidtv.player.HsnPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends AppTest {

    @Test
    public void launchShowsTheLayoutAndPlaysHsnFromTheRemoteSettings() {
        MainActivity activity = launch();

        assertTrue(activity.findViewById(R.id.video_frame) instanceof AspectRatioFrameLayout);
        assertTrue(activity.findViewById(R.id.surface_view) instanceof SurfaceView);
        assertTrue(activity.findViewById(R.id.subtitles) instanceof SubtitleLayout);
        // The channel button shows while the hidden settings entry and its row stay gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hsnliveButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.hsnSettings).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.hsnSettingsRow).getVisibility());

        assertEquals(PROD_HSN, playedUrl(activity));
        assertTrue(activity.player.getPlayWhenReady());
        assertTrue(activity.mediaSession.isActive());
        // Reads MediaSession's private field by reflection to check the state the activity
        // published.
        PlaybackState state = ReflectionHelpers.getField(activity.mediaSession, "mPlaybackState");
        assertEquals(PlaybackState.STATE_PLAYING, state.getState());
        assertTrue(ReflectionHelpers.<Boolean>getField(activity, "metadataShown"));
        // The timer leaves its starting value only when the app settings answer with
        // stillWatchingMinutes, 120 here.
        waitFor(() -> activity.timerMinutes == 120);
        // Both settings files are fetched over https, which the static handler in AppTest records.
        assertTrue(HTTPS_REQUESTS.contains("https://services.shopping.example/assets/andtvsettings.json"));
        assertTrue(HTTPS_REQUESTS.contains("https://www.shopping.example/assets/json/appletv-app-settings.json"));
    }

    @Test
    public void withoutTheServicesTheViewerIsToldAndNothingPlays() {
        services.stop();
        // Built directly rather than through launch, whose wait for a ready player would time out
        // here.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.remote_settings_error), ShadowToast.getTextOfLatestToast());
        assertNull(activity.player);
        // With the app settings unreachable, the timer keeps its starting value of 30.
        assertEquals(30, activity.timerMinutes);
        controller.pause().stop().destroy();
    }

    @Test
    public void pauseReleasesThePlayerAndResumePreparesANewOne() {
        MainActivity activity = launch();
        HsnPlayer first = activity.player;

        // Pausing drops the player; resuming builds a new instance on the same HSN URL.
        controller.pause();
        assertNull(activity.player);
        controller.resume();
        waitFor(() -> isReady(activity));
        assertNotSame(first, activity.player);
        assertEquals(PROD_HSN, playedUrl(activity));
    }
}
