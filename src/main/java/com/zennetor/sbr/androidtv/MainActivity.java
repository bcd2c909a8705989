/*
 * Plays the live streams of two shopping channels on a TV device. It builds an HsnPlayer on
 * demand, renders video and subtitles into the layout, and mirrors the playback state to a
 * MediaSession. Playback is started by startPlayback or resumeAfterStillWatching, which both go
 * through preparePlayer, and is torn down by releasePlayer; player stays null between the two.
 * Each prepare reports a stream start and arms a still-watching timer, and channel switches,
 * pauses, errors and exits report the time elapsed since sessionStart. A hidden key-sequence
 * watcher and two settings requests run alongside playback.
 */
package com.zennetor.sbr.androidtv;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.CaptioningManager;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.BehindLiveWindowException;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.text.CaptionStyleCompat;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.google.android.exoplayer.util.Util;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zennetor.sbr.androidtv.config.SbrConfig;
import com.zennetor.sbr.androidtv.player.DataSourceFactory;
import com.zennetor.sbr.androidtv.player.EventLogger;
import com.zennetor.sbr.androidtv.player.HsnDataSourceFactory;
import com.zennetor.sbr.androidtv.player.HsnPlayer;
import com.zennetor.sbr.androidtv.player.PlaybackControls;
import com.zennetor.sbr.androidtv.player.PlayerErrorListener;
import com.zennetor.sbr.androidtv.player.PlayerStateListener;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Acts as its own surface, audio-capability, error and player-state listener, so callbacks from
 * the surface and the player arrive directly in the methods below.
 */
