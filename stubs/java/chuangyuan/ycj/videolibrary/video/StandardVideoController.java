// Stand-in for the videolibrary fork's StandardVideoController (chuangyuan.ycj.videolibrary), on ExoPlayer 2.14.2.
package chuangyuan.ycj.videolibrary.video;

import android.app.Activity;

import chuangyuan.ycj.videolibrary.listener.VideoInfoListener;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

/** A list-row player; a second listener follows the row it is bound to. */
public class StandardVideoController extends ExoUserPlayer {

    private VideoInfoListener itemPlayListener;
    private VideoInfoListener infoListener;

    public StandardVideoController(Activity activity, MediaSourceBuilder builder, VideoPlayerView playerView) {
        super(activity, builder, playerView);
        super.setVideoInfoListener(new VideoInfoListener() {
            @Override
            public void onPlayStart(long currentPosition) {
                if (infoListener != null) {
                    infoListener.onPlayStart(currentPosition);
                }
                if (itemPlayListener != null) {
                    itemPlayListener.onPlayStart(currentPosition);
                }
            }

            @Override
            public void onLoadingChanged() {
                if (infoListener != null) {
                    infoListener.onLoadingChanged();
                }
                if (itemPlayListener != null) {
                    itemPlayListener.onLoadingChanged();
                }
            }

            @Override
            public void onPlayerError(com.google.android.exoplayer2.ExoPlaybackException e) {
                if (infoListener != null) {
                    infoListener.onPlayerError(e);
                }
                if (itemPlayListener != null) {
                    itemPlayListener.onPlayerError(e);
                }
            }

            @Override
            public void onPlayEnd() {
                if (infoListener != null) {
                    infoListener.onPlayEnd();
                }
                if (itemPlayListener != null) {
                    itemPlayListener.onPlayEnd();
                }
            }

            @Override
            public void onPlayStop() {
                if (infoListener != null) {
                    infoListener.onPlayStop();
                }
                if (itemPlayListener != null) {
                    itemPlayListener.onPlayStop();
                }
            }

            @Override
            public void onPlayStateChanged(boolean isPlaying) {
                if (infoListener != null) {
                    infoListener.onPlayStateChanged(isPlaying);
                }
                if (itemPlayListener != null) {
                    itemPlayListener.onPlayStateChanged(isPlaying);
                }
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                if (infoListener != null) {
                    infoListener.onPlaybackStateChanged(state);
                }
                if (itemPlayListener != null) {
                    itemPlayListener.onPlaybackStateChanged(state);
                }
            }
        });
    }

    @Override
    public void setVideoInfoListener(VideoInfoListener listener) {
        this.infoListener = listener;
    }

    public void setItemPlayListener(VideoInfoListener listener) {
        this.itemPlayListener = listener;
    }
}
