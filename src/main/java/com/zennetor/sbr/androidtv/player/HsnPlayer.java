/*
 * Wraps one ExoPlayer that it creates and listens to: state changes fan out to every added
 * PlayerStateListener, errors go to the single error listener, and play/pause and track choices go
 * to their own single listeners. The video surface passes through pushSurface, which withholds it
 * while backgrounded, and a MediaPlayerControl adapter lets a MediaController drive play and
 * pause.
 */
package com.zennetor.sbr.androidtv.player;

import android.util.Log;
import android.view.Surface;
import android.widget.MediaController;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays a live stream with ExoPlayer and passes its events on to the app's listeners.
 */
public class HsnPlayer implements ExoPlayer.Listener {

    private final ExoPlayer exoPlayer = new ExoPlayer();
    /**
     * Copy-on-write, so dispatch iterates a snapshot while listeners may be added from elsewhere.
     */
    private final CopyOnWriteArrayList<PlayerStateListener> listeners = new CopyOnWriteArrayList<>();
    private final MediaController.MediaPlayerControl playerControl = new Control();
    /**
     * In this class it is read only by prepare's log line; setDataSourceFactory replaces it for
     * later calls.
     */
    private DataSourceFactory dataSourceFactory;
    private PlayerErrorListener errorListener;
    private PlaybackListener playbackListener;
    private TrackListener trackListener;
    /**
     * The last surface given, kept so it can be restored when backgrounding ends.
     */
    private Surface surface;
    private boolean backgrounded;

    public HsnPlayer(DataSourceFactory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
        exoPlayer.addListener(this);
    }

    public void addListener(PlayerStateListener listener) {
        listeners.add(listener);
    }

    public void setErrorListener(PlayerErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public void setTrackListener(TrackListener trackListener) {
        this.trackListener = trackListener;
    }

    public MediaController.MediaPlayerControl getPlayerControl() {
        return playerControl;
    }

    public ExoPlayer getExoPlayer() {
        return exoPlayer;
    }

    public void setDataSourceFactory(DataSourceFactory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    public void prepare() {
        Log.d("HsnPlayer", "Preparing " + dataSourceFactory.getUrl() + " as " + dataSourceFactory.getUserAgent());
        exoPlayer.prepare();
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        pushSurface();
    }

    public void clearSurface() {
        setSurface(null);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        exoPlayer.setPlayWhenReady(playWhenReady);
        // The listener is told after ExoPlayer on every call, even when the value is unchanged.
        if (playbackListener != null) {
            playbackListener.onPlayWhenReadyChanged(playWhenReady);
        }
    }

    public boolean getPlayWhenReady() {
        return exoPlayer.getPlayWhenReady();
    }

    /** A backgrounded player lets go of its video surface and goes on playing. */
    public void setBackgrounded(boolean backgrounded) {
        this.backgrounded = backgrounded;
        // Example: backgrounded true pushes null; setting it back to false pushes the stored
        // surface again.
        pushSurface();
    }

    public boolean getBackgrounded() {
        return backgrounded;
    }

    /** A live stream has no earlier position: a seek starts it again at the live edge. */
    public void seekTo(long positionMs) {
        // In any state but idle, a seek re-prepares the stream; from idle it does nothing.
        if (exoPlayer.getPlaybackState() != ExoPlayer.STATE_IDLE) {
            exoPlayer.prepare();
        }
    }

    /** Selects the track of the given type (2 is text); index -1 turns that type off. */
    public void setSelectedTrack(int type, int index) {
        // Only the track listener is told here; with none set, the call has no effect.
        if (trackListener != null) {
            trackListener.onTrackSelected(type, index);
        }
    }

    public void release() {
        exoPlayer.release();
        // Clearing the field means a later setBackgrounded(false) pushes null rather than the old
        // surface.
        surface = null;
    }

    private void pushSurface() {
        exoPlayer.setSurface(backgrounded ? null : surface);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        for (PlayerStateListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // With no error listener set, the error goes nowhere.
        if (errorListener != null) {
            errorListener.onPlayerError(error);
        }
    }

    /**
     * Reports a live stream to MediaController: play and pause only, no seeking, no duration and
     * position 0.
     */
    private class Control implements MediaController.MediaPlayerControl {
        @Override
        public void start() {
            setPlayWhenReady(true);
        }

        @Override
        public void pause() {
            setPlayWhenReady(false);
        }

        @Override
        public boolean isPlaying() {
            // Returns the play-when-ready flag, so a buffering stream that will play counts as
            // playing.
            return getPlayWhenReady();
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return false;
        }

        @Override
        public boolean canSeekForward() {
            return false;
        }

        @Override
        public int getDuration() {
            return -1;
        }

        @Override
        public int getCurrentPosition() {
            return 0;
        }

        @Override
        public void seekTo(int positionMs) {
        }

        @Override
        public int getBufferPercentage() {
            return 0;
        }

        @Override
        public int getAudioSessionId() {
            return 0;
        }
    }
}
