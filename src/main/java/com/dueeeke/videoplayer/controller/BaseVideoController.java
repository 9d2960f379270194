/*
 * Abstract FrameLayout that inflates a subclass layout over the player and relays state to
 * optional listeners. The owning IjkVideoView attaches itself with setMediaPlayer and then pushes
 * changes through setPlayState and setPlayerState. startPlay, toggleFullScreen and updateProgress
 * call back into that VideoControl. A tap toggles the controls, and fadeOutRunnable hides them
 * after a timeout. The first start of playback is reported once per idle cycle. Both runnables are
 * removed when the view is detached.
 */
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.control.VideoControl;
import com.dueeeke.videoplayer.player.PlayerManager;

import java.util.Formatter;
import java.util.Locale;

/**
 * 控制器基类：显示/隐藏控制条、刷新进度，把播放器状态交给子类和监听。
 */
public abstract class BaseVideoController extends FrameLayout {

    /**
     * 控制器界面变化的监听。
     */
    public interface CustomUIVideoStateListener {
        /** 控制条显示 */
        void onControlsShown();

        /** 控制条隐藏 */
        void onControlsHidden();

        /** 播放器模式变化：10 普通，11 全屏 */
        void onPlayerStateChanged(int playerState);

        /** 播放状态变化（见 IjkVideoView.STATE_*） */
        void onPlayStateChanged(int playState);
    }

    /**
     * 第一次开始播放的监听。
     */
    public interface VideoFirstPlayListener {
        void onFirstPlay();
    }

    protected View controllerView;
    protected VideoControl mediaPlayer;
    /**
     * This class only reads it, in showControls, autoHideControls and onTouchEvent, to choose
     * between showing and hiding the controls.
     */
    protected boolean isShowing;
    protected boolean isLocked;
    protected boolean fullScreenMode;
    protected boolean hideOnPrepared;
    /** 控制条自动隐藏的时间(ms) */
    protected int defaultTimeout = 4000;

    private CustomUIVideoStateListener customUIVideoStateListener;
    private VideoFirstPlayListener videoFirstPlayListener;
    /**
     * Latches on the first STATE_PLAYING so that onFirstPlay fires once. STATE_IDLE clears it, so
     * a player that was released and then started again reports again.
     */
    private boolean firstPlayReported;

    /**
     * Posted by showControls when the timeout is not zero. hideControls removes any pending copy
     * first, so a hide that happens early leaves no stale fade-out behind.
     */
    protected Runnable fadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    protected Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            int pos = updateProgress();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // Re-posts only while playing, timed to land on the next whole second: at position
                // 2350 ms it waits 1000 - 350 = 650 ms.
                postDelayed(this, 1000 - (pos % 1000));
            }
        }
    };

    public BaseVideoController(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs inside the constructor, so a subclass's getLayoutId and initViews overrides execute
        // before that subclass's own field initializers have run.
        initViews();
    }

    protected abstract int getLayoutId();

    protected void initViews() {
        // With this as root, the layout is attached to the controller and the call returns the
        // controller itself, not the layout's root view.
        controllerView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        // Clickable so that the controller gets the whole touch stream, which onTouchEvent needs
        // in order to see ACTION_UP.
        setClickable(true);
        setFocusable(true);
    }

    public void setMediaPlayer(VideoControl mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setCustomUIVideoStateListener(CustomUIVideoStateListener listener) {
        this.customUIVideoStateListener = listener;
    }

    public void setVideoFistPlayListener(VideoFirstPlayListener listener) {
        this.videoFirstPlayListener = listener;
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        // Runs before start so that PlayerManager releases any other player before this one
        // begins.
        beforeStartPlay();
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Makes this controller's player the one playing, so any other is released first.
     */
    protected void beforeStartPlay() {
        // Only an IjkVideoView can be registered; any other VideoControl starts without this step.
        if (mediaPlayer instanceof com.dueeeke.videoplayer.player.IjkVideoView) {
            PlayerManager.getInstance().setCurrentVideoPlayer((com.dueeeke.videoplayer.player.IjkVideoView) mediaPlayer);
        }
    }

    /**
     * 是否总是显示标题（子类可改）
     */
    protected boolean shouldShowTitle() {
        return false;
    }

    protected void toggleFullScreen() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isFullScreen()) {
            mediaPlayer.stopFullScreen();
        } else {
            mediaPlayer.startFullScreen();
        }
    }

    public void setPlayerState(int playerState) {
        if (customUIVideoStateListener != null) {
            customUIVideoStateListener.onPlayerStateChanged(playerState);
        }
    }

    public void setPlayState(int playState) {
        // 3 and 0 are IjkVideoView.STATE_PLAYING and STATE_IDLE. Resuming after a pause doesn't
        // report again; only a return to idle re-arms the report.
        if (playState == 3 && !firstPlayReported) {
            firstPlayReported = true;
            if (videoFirstPlayListener != null) {
                videoFirstPlayListener.onFirstPlay();
            }
        } else if (playState == 0) {
            firstPlayReported = false;
        }
        // The listener hears every state, after the first-play callback when there is one.
        if (customUIVideoStateListener != null) {
            customUIVideoStateListener.onPlayStateChanged(playState);
        }
    }

    public void autoHideControls() {
        if (isShowing) {
            hideControls();
        }
    }

    public void hideControls() {
        // Cancels a pending auto-hide so that it cannot fire on controls that are already hidden.
        removeCallbacks(fadeOutRunnable);
        if (customUIVideoStateListener != null) {
            customUIVideoStateListener.onControlsHidden();
        }
    }

    public void showControls(int timeout) {
        if (!isShowing) {
            showControlsNow();
        }
        // A timeout of 0 keeps the controls up until they are hidden on purpose. Each non-zero
        // call posts one more fade-out, and the earliest one to run hides the controls.
        if (timeout != 0) {
            postDelayed(fadeOutRunnable, timeout);
        }
    }

    public void showControlsNow() {
        if (customUIVideoStateListener != null) {
            customUIVideoStateListener.onControlsShown();
        }
    }

    /**
     * Refreshes the progress views; returns the position in ms.
     */
    protected int updateProgress() {
        // Overrides that refresh views should still return the position, because progressRunnable
        // derives its next delay from it.
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    /**
     * True when the controller used the back press.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on finger-up. Returning true consumes the whole gesture, so the views below
        // never receive it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isShowing) {
                hideControls();
            } else {
                showControls(defaultTimeout);
            }
        }
        return true;
    }

    /**
     * ms as "mm:ss", or "h:mm:ss" from an hour on.
     */
    protected String formatTime(int timeMs) {
        // 3725000 ms gives 3725 s, then 5 s, 2 min and 1 h, printed as "1:02:05". 65000 ms has no
        // hours and prints as "01:05".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        Formatter formatter = new Formatter(new StringBuilder(), Locale.getDefault());
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops both runnables so that they don't touch the player or the views after the
        // controller leaves the window.
        removeCallbacks(progressRunnable);
        removeCallbacks(fadeOutRunnable);
    }
}
