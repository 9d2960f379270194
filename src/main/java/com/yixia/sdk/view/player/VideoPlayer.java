/*
 * RelativeLayout wrapping a FullVideoView that sizes the video for the ad type, plays a URL or
 * local path and relays MediaPlayer events to a PlayerCallback. Sizing happens once in the
 * constructor, so later setAdType or setAdSize calls do not resize the view. setmPlayerCallBack
 * must be called before playVideo or any player event, since those call the callback without a
 * null check.
 */
package com.yixia.sdk.view.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.yixia.base.stats.EventReporter;
import com.yixia.sdk.manager.AdManager.AdType;
import com.yixia.sdk.model.AdSize;
import com.yixia.sdk.view.FullVideoView;
import com.yixia.base.log.Logger;
import com.yixia.util.ScreenUtils;

public class VideoPlayer extends RelativeLayout {

    private Context context;

    private AdType adType;

    private AdSize adSize;

    protected FullVideoView videoView;
    /**
     * Static, so each new player's init replaces the handler seen by every instance; new Handler()
     * binds to the Looper of the constructing thread.
     */
    protected static Handler uiHandler;
    protected int videoWidth;
    protected int videoHeight;

    private String eventId;
    private PlayerCallback playerCallback;

    public VideoPlayer(Context context, AdType type, AdSize s) {
        super(context);
        this.context = context;
        adType = type;
        adSize = s;
        init();
    }

    private void init() {
        uiHandler = new Handler();
        setupView();
    }

    private void setupView() {
        videoView = new FullVideoView(context);

        // Splash ads fill the screen width and keep the ad size's aspect ratio; other types use a
        // 16:9 box at screen width.
        if (adType == AdType.SPLASH) {
            if (adSize != null) {
                // adSize可能为空
                videoWidth = ScreenUtils.getScreenWidth(context);
                // Multiplying before dividing keeps precision: a 1080-wide screen with a 640x960
                // ad size gives 1080*960/640 = 1620, which is then capped to the screen height if
                // taller.
                videoHeight = (ScreenUtils.getScreenWidth(context) * adSize.height / adSize.width);
                if (videoHeight > ScreenUtils.getScreenHeight(context)) {
                    videoHeight = ScreenUtils.getScreenHeight(context);
                }
            } else {

                // Without an ad size the splash video takes the whole screen.
                videoWidth = ScreenUtils.getScreenWidth(context);
                videoHeight = ScreenUtils.getScreenHeight(context);
            }
        } else {
            videoWidth = ScreenUtils.getScreenWidth(context);
            // Width is divided by 16 before multiplying by 9, so 1080 gives 67*9 = 603 rather than
            // 607.
            videoHeight = videoWidth / 16 * 9;
        }

        videoView.setVideoHeight(videoHeight);
        videoView.setVideoWidth(videoWidth);

        bindListeners();
        addView(videoView);
    }

    private void bindListeners() {
        videoView.setOnCompletionListener(completionListener);
        // The prepared listener only installs the info listener, so buffering and rendering events
        // are handled only once the player is prepared.
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnErrorListener(errorListener);
    }

    private void pauseVideo() {
        videoView.pause();
    }

    private void pauseVideoForInfo() {
        pauseVideo();
    }

    public void stopVideo() {
        if (videoView != null) {
            videoView.pause();
            videoView.stopPlayback();
        }
    }

    /**
     * 播放视频
     */
    public void playVideo(String videourl) {

        if (TextUtils.isEmpty(videourl)) {
            return;
        }

        // Any string starting with http, which covers https, goes through setVideoURI; anything
        // else, such as a file path, goes to setVideoPath.
        if (videourl.startsWith("http") || videourl.startsWith("https")) {
            videoView.setVideoURI(Uri.parse(videourl));
        } else {
            videoView.setVideoPath(videourl);
        }

        videoView.setVisibility(View.VISIBLE);
        videoView.start();
        // onVideoStart fires as soon as start is requested, before the first frame renders.
        playerCallback.onVideoStart();
        // The tag must be null or an Integer; null means position 0, otherwise playback jumps to
        // that position after start.
        Integer seekToTime =  getTag()!=null ? (Integer) getTag():0;
        videoView.seekTo(seekToTime);
    }


    /**
     * Sends eventId with value 0 to EventReporter; called on every completion.
     */
    public void reportEvent() {
        EventReporter.getInstance().report(eventId, 0);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public PlayerCallback getPlayerCallBack() {
        return playerCallback;
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    public void setAdType(AdType type) {
        adType = type;
    }

    public void setmPlayerCallBack(PlayerCallback b) {
        playerCallback = b;
    }

    // ****************** Callbacks ****************** //

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            reportEvent();
            playerCallback.onVideoComplete();
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.setOnInfoListener(infoListener);
        }
    };

    // if there isn't any video source(like connection fail)
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            playerCallback.onVideoError();
            return true;
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Stays true for buffering, ignored info codes and error codes; only rendering start
            // and unlisted codes return false.
            boolean handled = true;
            Logger.log("VideoPlayer" , "OnInfoListener  "+ what + "   " +extra);
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    // Buffering start pauses the view. Buffering end resumes playback.
                    pauseVideoForInfo();
                    break;

                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    // Resumes the playback paused when buffering started.
                    videoView.start();
                    break;

                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    playerCallback.onVideoLoaded();// 视频缓存完成视频开始
                    playerCallback.onVideoPlaying();
                    // Reported as unhandled even though both callbacks ran.
                    handled = false;
                    break;

                case MediaPlayer.MEDIA_INFO_UNKNOWN:
                    break;

                case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING: // Packet out of order;
                case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    break;

                // Any code equal to one of these error constants is treated as a playback failure.
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED: // 服务器失败
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:// 文件不适合播放

                case MediaPlayer.MEDIA_ERROR_IO:
                case MediaPlayer.MEDIA_ERROR_MALFORMED: // 比特流不符合相关编解码标准或文件规范
                case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:// 网络超时，可能因为数据太多却超出网络的能力
                    playerCallback.onVideoError();
                    break;
                default:
                    handled = false;
                    break;
            }
            return handled;
        }

    };
}
