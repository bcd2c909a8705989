/*
 * Drives MainActivity's playback through the channel button, system captions, an HDMI audio change
 * and player errors, checking the player and what reaches the stub or the log.
 */
package com.zennetor.sbr.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.view.View;
import android.view.accessibility.CaptioningManager;

import com.google.android.exoplayer.BehindLiveWindowException;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer.DecoderInitializationException;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.zennetor.sbr.androidtv.player.HsnPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaybackTest extends AppTest {

    @Test
    public void theChannelButtonSwitchesToHsn2AndBack() {
        MainActivity activity = launch();
        View button = activity.findViewById(R.id.hsnliveButton);

        button.performClick();
        waitFor(() -> isReady(activity));
        assertEquals(PROD_HSN2, playedUrl(activity));
        // While HSN2 plays, the button uses the plain background; back on HSN it shows the HSN2
        // channel image.
        assertEquals(R.drawable.button, shadowOf(button.getBackground()).getCreatedFromResId());

        button.performClick();
        waitFor(() -> isReady(activity));
        assertEquals(PROD_HSN, playedUrl(activity));
        assertEquals(R.drawable.hsn2channelbutton, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void captionsFollowTheSystemSettings() {
        CaptioningManager captioning = RuntimeEnvironment.getApplication().getSystemService(CaptioningManager.class);
        // The caption style is set before launch; its yellow text is checked on the subtitle view
        // at the end.
        shadowOf(captioning).setUserStyle(Color.YELLOW, Color.BLUE, 0, 0, 0, null);
        MainActivity activity = launch();
        List<String> selected = new ArrayList<>();
        // Replaces the track listener with a recorder: type 2 is text, so 2:0 selects the first
        // text track and 2:-1 turns text off.
        activity.player.setTrackListener((type, index) -> selected.add(type + ":" + index));

        // Turning captions on and then off in the system settings should yield exactly those two
        // selections, in order.
        shadowOf(captioning).setEnabled(true);
        waitFor(() -> !selected.isEmpty());
        shadowOf(captioning).setEnabled(false);
        waitFor(() -> selected.size() == 2);
        assertEquals(List.of("2:0", "2:-1"), selected);

        SubtitleLayout subtitles = activity.findViewById(R.id.subtitles);
        // Calls the activity's cue callback directly rather than waiting for cues from the stream.
        activity.onCuesChanged(Collections.singletonList(new Cue("Today's special")));
        assertEquals("Today's special", subtitles.getText().toString());
        assertEquals(Color.YELLOW, subtitles.getCurrentTextColor());
    }

    @Test
    public void anAudioOutputChangePreparesANewPlayerThatKeepsPlaying() {
        MainActivity activity = launch();
        HsnPlayer first = activity.player;

        // A simulated HDMI audio plug reporting AC3 and six channels.
        activity.sendBroadcast(new Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG)
                .putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 1)
                .putExtra(AudioManager.EXTRA_ENCODINGS, new int[] {AudioFormat.ENCODING_AC3})
                .putExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 6));
        // Comparing with the first player keeps the old, still-ready player from ending the wait.
        waitFor(() -> activity.player != first && isReady(activity));
        assertTrue(activity.player.getPlayWhenReady());
    }

    @Test
    public void behindTheLiveWindowThePlayerPlaysAgainAndTheErrorIsReported() {
        MainActivity activity = launch();

        // Feeds the error through HsnPlayer's ExoPlayer callback, so it reaches the activity's
        // error listener as it would in real playback.
        activity.player.onPlayerError(new ExoPlaybackException(new BehindLiveWindowException()));
        // Checked right away: the player is re-prepared synchronously during error handling and is
        // still set to play.
        assertEquals(ExoPlayer.STATE_PREPARING, activity.player.getExoPlayer().getPlaybackState());
        assertTrue(activity.player.getPlayWhenReady());
        waitFor(() -> isReady(activity));
        // The error is also reported to the analytics service as a TrackStreamError call.
        waitFor(() -> services.getCalls().stream().anyMatch(c -> c.startsWith("TrackStreamError ")));
    }

    @Test
    public void drmAndDecoderFailuresLogTheirMessages() {
        MainActivity activity = launch();

        // The DRM exception goes straight to the activity, whose handler takes any Exception.
        activity.onPlayerError(new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME));
        // The first decoder error has the flag set and no decoder name, the second has a decoder
        // name; the expected messages below name the MIME type and the decoder in turn.
        activity.onPlayerError(new ExoPlaybackException(
                new DecoderInitializationException("video/avc", true, null, null)));
        activity.onPlayerError(new ExoPlaybackException(
                new DecoderInitializationException("video/avc", false, "OMX.decoder", null)));

        // Comparing the whole list means an extra or reordered message under that tag fails the
        // test.
        assertEquals(List.of(activity.getString(R.string.error_drm_unsupported_scheme),
                activity.getString(R.string.error_no_secure_decoder, "video/avc"),
                activity.getString(R.string.error_instantiating_decoder, "OMX.decoder")),
                ShadowLog.getLogsForTag("Crashlytics").stream().map(log -> log.msg).toList());
    }
}
