// Stand-in for ExoPlayer r1's AudioCapabilities (not served by any registry): the encodings and
// channel count that the audio output (HDMI) takes.
package com.google.android.exoplayer.audio;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;

import java.util.Arrays;

public final class AudioCapabilities {

    private static final AudioCapabilities DEFAULT =
            new AudioCapabilities(new int[] {AudioFormat.ENCODING_PCM_16BIT}, 2);

    private final int[] encodings;
    private final int maxChannelCount;

    AudioCapabilities(int[] encodings, int maxChannelCount) {
        this.encodings = encodings.clone();
        Arrays.sort(this.encodings);
        this.maxChannelCount = maxChannelCount;
    }

    /** The capabilities that an HDMI audio plug broadcast tells, or the default stereo PCM. */
    static AudioCapabilities fromIntent(Intent intent) {
        if (intent == null || intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 0) {
            return DEFAULT;
        }
        return new AudioCapabilities(intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS),
                intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 0));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AudioCapabilities
                && Arrays.equals(encodings, ((AudioCapabilities) other).encodings)
                && maxChannelCount == ((AudioCapabilities) other).maxChannelCount;
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(encodings) + maxChannelCount;
    }
}
