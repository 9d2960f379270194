/*
 * Wraps a platform VideoView that fills the frame and passes its MediaPlayer events to two
 * optional listener styles. VideoViewListener gets times in seconds plus pause and resume.
 * OnStanderPlayerListener gets milliseconds plus buffering start and end. Once the player is
 * prepared, a ticker reports the position every 500 ms while playing; completion, error, stop()
 * and release() cancel it. play() sets the URI and starts, and release() stops playback and drops
 * both listeners.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * 点播视频（回放、广告）的播放控件，基于系统 VideoView，播放中每半秒回调一次进度
 */
public class YixiaVideoView extends FrameLayout {

    /**
     * 回放页的播放回调
     */
    public interface VideoViewListener {
        default void onPlayStarted() {
        }

        default void onPlayCompleted() {
        }

        /** 秒 */
        default void onTotalTimeChanged(long total) {
        }

        /** 秒 */
        default void onCurrentTimeChanged(long current) {
        }

        default void onError(int what) {
        }

        default void onPaused() {
        }

        default void onResumed() {
        }
    }

    /**
     * 广告视频的播放回调
     */
    public interface OnStanderPlayerListener {
        default void onPrepared() {
        }

        default void onCompletion() {
        }

        default void onDuration(long totalDuration) {
        }

        default void onPositionChanged(long curDuration) {
        }

        default void onError(int what) {
        }

        default void onBufferingStart() {
        }

        default void onBufferingEnd() {
        }
    }

    /**
     * Interval in ms between position reports.
     */
    private static final long TICK = 500L;

    /**
     * Main-looper handler, so the ticker and the listener calls run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoView videoView;
    private VideoViewListener videoListener;
    private OnStanderPlayerListener standerListener;
    private boolean recordAudio;

    /**
     * Keeps rescheduling itself while paused and only skips the report, so updates come back after
     * resume() without another post.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (videoView != null && videoView.isPlaying()) {
                long position = videoView.getCurrentPosition();
                // Integer division truncates: 2750 ms is reported as 2 to the seconds listener and
                // as 2750 to the other.
                if (videoListener != null) videoListener.onCurrentTimeChanged(position / 1000);
                if (standerListener != null) standerListener.onPositionChanged(position);
            }
            handler.postDelayed(this, TICK);
        }
    };

    public YixiaVideoView(Context context) {
        super(context);
        init(context);
    }

    public YixiaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public YixiaVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Duration in ms; e.g. 125400 gives onTotalTimeChanged(125) and
                // onDuration(125400). The seconds listener gets the total before onPlayStarted,
                // while the other gets onPrepared before the duration.
                long duration = mp.getDuration();
                if (videoListener != null) {
                    videoListener.onTotalTimeChanged(duration / 1000);
                    videoListener.onPlayStarted();
                }
                if (standerListener != null) {
                    standerListener.onPrepared();
                    standerListener.onDuration(duration);
                }
                // Set on the player from inside the prepared callback; buffering events reach only
                // the millisecond listener.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (standerListener != null) {
                            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                                standerListener.onBufferingStart();
                            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                                standerListener.onBufferingEnd();
                            }
                        }
                        return false;
                    }
                });
                // Removing first keeps a single ticker chain when the player is prepared again,
                // e.g. after play() with a new URL.
                handler.removeCallbacks(ticker);
                handler.post(ticker);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(ticker);
                if (videoListener != null) videoListener.onPlayCompleted();
                if (standerListener != null) standerListener.onCompletion();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.removeCallbacks(ticker);
                if (videoListener != null) videoListener.onError(what);
                if (standerListener != null) standerListener.onError(what);
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener and VideoView shows no error dialog of its own.
                return true;
            }
        });
    }

    /**
     * Both setters share one name and are chosen by the argument's static type, so a bare null
     * needs a cast.
     */
    public void setOnStanderPlayerListener(VideoViewListener listener) {
        this.videoListener = listener;
    }

    public void setOnStanderPlayerListener(OnStanderPlayerListener listener) {
        this.standerListener = listener;
    }

    public void play(String url) {
        // Start is requested before preparation finishes; VideoView begins playback once prepared,
        // and that fires the prepared callback above.
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public void pause() {
        videoView.pause();
        // Reported whenever pause() is called, whether or not anything was playing.
        if (videoListener != null) videoListener.onPaused();
    }

    public void resume() {
        videoView.start();
        if (videoListener != null) videoListener.onResumed();
    }

    /**
     * @param percent 0-1
     */
    public void seekTo(float percent) {
        // Before preparation the duration is not positive, so the seek is skipped; e.g. duration
        // 60000 with 0.25 seeks to 15000, and 1.5 is clamped to 60000.
        int duration = videoView.getDuration();
        if (duration > 0) {
            videoView.seekTo((int) (duration * Math.max(0f, Math.min(1f, percent))));
        }
    }

    /**
     * 录屏时是否一起录下视频声音
     */
    public void setRecordAudio(boolean record) {
        this.recordAudio = record;
    }

    public void stop() {
        // The ticker is cancelled before playback stops, so it stops polling the player.
        handler.removeCallbacks(ticker);
        videoView.stopPlayback();
    }

    public void release() {
        stop();
        // Cleared after stop(), so later callbacks reach no one until listeners are set again.
        videoListener = null;
        standerListener = null;
    }
}
