/*
 * Plays one audio file at a time through a MediaPlayer that it owns and replaces. startPlay
 * releases any earlier player, builds a new one with the stored volume and prepares it
 * asynchronously; playback begins in the prepared callback unless the pause flag is set by then.
 * When a piece ends, the delegate captured at that moment is called on the main thread with
 * EVENT_FINISHED and an empty message. Volume survives restarts, while stopPlay clears the player
 * and the pause flag.
 */
package tv.garvoza.live.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Plays the background music of a live with MediaPlayer. Event 4001 tells the delegate the piece
 * ended. Volume runs from 0 to 128.
 */
public class YXBgmPlayer {

    public static final int EVENT_FINISHED = 4001;

    private static final String TAG = "YXBgmPlayer";

    /**
     * Hears the music player's events.
     */
    public interface LivePlayerDelegate {
        void onEventCallback(int code, String message);
    }

    /**
     * Completion callbacks are posted through this main-looper handler, so the delegate runs on
     * the main thread whatever thread the MediaPlayer reports on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private LivePlayerDelegate delegate;
    private boolean pause;
    private int volume = 64;
    private int bufferTime;
    private int maxBufferTime;

    private YXBgmPlayer() {
    }

    public static YXBgmPlayer createBGMPlayer(Context context) {
        return new YXBgmPlayer();
    }

    public static void destoryPlayer(YXBgmPlayer player) {
        if (player != null) {
            player.stopPlay();
            player.delegate = null;
        }
    }

    public void setDelegate(LivePlayerDelegate delegate) {
        this.delegate = delegate;
    }

    public void setBufferTime(int bufferTime) {
        this.bufferTime = bufferTime;
    }

    public void setMaxBufferTime(int maxBufferTime) {
        this.maxBufferTime = maxBufferTime;
    }

    public void setAudioVolume(int volume) {
        // Out-of-range values are clamped, not rejected: 200 becomes 128 (gain 1.0) and -5 becomes
        // 0 (silent).
        this.volume = Math.max(0, Math.min(128, volume));
        if (mediaPlayer != null) {
            float v = this.volume / 128f;
            mediaPlayer.setVolume(v, v);
        }
    }

    public synchronized void startPlay(String path) {
        // Releasing the old player first also resets pause to false, so each new piece starts
        // unpaused unless setPause(true) comes before preparation ends.
        stopPlay();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            float v = volume / 128f;
            mediaPlayer.setVolume(v, v);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The delegate is read once here and the posted task calls this captured
                    // value, so a delegate cleared after the post still gets this one event.
                    final LivePlayerDelegate d = delegate;
                    if (d != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                d.onEventCallback(EVENT_FINISHED, "");
                            }
                        });
                    }
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (!pause) {
                        mp.start();
                    }
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // On failure the new, unprepared player stays in mediaPlayer until the next stopPlay
            // or startPlay releases it.
            Log.w(TAG, "cannot play " + path, e);
        }
    }

    public synchronized void stopPlay() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer = null;
        }
        pause = false;
    }

    public boolean isPause() {
        return pause;
    }

    /**
     * The flag is stored even with no player, but startPlay runs stopPlay, which sets it back to
     * false, so a pause set while no player exists does not carry into the next piece.
     */
    public void setPause(boolean pause) {
        this.pause = pause;
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (pause && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else if (!pause) {
                mediaPlayer.start();
            }
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Milliseconds played of the current piece.
     */
    public long getMediaPlayTime() {
        // Returns 0 when there is no player or when its state rejects the position query.
        if (mediaPlayer == null) {
            return 0;
        }
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }
}
