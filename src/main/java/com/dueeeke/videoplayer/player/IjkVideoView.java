/*
 * Plays a URL with android.media.MediaPlayer onto a TextureView inside playerContainer, with an
 * optional BaseVideoController layered above. start creates the player lazily through openVideo,
 * which prepares asynchronously. A start or seekTo that arrives before preparation ends is kept in
 * startOnPrepared or seekOnPrepared and applied in onPrepared. Every state change goes through
 * setPlayState, which keeps currentState and the controller in step. PlayerManager holds the
 * current player, and full screen moves playerContainer between this view and the activity's
 * content view.
 */
package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.control.VideoControl;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.util.PlayerLog;
import com.dueeeke.videoplayer.util.ScreenUtil;

import java.io.IOException;

/**
 * 视频播放器：用 Android 的 MediaPlayer 播放，画面在 TextureView 上，控制器盖在上面。
 */
public class IjkVideoView extends FrameLayout implements VideoControl, TextureView.SurfaceTextureListener {

    /**
     * BaseVideoController.setPlayState treats 3 and 0 specially, so these values must stay in step
     * with it.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;

    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    /**
     * Holds the texture view and the controller together, so full screen can move both in one
     * step.
     */
    private final FrameLayout playerContainer;
    private TextureView textureView;
    /**
     * Built from the TextureView's SurfaceTexture. openVideo and onSurfaceTextureAvailable each
     * attach it, which covers whichever of the two comes second.
     */
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private BaseVideoController videoController;
    private String url;
    private int currentState = STATE_IDLE;
    private int bufferPercentage;
    /**
     * Milliseconds asked for by seekTo while not yet playable; onPrepared applies the value if it
     * is above 0 and then clears it.
     */
    private int seekOnPrepared;
    /**
     * Set by start; cleared by onPrepared once it has started playback, or by pause to cancel the
     * start.
     */
    private boolean startOnPrepared;
    private boolean fullScreen;
    private boolean locked;
    private boolean androidMediaPlayer;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        playerContainer = new FrameLayout(context);
        playerContainer.setBackgroundColor(0xff000000);
        addView(playerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置控制器
     */
    public IjkVideoView setVideoController(BaseVideoController controller) {
        if (videoController != null) {
            playerContainer.removeView(videoController);
        }
        videoController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            playerContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Pushes the current states at once, so a controller swapped in mid-playback starts in
            // step.
            controller.setPlayState(currentState);
            controller.setPlayerState(fullScreen ? PLAYER_FULL_SCREEN : PLAYER_NORMAL);
        }
        return this;
    }

    /**
     * 设置视频地址
     */
    public IjkVideoView setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * 使用 Android 自带的 MediaPlayer（本播放器一直如此）
     */
    public IjkVideoView useAndroidMediaPlayer() {
        androidMediaPlayer = true;
        return this;
    }

    /** 控制器是否锁定 */
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void start() {
        // Registering first releases any other player that PlayerManager held.
        PlayerManager.getInstance().setCurrentVideoPlayer(this);
        // Prepared, paused, completed or buffering: resumes the existing player directly.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            setPlayState(STATE_PLAYING);
            return;
        }
        // Preparation is already under way, so onPrepared will do the start.
        if (currentState == STATE_PREPARING) {
            startOnPrepared = true;
            return;
        }
        // With no URL nothing is opened and the state stays as it was.
        if (url == null) {
            return;
        }
        startOnPrepared = true;
        openVideo();
    }

    private void openVideo() {
        // Drops any earlier MediaPlayer, so the view holds at most one.
        releasePlayer();
        addTextureView();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setPlayState(STATE_PREPARED);
                // Seeks before starting, so playback begins at the saved position.
                if (seekOnPrepared > 0) {
                    mp.seekTo(seekOnPrepared);
                    seekOnPrepared = 0;
                }
                if (startOnPrepared) {
                    startOnPrepared = false;
                    mp.start();
                    setPlayState(STATE_PLAYING);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setPlayState(STATE_PLAYBACK_COMPLETED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                PlayerLog.log("error " + what + "," + extra);
                setPlayState(STATE_ERROR);
                // Returning true marks the error as handled, so MediaPlayer doesn't also call the
                // completion listener.
                return true;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Buffering start and end become STATE_BUFFERING and STATE_BUFFERED; other info
                // codes leave the state unchanged.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setPlayState(STATE_BUFFERING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setPlayState(STATE_BUFFERED);
                }
                return true;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercentage = percent;
            }
        });
        try {
            mediaPlayer.setDataSource(getContext(), android.net.Uri.parse(url));
            // If the texture isn't available yet, onSurfaceTextureAvailable attaches the surface
            // later.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            // Returns at once; onPrepared or onError reports the outcome later.
            mediaPlayer.prepareAsync();
            setPlayState(STATE_PREPARING);
        } catch (IOException | RuntimeException e) {
            PlayerLog.log("open failed: " + e);
            setPlayState(STATE_ERROR);
        }
    }

    private void addTextureView() {
        if (textureView != null) {
            return;
        }
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Index 0 puts the video beneath the controller that is already in the container.
        playerContainer.addView(textureView, 0, lp);
    }

    /**
     * Excludes error, idle and preparing, so MediaPlayer calls that need a prepared player are
     * made only after preparation.
     */
    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    private void setPlayState(int state) {
        currentState = state;
        if (videoController != null) {
            videoController.setPlayState(state);
        }
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
        // Also cancels a pending start, so pausing during preparation leaves the video prepared
        // but not playing.
        startOnPrepared = false;
    }

    /**
     * 停止播放并释放，回到初始状态
     */
    public void release() {
        // Frees the player first, then removes the texture view and leaves full screen. The final
        // STATE_IDLE re-arms the controller's first-play report.
        releasePlayer();
        if (textureView != null) {
            playerContainer.removeView(textureView);
            textureView = null;
        }
        if (fullScreen) {
            stopFullScreen();
        }
        setPlayState(STATE_IDLE);
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Reset so that getBufferPercentage doesn't report the old video's progress.
        bufferPercentage = 0;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(pos);
        } else {
            // Not yet playable: the position is kept and applied in onPrepared.
            seekOnPrepared = pos;
        }
    }

    /**
     * The player container moves to the activity's content view, filling the screen.
     */
    @Override
    public void startFullScreen() {
        Activity activity = ScreenUtil.getActivity(getContext());
        // getActivity is null when the context isn't backed by an Activity. Calling this again
        // while already in full screen does nothing.
        if (activity == null || fullScreen) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The container must leave this view before it joins the content view, because a view can
        // have only one parent.
        removeView(playerContainer);
        content.addView(playerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullScreen = true;
        if (videoController != null) {
            videoController.setPlayerState(PLAYER_FULL_SCREEN);
        }
    }

    @Override
    public void stopFullScreen() {
        Activity activity = ScreenUtil.getActivity(getContext());
        if (activity == null || !fullScreen) {
            return;
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Reverses startFullScreen: the container leaves the content view before it is added back
        // here.
        content.removeView(playerContainer);
        addView(playerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullScreen = false;
        if (videoController != null) {
            videoController.setPlayerState(PLAYER_NORMAL);
        }
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public void setLock(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself once the surface
        // has been detached.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A container in full screen lives in the content view, and the current player stays under
        // PlayerManager's control. Any other detached view frees its MediaPlayer.
        if (!fullScreen && PlayerManager.getInstance().getCurrentVideoPlayer() != this) {
            releasePlayer();
        }
    }

    View getPlayerContainer() {
        return playerContainer;
    }
}
