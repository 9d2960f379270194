// Stand-in for the videolibrary fork's base player (chuangyuan.ycj.videolibrary), on ExoPlayer 2.14.2.
package chuangyuan.ycj.videolibrary.video;

import android.app.Activity;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import chuangyuan.ycj.videolibrary.factory.JDefaultDataSourceFactory;
import chuangyuan.ycj.videolibrary.listener.VideoInfoListener;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

/** Plays one media source in a VideoPlayerView. */
public class ExoUserPlayer {

    protected final Activity activity;
    protected final VideoPlayerView playerView;
    protected final MediaSourceBuilder mediaSourceBuilder;
    private final DataSource.Factory dataSourceFactory;
    protected SimpleExoPlayer player;
    private VideoInfoListener videoInfoListener;
    private long resumePosition;
    private boolean pausedByLifecycle;
    private int positionInListView = -1;

    public ExoUserPlayer(Activity activity, VideoPlayerView playerView, DataSource.Factory factory) {
        this.activity = activity;
        this.playerView = playerView;
        this.dataSourceFactory = factory;
        this.mediaSourceBuilder = new MediaSourceBuilder(activity);
    }

    public ExoUserPlayer(Activity activity, MediaSourceBuilder builder, VideoPlayerView playerView) {
        this.activity = activity;
        this.playerView = playerView;
        this.mediaSourceBuilder = builder;
        this.dataSourceFactory = new JDefaultDataSourceFactory(activity);
    }

    /** Readies the view: the cover shows until playback starts (the player is built on startPlayer()). */
    public void initPlayer() {
        playerView.showPreview(true);
    }

    private void ensurePlayer() {
        if (player != null) {
            return;
        }
        player = new SimpleExoPlayer.Builder(activity).build();
        player.setVideoTextureView(playerView.getTextureView());
        player.addListener(new Player.Listener() {
            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                if (videoInfoListener != null) {
                    videoInfoListener.onLoadingChanged();
                }
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                if (videoInfoListener != null) {
                    videoInfoListener.onPlaybackStateChanged(state);
                }
                if (state == Player.STATE_ENDED) {
                    playerView.showPreview(true);
                    if (videoInfoListener != null) {
                        videoInfoListener.onPlayEnd();
                    }
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (isPlaying) {
                    playerView.showPreview(false);
                    VideoManager.getInstance().setCurrentController(ExoUserPlayer.this);
                    if (videoInfoListener != null) {
                        videoInfoListener.onPlayStart(player.getCurrentPosition());
                    }
                }
                if (videoInfoListener != null) {
                    videoInfoListener.onPlayStateChanged(isPlaying);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                if (videoInfoListener != null) {
                    videoInfoListener.onPlayerError(error);
                }
            }
        });
    }

    /** Plays the uri (read through this player's data-source factory). */
    public void setPlayUri(String uri) {
        mediaSourceBuilder.setMediaSource(new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(uri)));
    }

    /** The position (ms) to start or go on from. */
    public void setPosition(long position) {
        resumePosition = position;
        if (player != null) {
            player.seekTo(position);
        }
    }

    /** Goes to the position (ms); 0 plays from the beginning. */
    public void seekTo(int position) {
        setPosition(position);
    }

    /** Starts playback. */
    public void startPlayer() {
        if (mediaSourceBuilder.getMediaSource() == null) {
            return;
        }
        ensurePlayer();
        VideoManager.getInstance().setCurrentController(this);
        if (player.getPlaybackState() == Player.STATE_IDLE || player.getPlaybackState() == Player.STATE_ENDED) {
            player.setMediaSource(mediaSourceBuilder.getMediaSource(), resumePosition);
            player.prepare();
        }
        player.setPlayWhenReady(true);
    }

    /** Whether the video is playing. */
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Hides the cover image so the surface shows. */
    public void hidePreview() {
        playerView.showPreview(false);
    }

    public long getCurrentPosition() {
        return player == null ? resumePosition : player.getCurrentPosition();
    }

    public void addVideoInfoListener(VideoInfoListener listener) {
        setVideoInfoListener(listener);
    }

    public void setVideoInfoListener(VideoInfoListener listener) {
        this.videoInfoListener = listener;
    }

    /** Resumes after onPause. */
    public void onResume() {
        if (player != null && pausedByLifecycle) {
            player.setPlayWhenReady(true);
        }
        pausedByLifecycle = false;
    }

    /** Pauses (activity paused). */
    public void onPause() {
        if (player != null && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
            pausedByLifecycle = true;
        }
    }

    /** Releases the player. */
    public void onDestroy() {
        reset();
        VideoManager.getInstance().clearCurrentController(this);
    }

    /** Stops and releases the player and shows the cover again. */
    public void reset() {
        if (player != null) {
            resumePosition = player.getCurrentPosition();
            player.release();
            player = null;
            if (videoInfoListener != null) {
                videoInfoListener.onPlayStop();
            }
        }
        pausedByLifecycle = false;
        playerView.showPreview(true);
    }

    /** True when back may close the screen (this player has no full-screen mode to leave). */
    public boolean onBackPressed() {
        return true;
    }

    public void setPositionInListView(int position) {
        this.positionInListView = position;
    }

    public int getPositionInListView() {
        return positionInListView;
    }
}
