/*
 * Runs one MediaPlayer at a time. startPlay releases any earlier player, builds a new one wired to
 * the current surface and prepares it asynchronously; its prepared, info, completion and error
 * listeners become event codes and working states. Event, working state and close notices are
 * posted to the main thread with the delegate read when each notice is made, while log notices go
 * straight to the delegate. The SurfaceHolder callbacks attach and detach the display as the
 * view's surface comes and goes, and started records whether a play is in progress.
 */
package tv.garvoza.live.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Plays a live stream or a video address on a SurfaceView with Android's MediaPlayer and reports
 * the player's events to its delegate: 1000 start, 1100 buffering, 1205 playing (the first frame
 * shows), 1105 stopped (PlayLiveFragment ends the room on it).
 */
public class LivePlayer implements SurfaceHolder.Callback {

    private static final String TAG = "LivePlayer";

    public static final int EVENT_START = 1000;
    public static final int EVENT_BUFFERING = 1100;
    public static final int EVENT_PLAYING = 1205;
    public static final int EVENT_STOPPED = 1105;

    /**
     * The player's working state, as told to onPlayerWorkingStateCallback.
     */
    public enum WorkingStateEvent {
        CONNECTING, PLAYING, BUFFERING, STOPPED
    }

    /**
     * Hears a LivePlayer.
     */
    public interface LivePlayerDelegate {

        void onEventCallback(int event, String message);

        void onPlayerWorkingStateCallback(WorkingStateEvent workingStateEvent, String message);

        void onLogCallback(int level, String log);

        void onPlayerClosed();

        void onPlayerAudioDataCallback(byte[] data, int size);

        void onPlayerAudioInfoCallback(int sampleRate, int channels);

        void onPlayerVideoTexCallback(int textureId, int width, int height, byte[] data, int size);

        void onPlayerSeiDataCallback(byte[] data, int size);
    }

    /**
     * Event, working state and close notices go through this, so the delegate hears them on the
     * main thread whatever thread made the call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MediaPlayer mediaPlayer;
    private LivePlayerDelegate delegate;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private String url;
    /**
     * True from startPlay until stopPlay, completion, an error or a failed start.
     */
    private boolean started;
    private int logLevel;
    private int bufferTime;
    private boolean mediaDataPutOut;

    public void setDelegate(LivePlayerDelegate delegate) {
        this.delegate = delegate;
    }

    public void setLogLevel(int level) {
        this.logLevel = level;
    }

    /**
     * Milliseconds to buffer before playing; MediaPlayer buffers on its own, so this is kept only.
     */
    public void setBufferTime(int bufferTime) {
        this.bufferTime = bufferTime;
    }

    /**
     * Whether decoded audio is handed to the delegate; MediaPlayer does not give it out.
     */
    public void setIsMediaDataPutOut(boolean putOut) {
        this.mediaDataPutOut = putOut;
    }

    /**
     * The view to draw on; null detaches the player from its view.
     */
    public void setUIVIew(SurfaceView view) {
        // The old holder's callback is removed first, so surface events from a previous view no
        // longer reach the player.
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
        }
        surfaceView = view;
        surfaceHolder = view != null ? view.getHolder() : null;
        if (surfaceHolder != null) {
            surfaceHolder.addCallback(this);
        }
        if (mediaPlayer != null) {
            try {
                // Also passes null when the view is cleared, detaching the picture from a running
                // player; a player that refuses the call in its current state only logs.
                mediaPlayer.setDisplay(surfaceHolder);
            } catch (IllegalStateException e) {
                log("setDisplay: " + e);
            }
        }
    }

    public boolean isStart() {
        return started;
    }

    public synchronized int startPlay(String url) {
        // Any earlier player is released first, so the delegate sees onPlayerClosed before this
        // start's events; synchronized keeps startPlay and stopPlay from interleaving.
        stopPlay();
        this.url = url;
        started = true;
        // EVENT_START and CONNECTING go out before the player is created, so they are sent even
        // when creation fails.
        event(EVENT_START, url);
        working(WorkingStateEvent.CONNECTING, url);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Without a holder the player starts with no display; surfaceCreated attaches one when
            // a surface appears.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback begins only once prepareAsync finishes, and that is when
                    // EVENT_PLAYING is sent.
                    mp.start();
                    event(EVENT_PLAYING, LivePlayer.this.url);
                    working(WorkingStateEvent.PLAYING, LivePlayer.this.url);
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        event(EVENT_BUFFERING, "");
                        working(WorkingStateEvent.BUFFERING, "");
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        event(EVENT_PLAYING, "");
                        working(WorkingStateEvent.PLAYING, "");
                    }
                    // Returning false leaves the info unhandled; info codes other than the two
                    // buffering ones send nothing.
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A finished stream is reported like a stop, but the player object is kept
                    // until stopPlay releases it.
                    started = false;
                    event(EVENT_STOPPED, "completed");
                    working(WorkingStateEvent.STOPPED, "completed");
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    log("error " + what + "/" + extra);
                    started = false;
                    event(EVENT_STOPPED, "error " + what);
                    working(WorkingStateEvent.STOPPED, "error " + what);
                    // Returning true marks the error handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            mediaPlayer.setDataSource(url);
            // Returns 0 once preparing starts; failures after this point arrive through the error
            // listener, not through this result.
            mediaPlayer.prepareAsync();
            return 0;
        } catch (Exception e) {
            log("startPlay failed: " + e);
            started = false;
            // Failure before preparing: started is cleared, EVENT_STOPPED carries the exception
            // message and -1 is returned; the player object stays in the field until the next
            // stopPlay.
            event(EVENT_STOPPED, String.valueOf(e.getMessage()));
            return -1;
        }
    }

    public synchronized int stopPlay() {
        // onPlayerClosed is posted only when a player existed, so a second stopPlay in a row sends
        // nothing.
        boolean wasPlaying = mediaPlayer != null;
        if (mediaPlayer != null) {
            try {
                // An IllegalStateException from reset or release is ignored, and the reference is
                // dropped either way.
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer = null;
        }
        started = false;
        if (wasPlaying) {
            // The delegate is read now, so a later setDelegate does not redirect this notice.
            final LivePlayerDelegate d = delegate;
            if (d != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        d.onPlayerClosed();
                    }
                });
            }
        }
        return 0;
    }

    private void event(final int code, final String message) {
        final LivePlayerDelegate d = delegate;
        if (d == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                d.onEventCallback(code, message);
            }
        });
    }

    private void working(final WorkingStateEvent state, final String message) {
        final LivePlayerDelegate d = delegate;
        if (d == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                d.onPlayerWorkingStateCallback(state, message);
            }
        });
    }

    private void log(String message) {
        Log.w(TAG, message);
        LivePlayerDelegate d = delegate;
        // With the default logLevel of 0 logs stay out of the delegate; they always go to Logcat
        // as warnings.
        if (d != null && logLevel > 0) {
            d.onLogCallback(logLevel, message);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A player created before the surface existed gets its display here.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setDisplay(holder);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            try {
                // The display is detached when the surface is destroyed, so the player no longer
                // holds that surface.
                mediaPlayer.setDisplay(null);
            } catch (IllegalStateException ignored) {
            }
        }
    }
}
