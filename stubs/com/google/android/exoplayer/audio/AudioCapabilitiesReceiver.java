// Stand-in for ExoPlayer r1's AudioCapabilitiesReceiver (not served by any registry): watches HDMI
// audio plug broadcasts and tells its listener when the audio capabilities change.
package com.google.android.exoplayer.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public final class AudioCapabilitiesReceiver {

    public interface Listener {
        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }

    private final Context context;
    private final Listener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isInitialStickyBroadcast()) {
                AudioCapabilities newCapabilities = AudioCapabilities.fromIntent(intent);
                if (!newCapabilities.equals(audioCapabilities)) {
                    audioCapabilities = newCapabilities;
                    listener.onAudioCapabilitiesChanged(newCapabilities);
                }
            }
        }
    };
    private AudioCapabilities audioCapabilities;

    public AudioCapabilitiesReceiver(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Registers the receiver and returns the current audio capabilities. */
    public AudioCapabilities register() {
        Intent sticky = context.registerReceiver(receiver,
                new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
        audioCapabilities = AudioCapabilities.fromIntent(sticky);
        return audioCapabilities;
    }

    /** Unregisters the receiver. */
    public void unregister() {
        context.unregisterReceiver(receiver);
    }
}
