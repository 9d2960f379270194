/*
 * Base class for the player layer in a live room. The host page calls its public methods, and
 * several of them forward along a chain to one empty hook that subclasses override. Screen changes
 * go from onScreenSizeChanged or setFullScreen through onScreenChanged, onFullScreenChanged and
 * setBigViewSize to updateLayout, and stopPlay goes through onRelease to releasePlay. Listener
 * setters store callbacks in protected fields, some under two names at once, for subclasses to
 * call. The host, live bean, like counter and listeners are all null until their setters run.
 */
package tv.garvoza.play.fragment;

import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import com.valvivio.gift.bean.GiftBean;
import tv.garvoza.play.callback.IntValueListener;
import tv.garvoza.play.callback.ModeListener;
import tv.garvoza.play.callback.PlaybackListener;
import tv.garvoza.play.listener.PlayHostCallback;
import tv.garvoza.play.listener.PlayScrollListener;
import tv.garvoza.play.listener.PlayStateListener;

/**
 * 直播间里的播放层（直播、回放、连麦、小窗）。
 * 播放页调用的方法默认转给子类各自实现的同义方法。
 */
public abstract class PlayFragment extends BaseFragment {

    /**
     * 横向滑动（清屏）
     */
    public interface SlideListener {

        void onSlideStart();

        /**
         * offset is the scroll offsetY, passed on unchanged when the listener comes from
         * setScrollListener.
         */
        void onSlide(int offset);

        void onSlideEnd();
    }

    protected LiveBean liveBean;
    /** 直播拉流地址 */
    protected String streamUrl;
    /** 实际播放的地址 */
    protected String playUrl;
    protected String liveUrl;
    /** 进入时展示的小礼物 */
    protected GiftBean currentGift;
    /**
     * Only written by toggleSendMsgLayout; this class never reads it.
     */
    protected boolean sendMsgLayoutVisible = true;

    /**
     * Null until setHost runs.
     */
    protected PlayHostCallback host;
    /**
     * bindListener sets it together with clickListener, so both always hold the same object.
     */
    protected View.OnClickListener rootClickListener;
    /** The replay's name for rootClickListener */
    protected View.OnClickListener clickListener;
    protected ModeListener modeListener;
    /** 播放状态码（17 开始、19 播放中、21 出错...） */
    protected IntValueListener playStateListener;
    /** The replay's name for playStateListener */
    protected IntValueListener eventListener;
    protected PlayStateListener stateListener;
    protected PlaybackListener touchListener;
    protected SlideListener slideListener;

    @Override
    protected String setTitle() {
        return null;
    }

    public void setHost(PlayHostCallback host) {
        this.host = host;
    }

    public void setLiveBean(LiveBean liveBean) {
        this.liveBean = liveBean;
    }

    public LiveBean getLiveBean() {
        return liveBean;
    }

    /** 点击播放区域（点赞、显示隐藏控件） */
    public void bindListener(View.OnClickListener listener) {
        // Before rootView is built, the listener is only stored in the two fields.
        rootClickListener = listener;
        clickListener = listener;
        if (rootView != null) {
            rootView.setOnClickListener(listener);
        }
    }

    /** 本场点赞数（聊天区计数） */
    protected AtomicInteger likeCounter;

    /**
     * Keeps the caller's AtomicInteger itself, so both sides update one shared count.
     */
    public void setLikeCounter(AtomicInteger counter) {
        likeCounter = counter;
    }

    public void setLikeClickListener(View.OnClickListener listener) {
        // Same as bindListener, so the like tap and the general tap share one listener.
        bindListener(listener);
    }

    public void setModeListener(ModeListener listener) {
        modeListener = listener;
    }

    public void setStatusListener(IntValueListener listener) {
        // Both fields get the same listener, so code that reads either name reaches it.
        playStateListener = listener;
        eventListener = listener;
    }

    public void setPlayStateListener(PlayStateListener listener) {
        stateListener = listener;
    }

    public void setTouchListener(PlaybackListener listener) {
        touchListener = listener;
    }

    /**
     * 轮播直播间的上下滑动，按横向滑动的事件转发
     */
    public void setScrollListener(final PlayScrollListener listener) {
        // Maps the three scroll callbacks one to one onto SlideListener, with the offset passed
        // unchanged; a null listener clears slideListener.
        slideListener = listener == null ? null : new SlideListener() {
            @Override
            public void onSlideStart() {
                listener.onScrollStart();
            }

            @Override
            public void onSlide(int offset) {
                listener.onScroll(offset);
            }

            @Override
            public void onSlideEnd() {
                listener.onScrollEnd();
            }
        };
    }

    public void showControls(boolean visible) {
        setControlsVisible(visible);
    }

    public void hideControls(boolean hide) {
        // hideControls(true) is the same call as showControls(false); both end in
        // setControlsVisible.
        setControlsVisible(!hide);
    }

    /**
     * Empty hook where subclasses show or hide their controls.
     */
    public void setControlsVisible(boolean visible) {
    }

    public void onScreenSizeChanged(boolean fullScreen, int width, int height) {
        // Both screen entry points join here and reach updateLayout through three more calls.
        onScreenChanged(fullScreen, width, height);
    }

    public void setFullScreen(boolean fullScreen, int width, int height) {
        onScreenChanged(fullScreen, width, height);
    }

    public void onScreenChanged(boolean fullScreen, int width, int height) {
        onFullScreenChanged(fullScreen, width, height);
    }

    public void onFullScreenChanged(boolean fullScreen, int width, int height) {
        setBigViewSize(fullScreen, width, height);
    }

    public void setBigViewSize(boolean fullScreen, int width, int height) {
        updateLayout(fullScreen, width, height);
    }

    /**
     * End of the screen-size chain; empty here.
     */
    public void updateLayout(boolean fullScreen, int width, int height) {
    }

    public void toggleSendMsgLayout(boolean show) {
        sendMsgLayoutVisible = show;
    }

    // 录屏上传

    public void onUploadStart() {
    }

    public void setUploadProgress(int progress) {
        // Forwards to the onUploadProgress hook.
        onUploadProgress(progress);
    }

    public void onUploadProgress(int progress) {
    }

    public void onUploadFinish() {
        // Forwards to the onUploadEnd hook.
        onUploadEnd();
    }

    public void onUploadEnd() {
    }

    public void onUploadCanceled(boolean hasFinished) {
    }

    public void setRecording(boolean recording) {
        // Forwards to the setRecordAudio hook.
        setRecordAudio(recording);
    }

    public void setRecordAudio(boolean record) {
    }

    // 播放控制

    public void resumePlay() {
    }

    public void pausePlay() {
    }

    public void stopPlay() {
        // Overriding any link of stopPlay, onRelease or releasePlay changes what the later links
        // receive.
        onRelease();
    }

    public void onRelease() {
        releasePlay();
    }

    public void releasePlay() {
    }

    public void setVolume(int volume) {
    }

    public void setMute(boolean mute) {
    }

    /** 轮播切换主播 */
    public void onAnchorSwitch() {
        // Switching anchors stops the current stream through the same release chain.
        stopPlay();
    }

    /**
     * Empty hooks for live start, end and error.
     */
    public void onLiveStart() {
    }

    public void onLiveEnd() {
    }

    public void onLiveError() {
    }
}
