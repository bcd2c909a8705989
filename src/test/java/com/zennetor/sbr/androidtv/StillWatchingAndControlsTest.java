/*
 * Tests the still-watching timer, the remote's transport controls and touch handling in
 * MainActivity. The timer test advances the main looper's clock by timerMinutes, so the dialog
 * appears without real waiting. It then checks that playback stopped and a TrackStreamStop call
 * was recorded, and that OK restarts both the player and the timer. transport() reaches the
 * MediaSession's internal callback stub to send commands as the system would.
 */
package com.zennetor.sbr.androidtv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class StillWatchingAndControlsTest extends AppTest {

    @Test
    public void afterTheTimerTheViewerIsAskedAndOkPlaysAgain() {
        MainActivity activity = launch();
        // timerMinutes must have its loaded value before the clock is moved, or idleFor would
        // advance by the wrong span and the dialog might not be due yet.
        waitFor(() -> activity.timerMinutes == 120);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(activity.timerMinutes));
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("stillWatchingFragment");
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(activity.stillWatchingRunning);
        assertFalse(activity.timerActive);
        assertNull(activity.player);
        // The stop is reported over the network asynchronously, so the recorded calls are polled
        // for one carrying this session id.
        waitFor(() -> services.getCalls().stream()
                .anyMatch(c -> c.startsWith("TrackStreamStop sessionId=" + activity.sessionId)));

        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> isReady(activity));
        assertTrue(activity.player.getPlayWhenReady());
        assertTrue(activity.timerActive);
        assertFalse(activity.stillWatchingRunning);
    }

    @Test
    public void theRemotesTransportControlsReachThePlayer() {
        MainActivity activity = launch();

        // Pause clears playWhenReady and play sets it again. Stop releases the player, so the play
        // after it must wait for a newly prepared player.
        transport(activity, "onPause");
        assertFalse(activity.player.getPlayWhenReady());
        transport(activity, "onPlay");
        assertTrue(activity.player.getPlayWhenReady());
        transport(activity, "onStop");
        assertNull(activity.player);
        transport(activity, "onPlay");
        waitFor(() -> isReady(activity));
        assertTrue(activity.player.getPlayWhenReady());
    }

    @Test
    public void aTouchShowsThePlaybackControls() {
        MainActivity activity = launch();
        // The controls are hidden first, so the assertion proves that the touch, not launch, made
        // them show.
        activity.playbackControls.hide();

        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.root).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(activity.playbackControls.isShowing());
    }

    /** Sends a transport command the way the system hands on a remote's media key. */
    private static void transport(MainActivity activity, String command) {
        // mCbStub is a hidden framework field, so this helper is tied to the platform level
        // Robolectric emulates. The named method is called with the caller arguments "remote", 0
        // and 0.
        Object callbackStub = ReflectionHelpers.getField(activity.mediaSession, "mCbStub");
        ReflectionHelpers.callInstanceMethod(callbackStub, command,
                from(String.class, "remote"), from(int.class, 0), from(int.class, 0));
        // idle() runs what the call queued on the main looper, so the caller sees the player after
        // the command has been applied.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