public class MainActivity
    extends Activity
    implements SurfaceHolder.Callback, AudioCapabilitiesReceiver.Listener, PlayerErrorListener, PlayerStateListener
{

    private AspectRatioFrameLayout videoFrame;
    private SurfaceView surfaceView;
    private SubtitleLayout subtitleView;
    /**
     * The stream the data source is built from. createDataSource reads it, so it must be set
     * before a player is created or its factory is replaced.
     */
    Uri currentUri;
    /**
     * Guards setNowPlayingMetadata so the session metadata is set once per READY period; it is
     * reset on PREPARING, on ENDED and on every channel switch.
     */
    private boolean metadataShown = false;

    /**
     * Null whenever no stream is loaded: releasePlayer clears it and preparePlayer recreates it.
     */
    HsnPlayer player;
    PlaybackControls playbackControls;
    private CaptioningManager captioningManager;
    private CaptionsChangeListener captionsListener;
    /**
     * Addresses of the two channels; the channel buttons copy one of them into currentUri.
     */
    Uri hsnUri;
    Uri hsn2Uri;
    SbrConfig sbrConfig;

    MediaSession mediaSession;
    private AudioCapabilitiesReceiver audioCapsReceiver;

    // AndroidTV analytics
    AnalyticsTracker sbrClient;
    /**
     * A random id created with each new activity; it is sent to analytics and passed on to the
     * shop screen.
     */
    String sessionId;
    /**
     * The start time of the current stream run. Each reported duration is now minus this value;
     * for example, a start at 1,000,000 ms and a stop at 1,600,000 ms reports 600,000 ms.
     */
    private long sessionStart;
    private long lastTimestamp;

    /**
     * onResume restarts playback only when this is set.
     */
    boolean isStarted;
    boolean playbackRequested;
    private EventLogger eventLogger;
    /**
     * When true, the next preparePlayer call runs prepare(). It is set when a new player is
     * created and after every player error.
     */
    boolean needsPrepare;
    /**
     * The tag used to look up the still-watching dialog fragment so it can be dismissed.
     */
    private final String stillWatchingTag = "stillWatchingFragment";
    private final String sbrBaseUrl = "http://services.shopping.example/soap/service.asmx/";

    // Below are used for analytics
    private ShopChannel shopChannel = ShopChannel.HSN;
    /**
     * Delay before the still-watching runnable runs. The default of 30 gives 30 × 1000 × 60 =
     * 1,800,000 ms.
     */
    int timerMinutes = 30;
    /**
     * Replaced by each startTimer call and null until the first one.
     */
    private Handler timerHandler;

    boolean stillWatchingRunning = false;
    /**
     * Limits the 5000 ms display of the controls to the first startPlayback call that builds a
     * player.
     */
    private boolean controlsShown = false;
    /**
     * When set, startTimer cancels the runnable pending on the current handler before it posts a
     * new one.
     */
    boolean timerActive = false;
    /**
     * Reapplied on resume and after the still-watching prompt, once the player exists again.
     */
    boolean captionsOn = false;

    // Used when monitoring key codes to show hidden settings
    private ArrayList<Integer> keyHistory = new ArrayList<Integer>();

    // Set when the settings screen is opened so the remote settings are reloaded on resume
    private boolean reloadSettingsOnResume = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        // A fresh id for each activity creation; it identifies this run's analytics session.
        sessionId = UUID.randomUUID().toString();
        Log.d("PlayerActivity", "UniqueId "+sessionId);

        // Analytics initialization
        sbrClient = new AnalyticsTracker(sbrBaseUrl, sessionId);
        // Both settings requests are queued asynchronously, and their results arrive later through
        // listener objects that hold this activity.
        loadRemoteSettings(true);
        loadAppSettings();

        setContentView(R.layout.activity_main);
        View root = findViewById(R.id.root);
        videoFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        // Registers this activity for surface lifecycle events, so the player's output follows
        // surfaceCreated and surfaceDestroyed.
        surfaceView.getHolder().addCallback(this);
        subtitleView = (SubtitleLayout) findViewById(R.id.subtitles);
        captioningManager = (CaptioningManager) getSystemService(Context.CAPTIONING_SERVICE);

        playbackControls = new PlaybackControls(this);
        playbackControls.setAnchorView(videoFrame);

        // Touches and key presses on the root view go to separate listener objects that each
        // receive this activity.
        root.setOnTouchListener(new ScreenTouchListener(this));
        root.setOnKeyListener(new ScreenKeyListener(this));

        audioCapsReceiver = new AudioCapabilitiesReceiver(this, this);
        // Unregistered in onDestroy. When the capabilities change, onAudioCapabilitiesChanged
        // rebuilds the player.
        audioCapsReceiver.register();

        trackEvent("App Start");
    }

    // Watches the pressed keys for the sequence that shows the hidden settings:
    // Left, Up, Up, Up, Up, any key, Down
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only the first press of a key counts; auto-repeats and key-ups are ignored, so holding
        // Up adds just one entry.
        boolean down = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;

       if(down) {
            // keyHistory is a sliding window of the last seven presses: when an eighth is added,
            // the oldest one is dropped.
            keyHistory.add(keyHistory.size(), keyCode);
            if(keyHistory.size() > 7)
                keyHistory.remove(0);

            // Example: Left, Up, Up, Up, Up, Select, Down fill indices 0 to 6. Index 0 must be
            // Left, subList(1, 5) checks indices 1 to 4 for Up, index 6 must be Down, and index 5
            // is never examined.
            if(keyHistory.size() == 7 && keyHistory.get(0) == KeyEvent.KEYCODE_DPAD_LEFT) {
               boolean upValid = true;
               // Check for 4 consecutive ups
               for(int i : keyHistory.subList(1, 5))
                   upValid &= (i == KeyEvent.KEYCODE_DPAD_UP);

               if (upValid && keyHistory.get(6) == KeyEvent.KEYCODE_DPAD_DOWN) {
                   ImageButton hsnSettingsBtn = (ImageButton) findViewById(R.id.hsnSettings);
                   TableRow hsnTableRow = (TableRow) findViewById(R.id.hsnSettingsRow);
                   // Either view may be absent from the current layout, hence the null checks.
                   // Nothing in this class hides the views again.
                   if(hsnSettingsBtn != null)
                       hsnSettingsBtn.setVisibility(View.VISIBLE);
                   if(hsnTableRow != null)
                       hsnTableRow.setVisibility(View.VISIBLE);
               }
           }
       }

        // The event is always passed on, so the keys in the sequence still work as usual.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Drops the current player so that the next startPlayback builds a new one.
        releasePlayer();
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set by hsnSettingsClick; after the settings screen closes, this reloads the remote
        // settings once with isStartup false.
        if(reloadSettingsOnResume) {
            loadRemoteSettings(false);
            reloadSettingsOnResume = false;
        }

        // Keeps the display awake while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        if (isStarted) {
            startPlayback();
            if(captionsOn) {
                enableCaptions();
                Log.d("PlayerActivity", "Close Caption turned on on Resume");
            }
            Log.d("PlayerActivity", "On Resume");
        }

        // A still-watching prompt left over from before is closed when the activity returns.
        Fragment fragment = getFragmentManager().findFragmentByTag(stillWatchingTag);
        if(fragment != null) {
            ((DialogFragment) fragment).dismiss();
            Log.d("PlayerActivity", "On Resume close");
        }

    }
    /**
     * Withdraws the request to keep playing behind other activities.
     */
    public void disableVisibleBehind() {
        requestVisibleBehind(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // While playing, the player survives only if the system grants visible-behind playback.
        // When nothing is playing, the player, any still-watching prompt and the pending timer are
        // all cleared, and a pause event is tracked.
        if (player != null && player.getPlayerControl().isPlaying()) {
            // Keep playing behind other activities when allowed, otherwise release the player
            if (!requestVisibleBehind(true)) {
                releasePlayer();
                updatePlaybackState(PlaybackState.STATE_PAUSED);
            }
        } else {
            requestVisibleBehind(false);
            releasePlayer();
            Fragment fragment = getFragmentManager().findFragmentByTag(stillWatchingTag);
            if(fragment != null) {
                ((DialogFragment) fragment).dismiss();
                Log.d("PlayerActivity", "On Pause close Still watching dialog");
            }
            stillWatchingRunning = false;
            Log.d("PlayerActivity", "Still watching set to false");

            // removeCallbacks matches because stillWatchingTimeout is the same Runnable instance
            // that startTimer posted.
            if(timerHandler != null)
                timerHandler.removeCallbacks(stillWatchingTimeout);

            Log.d("PlayerActivity", "On Pause");
            trackEvent("Android TV App Paused");
        }
    }

    @Override
    public void onVisibleBehindCanceled() {
        super.onVisibleBehindCanceled();
        // The system has taken back background playback, so the activity closes.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released before the final report: a stream stop measured from the last
        // sessionStart, then the session end.
        releasePlayer();
        if(audioCapsReceiver != null) {
            audioCapsReceiver.unregister();
            audioCapsReceiver = null;
        }

        trackEvent("App closed");

        // updatePlaybackState returns early when no MediaSession was ever created.
        updatePlaybackState(PlaybackState.STATE_STOPPED);

        if (sbrClient != null) {
            lastTimestamp = System.currentTimeMillis();
            long playDuration = lastTimestamp - sessionStart;
            sbrClient.trackStreamStop(this, shopChannel.toString(), playDuration);
        }

        if (sbrClient != null) {
            sbrClient.trackSessionEnd(this);
        }

        // Remove the callback if handler still running
        if(timerHandler != null)
            timerHandler.removeCallbacks(stillWatchingTimeout);

        // The session is released last, after its STOPPED state has been published.
        if (mediaSession != null)
            mediaSession.release();

        Log.d("PlayerActivity", "On Destroy");
    }

    /**
     * Applies the caption style on every call. A player is built only when none exists; otherwise
     * the existing one is just taken out of background mode.
     */
    final void startPlayback() {
        applyCaptionStyle();
        if (player == null) {
            // If a storage permission request was just issued, this returns at once and also skips
            // the session and controls setup below; onRequestPermissionsResult prepares the player
            // after the user answers.
            if (!ensureStoragePermission()) {
                preparePlayer(true);
            } else {
                return;
            }


            if(mediaSession == null) {
                initMediaSession();
            }
            // initMediaSession already activates a new session, so this check matters only for a
            // session kept from an earlier run.
            if (!mediaSession.isActive()) {
               mediaSession.setActive(true);
            }

            if(!controlsShown) {
                playbackControls.showControls(5000);
                controlsShown = true;
            }

            // The session is reported as playing right after the player is prepared with
            // playWhenReady true.
            updatePlaybackState(PlaybackState.STATE_PLAYING);
        } else {
            player.setBackgrounded(false);
        }
    }

    /**
     * Reports the current run's length (now minus sessionStart) and sends a screen event; the
     * player itself is left untouched.
     */
    final void stopPlayback(){
        lastTimestamp = System.currentTimeMillis();
        long playDuration = lastTimestamp - sessionStart;

        if (sbrClient != null) {
            sbrClient.trackStreamStop(this, shopChannel.toString(), playDuration);
        }
        trackEvent("Steam Stop:" + shopChannel.toString());
    }

    // This is the timer
    private void startTimer() {
        // Cancelling first means this method leaves at most one still-watching runnable pending;
        // the old handler is then replaced by a new one.
        if(timerActive) {
            Log.d("PlayerActivity", "Timer is active, removing callback");
            if(timerHandler != null)
                timerHandler.removeCallbacks(stillWatchingTimeout);
        }

        timerHandler = new Handler();
        // The delay is computed in int arithmetic; 30 minutes gives 1,800,000 ms.
        timerHandler.postDelayed(stillWatchingTimeout, timerMinutes * 1000 * 60);
        timerActive = true;
        Log.d("PlayerActivity", "Timer set to active");
    }

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        // Rebuilds the player and carries over the play-when-ready and background flags; for
        // example, a paused, backgrounded player returns paused and backgrounded. Because
        // preparePlayer runs, a stream start is also reported and the timer is rearmed.
        if (player != null) {
            boolean backgrounded = player.getBackgrounded();
            boolean playWhenReady = player.getPlayWhenReady();
            releasePlayer();
            preparePlayer(playWhenReady);
            player.setBackgrounded(backgrounded);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the first result is checked, matching the single permission requested. Empty
        // results count as denied and close the activity.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            preparePlayer(true);
        } else {
            Toast.makeText(getApplicationContext(), R.string.storage_permission_denied,
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }

    // Internal methods
    @TargetApi(23)
    private boolean ensureStoragePermission() {
        // Returns true when a request was issued and playback must wait for the callback, and
        // false when the stream can be read now.
        if (needsStoragePermission(currentUri)) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            return true;
        } else {
            return false;
        }
    }

    @TargetApi(23)
    private boolean needsStoragePermission(Uri uri) {
        // A request is needed only on API 23 and later, for a local file URI, when the permission
        // is not yet held; any non-file URI passes.
        return Util.SDK_INT >= 23
                && Util.isLocalFileUri(uri)
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    private DataSourceFactory createDataSource() {
        // The factory is bound to currentUri at the moment of the call, so switching streams
        // requires a new factory.
        String userAgent = Util.getUserAgent(this, "ShopTVAndroidTV");
        return new HsnDataSourceFactory(this, userAgent, currentUri.toString());
    }

    final void preparePlayer(boolean playWhenReady) {

        // Creation and listener wiring happen once per player instance. The event logger listens
        // to the same player, and its session is ended in releasePlayer.
        if (player == null) {
            player = new HsnPlayer(createDataSource());
            player.addListener(this);
            player.setErrorListener(this);
            needsPrepare = true;
            playbackControls.setMediaPlayer(player.getPlayerControl());
            playbackControls.setEnabled(true);
            eventLogger = new EventLogger();
            eventLogger.startSession();
            player.addListener(eventLogger);
            player.setPlaybackListener(eventLogger);
            player.setTrackListener(eventLogger);
        }
        // Cleared right after prepare, so repeated calls on the same player only reattach the
        // surface and the play flag.
        if (needsPrepare) {
            player.prepare();
            needsPrepare = false;
        }
        player.setSurface(surfaceView.getHolder().getSurface());
        player.setPlayWhenReady(playWhenReady);

        // Every call, including re-prepares after errors, reports a stream start and restarts the
        // duration clock.
        if (sbrClient != null) {
            sbrClient.trackStreamStart(this, shopChannel.toString());
            sessionStart = System.currentTimeMillis();
        }   else {
            Log.d("PlayerActivity", "SBR is null");
        }

        // Rebinds the caption listener to the current player and rearms the still-watching timer
        // on every call.
        setupCaptions();
        startTimer();
    }

    private void setupCaptions() {
        // Removes the listener bound to the previous player before binding a new one, so only one
        // listener stays registered.
        if (captionsListener != null)
            captioningManager.removeCaptioningChangeListener(captionsListener);
        captionsListener = new CaptionsChangeListener(player);
        captioningManager.addCaptioningChangeListener(captionsListener);
        // Turns captions on at once when the system setting is already on, since the listener only
        // hears later changes.
        if(captioningManager.isEnabled())
            enableCaptions();
    }

    final void releasePlayer() {
        // Does nothing when no player exists, so lifecycle methods can call it repeatedly. Setting
        // player to null is what makes the start paths build a new one.
        if (player != null) {
            player.release();
            player = null;
            captioningManager.removeCaptioningChangeListener(captionsListener);
            eventLogger.endSession();
            eventLogger = null;
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Publishes metadata the first time the player reaches READY after PREPARING or ENDED. A
        // READY that follows buffering is skipped because metadataShown stays true.
        switch (playbackState) {
            case ExoPlayer.STATE_PREPARING:
                metadataShown = false;
                break;
            case ExoPlayer.STATE_READY:
                if(!metadataShown) {
                    // mediaSession must exist by the time the player reaches READY.
                    setNowPlayingMetadata();
                    metadataShown = true;
                }
                break;
            case ExoPlayer.STATE_ENDED:
                metadataShown = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerError(Exception e) {
        // errorString is only logged to Crashlytics and is not shown to the user.
        String errorString = null;
        if (e instanceof UnsupportedDrmException) {
            // Special case DRM failures.
            UnsupportedDrmException unsupportedDrmException = (UnsupportedDrmException) e;
            // Below SDK 18 the not-supported message is used; REASON_UNSUPPORTED_SCHEME gives the
            // unsupported-scheme message; any other reason gives the unknown message.
            errorString = getString(Util.SDK_INT < 18 ? R.string.error_drm_not_supported
                    : unsupportedDrmException.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                    ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown);
        } else if (e instanceof ExoPlaybackException
                && e.getCause() instanceof MediaCodecTrackRenderer.DecoderInitializationException) {
            // Special case for decoder initialization failures.
            MediaCodecTrackRenderer.DecoderInitializationException decoderInitializationException =
                    (MediaCodecTrackRenderer.DecoderInitializationException) e.getCause();
            // A null decoderName means no decoder was found: the query failed, no secure decoder
            // exists, or no decoder exists for the MIME type. A named decoder means one was found
            // but could not be instantiated.
            if (decoderInitializationException.decoderName == null) {
                if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                    errorString = getString(R.string.error_querying_decoders);
                } else if (decoderInitializationException.secureDecoderRequired) {
                    errorString = getString(R.string.error_no_secure_decoder,
                            decoderInitializationException.mimeType);
                } else {
                    errorString = getString(R.string.error_no_decoder,
                            decoderInitializationException.mimeType);
                }
            } else {
                errorString = getString(R.string.error_instantiating_decoder,
                        decoderInitializationException.decoderName);
            }
        } else if(e instanceof ExoPlaybackException
                && e.getCause() instanceof BehindLiveWindowException) {
            // Falling behind the live window is recovered by forcing a fresh prepare and play.
            Crashlytics.log("BehindLiveWindowException occurred, preparing player.");
            needsPrepare = true;
            preparePlayer(true);
        } else if(e instanceof ExoPlaybackException) {
            // Any other playback exception is reported to Crashlytics and recovered the same way.
            Crashlytics.logException(e);
            needsPrepare = true;
            preparePlayer(true);
        }

        if (errorString != null) {
            Crashlytics.log(errorString);
        }

        // The error is reported with the elapsed time, and the clock is restarted.
        if (sbrClient != null) {
            lastTimestamp = System.currentTimeMillis();
            long playDuration = lastTimestamp - sessionStart;
            sbrClient.trackStreamError(this, shopChannel.toString(), playDuration);
            sessionStart = System.currentTimeMillis();
        }

        // Set last, so the next preparePlayer call prepares again, including for error kinds that
        // are not re-prepared above.
        needsPrepare = true;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {

    }

    /**
     * Toggles between the channels: from HSN2 it switches to HSN, from any other channel to HSN2,
     * and it swaps the button background to match. player must be non-null when this runs.
     */
    public void showHsnLiveStream(View view) {
        if(shopChannel == ShopChannel.HSN2) {
            // The order matters: stop, report the old channel's duration before shopChannel
            // changes, set currentUri before createDataSource reads it, prepare and play, and only
            // then report the start under the new channel.
            player.getExoPlayer().stop();
            metadataShown = false;
            if (sbrClient != null) {
                lastTimestamp = System.currentTimeMillis();
                long playDuration = lastTimestamp - sessionStart;

                sbrClient.trackStreamStop(this, shopChannel.toString(), playDuration);
            }

            player.seekTo(0L);
            currentUri = hsnUri;
            player.setDataSourceFactory(createDataSource());
            player.prepare();
            player.setPlayWhenReady(true);
            shopChannel = ShopChannel.HSN;

            if (sbrClient != null) {
                sbrClient.trackStreamStart(this, shopChannel.toString());
                sessionStart = System.currentTimeMillis();
                // The still-watching timer restarts with the new stream, but only when sbrClient
                // exists.
                startTimer();
            }

            // Looked up within the view passed in, which must be or contain hsnliveButton.
            ImageButton hsnButton = (ImageButton) view.findViewById(R.id.hsnliveButton);
            hsnButton.setBackgroundResource(R.drawable.hsn2channelbutton);
        } else {
            player.getExoPlayer().stop();
            metadataShown = false;
            if (sbrClient != null) {
                lastTimestamp = System.currentTimeMillis();

                long playDuration = lastTimestamp - sessionStart;

                sbrClient.trackStreamStop(this, shopChannel.toString(), playDuration);
            }

            player.seekTo(0L);
            currentUri = hsn2Uri;
            player.setDataSourceFactory(createDataSource());
            player.prepare();
            player.setPlayWhenReady(true);
            shopChannel = ShopChannel.HSN2;

            if (sbrClient != null) {
                sbrClient.trackStreamStart(this, shopChannel.toString());
                sessionStart = System.currentTimeMillis();
                startTimer();
            }

            ImageButton hsnButton = (ImageButton) view.findViewById(R.id.hsnliveButton);
            hsnButton.setBackgroundResource(R.drawable.button);

        }
    }

    /**
     * A one-way switch to HSN2 that does nothing when HSN2 is already selected. It follows the
     * same step order as the toggle above but leaves the button background unchanged.
     */
    public void showHsn2LiveStream(View view) {
        if(shopChannel == ShopChannel.HSN) {
            player.getExoPlayer().stop();
            metadataShown = false;

            if (sbrClient != null) {
                lastTimestamp = System.currentTimeMillis();
                long playDuration = lastTimestamp - sessionStart;
                sbrClient.trackStreamStop(this, shopChannel.toString(), playDuration);
            }

            player.seekTo(0L);
            currentUri = hsn2Uri;
            player.setDataSourceFactory(createDataSource());
            player.prepare();
            player.setPlayWhenReady(true);


            shopChannel = ShopChannel.HSN2;

            if (sbrClient != null) {
                sbrClient.trackStreamStart(this, shopChannel.toString());
                sessionStart = System.currentTimeMillis();
                startTimer();
            }

        }
    }

    /**
     * Selects index 0 for renderer 2, while disableCaptions passes -1 for the same renderer; both
     * need a non-null player.
     */
    public void enableCaptions() {
        player.setSelectedTrack(2, 0);
    }

    public void disableCaptions() {
        player.setSelectedTrack(2, -1);
    }

    @Override
    public void onCuesChanged(List<Cue> cues) {
        // Hands each new cue list to the subtitle view.
        subtitleView.setCues(cues);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A surface created before the player exists is attached later by preparePlayer, which
        // sets the surface itself.
        if (player != null) {
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // do nothing
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the surface so the player no longer holds one that is being destroyed.
        if (player != null) {
            player.clearSurface();
        }
    }

    private void applyCaptionStyle() {
        CaptionStyleCompat captionStyle;
        float fontScale;
        // User caption settings are read only from API 19 on; older versions use the default style
        // at scale 1. Example: a user font scale of 1.5 sets the text size to
        // DEFAULT_TEXT_SIZE_FRACTION × 1.5.
        if (Util.SDK_INT >= 19) {
            captionStyle = getCaptionUserStyle();
            fontScale = getCaptionFontScale();
        } else {
            captionStyle = CaptionStyleCompat.DEFAULT;
            fontScale = 1.0f;
        }
        subtitleView.setStyle(captionStyle);
        subtitleView.setFractionalTextSize(SubtitleLayout.DEFAULT_TEXT_SIZE_FRACTION * fontScale);
    }

    @TargetApi(19)
    private float getCaptionFontScale() {
        return captioningManager.getFontScale();
    }

    @TargetApi(19)
    private CaptionStyleCompat getCaptionUserStyle() {
        return CaptionStyleCompat.createFromCaptionStyle(captioningManager.getUserStyle());
    }


    /**
     * Called by the still-watching dialog. Like startPlayback, it builds a missing player, but it
     * also restores captions, always activates the session and restarts the duration clock; with
     * an existing player it only resets the clock and leaves background mode.
     */
    public void resumeAfterStillWatching() {
        stillWatchingRunning = false;
        Log.d("PlayerActivity", "Stillwatchingrunning set to false");

        applyCaptionStyle();
        if(player == null) {
            if (!ensureStoragePermission()) {
                preparePlayer(true);
                if(captionsOn) {
                    enableCaptions();
                    Log.d("PlayerActivity", "Close Caption turned on continue watching");
                }

                if(mediaSession == null) {
                    initMediaSession();
                }
                mediaSession.setActive(true);
                sessionStart = System.currentTimeMillis();
            }
        } else {
            sessionStart = System.currentTimeMillis();
            player.setBackgrounded(false);
        }

        // Keeps the screen awake again after the prompt.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void loadAppSettings() {
        JsonObjectRequest jsObjRequest =
                new JsonObjectRequest (Request.Method.GET,
                        "https://www.shopping.example/assets/json/appletv-app-settings.json",
                        null,
                        new AppSettingsListener(this),
                        new AppSettingsErrorListener(this));
        // Caching is off, so each call fetches the settings from the network rather than reusing a
        // stored response.
        jsObjRequest.setShouldCache(false);
        RequestQueueSingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    /**
     * isStartup tells the response listener whether this is the launch-time load (true from
     * onCreate) or a reload after the settings screen (false from onResume).
     */
    public void loadRemoteSettings(boolean isStartup) {
        JsonObjectRequest jsObjRequest =
                new JsonObjectRequest (Request.Method.GET,
                        "https://services.shopping.example/assets/andtvsettings.json",
                        null,
                        new RemoteSettingsListener(this, isStartup, this),
                        new RemoteSettingsErrorListener(this));
        jsObjRequest.setShouldCache(false);
        RequestQueueSingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Each event is sent as a screen view named after the event, through the shared app tracker.
     */
    private void trackEvent(String eventName){
        Tracker tracker = AnalyticsTrackers.getTracker(TrackerId.APP_TRACKER, this);

        tracker.setScreenName(eventName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void initMediaSession() {
        // Register a new MediaSession instance. If a media session already exists, we can't
        // initialize a new one. Use the one that exists.
        if(mediaSession == null) {
            mediaSession = new MediaSession(this, "ShopTV TV");
            mediaSession.setCallback(new MediaSessionCallback(this));
            // Media button and transport callbacks go to a MediaSessionCallback that holds this
            // activity.
            mediaSession.setFlags(MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS | MediaSession.FLAG_HANDLES_MEDIA_BUTTONS);
            // Flags to handle media buttons and transport controls
            mediaSession.setActive(true);
        }
    }

    private void setNowPlayingMetadata() {

        MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder();

        metadataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, "ShopTV Live");
        metadataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, "ShopTV");
        metadataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_DESCRIPTION, "ShopTV Live");
        metadataBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, "ShopTV Live");
        metadataBuilder.putString(MediaMetadata.METADATA_KEY_ARTIST, "ShopTV");

        // The artwork is decoded from resources on each call; metadataShown limits this to once
        // per READY period.
        Bitmap artwork = BitmapFactory.decodeResource(getResources(), R.drawable.now_playing_960x720);

        metadataBuilder.putBitmap(MediaMetadata.METADATA_KEY_ART, artwork);

        MediaMetadata metaData = metadataBuilder.build();
        mediaSession.setMetadata(metaData);
    }

    // The session takes play, pause and stop in every state
    private void updatePlaybackState(int state) {
        // No session yet when the settings never came and nothing was played
        if (mediaSession == null)
            return;

        PlaybackState.Builder stateBuilder = new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_STOP);

        // The position is reported as 0 and the speed as 1.0 for every state.
        long position = 0;

        stateBuilder.setState(state, position, 1.0f);

        mediaSession.setPlaybackState(stateBuilder.build());
    }

    public void shopNowClick(View view) {
        // Playback is released before the shop screen opens. The extras carry the analytics URL,
        // the session id and the channel, and fall back to the environment "prod" and a default
        // full-screen URL when sbrConfig is not set.
        releasePlayer();

        Fragment fragment = getFragmentManager().findFragmentByTag(stillWatchingTag);
        if(fragment != null) {
            ((DialogFragment) fragment).dismiss();
            Log.d("Watching", "On Pause close");
        }
        Log.d("MainActivity", "On Pause");
        Intent i = new Intent(this, HsnShopActivity.class);
        i.putExtra("SbrAnalyticsUrl", sbrClient.getAnalyticsUrl());
        i.putExtra("env", sbrConfig != null ? sbrConfig.getEnvironment() : "prod");
        i.putExtra("SbrFullScreenUrl", sbrConfig != null ? sbrConfig.getFullScreenUrl() : "https://tv.shopping.example/");
        // The extra's key comes from a string resource, so the receiving screen must read it with
        // the same resource.
        i.putExtra(getString(R.string.sessionId), sessionId);
        i.putExtra("shopchannel", shopChannel.toString());

        // The stream run is closed here because the player is already gone.
        if (sbrClient != null) {
            lastTimestamp = System.currentTimeMillis();
            long streamDurationMilli = lastTimestamp - sessionStart;
            sbrClient.trackStreamStop(this, shopChannel.toString(), streamDurationMilli);
        }

        startActivity(i);
    }

    public void hsnSettingsClick(View view) {
        releasePlayer();
        Intent intent = new Intent(this, HsnSettingsActivity.class);
        // The flag makes onResume reload the remote settings once this screen returns.
        reloadSettingsOnResume = true;
        startActivity(intent);
    }


    // Runnable for the timer
    private Runnable stillWatchingTimeout = new StillWatchingRunnable(this);


}
