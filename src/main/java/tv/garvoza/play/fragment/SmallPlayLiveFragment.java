/*
 * Plays a live stream into a small SurfaceView through the process-wide SharedLivePlayer. initData
 * makes this fragment the player's delegate under the class lock and records it in delegateOwner.
 * initView hands the player the surface, and onStart routes the stream URL through a resolved
 * server node before starting play. onDestroy stops play and clears the delegate only if this
 * fragment still owns it, so a newer fragment that has taken the player is left alone. Player
 * state 17 restarts play on liveUrl, and 1203 reports the current node as failed.
 */
package tv.garvoza.play.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.SurfaceView;

import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.util.LogUtil3;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.live.media.LivePlayer;
import tv.garvoza.live.media.SharedLivePlayer;
import tv.garvoza.play.R;
import tv.garvoza.play.audio.data.AudioDataEvent;
import tv.garvoza.play.audio.data.AudioInfoHolder;
import tv.garvoza.play.ngb.ServerAddressResolver;
import tv.garvoza.play.service.GetNGBServer;
import tv.garvoza.play.view.ConnMikeDialog;

public class SmallPlayLiveFragment extends PlayFragment {
    public static String startUpVideoPlayerKey = "isStartUpVideoPlayer";
    private SurfaceView surfaceView;
    private String playUrl;
    private ServerAddressResolver serverResolver;
    // 流地址中到 /live/ 为止的前缀，不带流的key
    private String liveUrlPrefix;
    // 该前缀对应的服务节点列表
    private String[] serverUrls;
    private int screenWidth;
    // 当前持有共享播放器回调的fragment
    private static SmallPlayLiveFragment delegateOwner;

    /**
     * 创建直播播放fragment
     */
    public static SmallPlayLiveFragment newInstance(String url) {
        SmallPlayLiveFragment mSmallPlayLiveFragment = new SmallPlayLiveFragment();
        mSmallPlayLiveFragment.liveUrl = url;
        return mSmallPlayLiveFragment;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_small_play_live;
    }

    @Override
    protected void initData() {
        ConnMikeDialog.setConnMikeState(0);
        serverResolver = new ServerAddressResolver(context);
        // The delegate is replaced under the class lock, so this cannot interleave with an older
        // fragment's onDestroy thread clearing it.
        synchronized (SmallPlayLiveFragment.class) {
        delegateOwner = this;
        SharedLivePlayer.getSharedInstance().setDelegate(new LivePlayer.LivePlayerDelegate() {
            @Override
            public void onEventCallback(int state, String message) {
                handlePlayerState(state);
            }

            @Override
            public void onPlayerWorkingStateCallback(LivePlayer.WorkingStateEvent workingStateEvent, String message) {
            }

            @Override
            public void onLogCallback(int level, String log) {
                LogUtil3.log("播放器回掉日志：" + level + "+" + log);
            }

            @Override
            public void onPlayerAudioDataCallback(byte[] bytes, int size) {
                // 把音频数据发送给订阅者
                EventBus.getDefault().post(new AudioDataEvent(ByteBuffer.wrap(bytes), size));
            }

            @Override
            public void onPlayerAudioInfoCallback(int sampleRate, int channels) {
                AudioInfoHolder.getInstance().setAudioInfo(sampleRate, channels);
            }

            @Override
            public void onPlayerVideoTexCallback(int textureId, int width, int height, byte[] bytes, int size) {
            }

            @Override
            public void onPlayerSeiDataCallback(byte[] bytes, int size) {

            }

            @Override
            public void onPlayerClosed() {
            }
        });
        }
        SharedLivePlayer.getSharedInstance().setLogLevel(1);
        LogUtil3.log("播放器初始化完成");

    }

    @Override
    protected void findView() {
        surfaceView = (SurfaceView) rootView.findViewById(R.id.small_surface_view);
        // Places the surface above the window, so the video draws over the other views in it.
        surfaceView.setZOrderOnTop(true);
    }

    @Override
    protected void initView() {
        screenWidth = ScreenUtil.getDisplayMetrics(context.getApplicationContext()).widthPixels;
        SharedLivePlayer.getSharedInstance().setUIVIew(surfaceView);
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returns early when there is no URL or the shared player has already started. playUrl
        // then stays null, and onDestroy will not stop playback.
        if (TextUtils.isEmpty(liveUrl) || SharedLivePlayer.getSharedInstance().isStart()) {
            return;
        }
        String preparePlayUrl = liveUrl;
        LogUtil3.log("没有折腾之前的地址：" + liveUrl);
        Pattern pattern = Pattern.compile("(http://)\\S+(/live/)");
        Matcher matcher = pattern.matcher(liveUrl);
        if (matcher.find()) {
            liveUrlPrefix = matcher.group(0);
            serverUrls = serverResolver.getServers(liveUrlPrefix);
            if (serverUrls != null && serverUrls.length > 0) {
                // 在 "http://" 之后插入服务节点
                preparePlayUrl = new StringBuilder(liveUrl).insert(7, serverUrls[0] + "/").toString();
            } else {
                // With no known nodes, GetNGBServer is started with the configured play URLs, and
                // this play uses the unmodified URL.
                Intent intent = new Intent(context, GetNGBServer.class);
                intent.putStringArrayListExtra("urls", APPConfigBean.getInstance().getWs_play_urls());
                context.startService(intent);
            }
        }
        playUrl = preparePlayUrl;
        LogUtil3.log("当前播放的流地址：" + playUrl);
        SharedLivePlayer.getSharedInstance().setBufferTime(200);
        SharedLivePlayer.getSharedInstance().startPlay(preparePlayUrl);
    }

    @Override
    public void onDestroy() {
        synchronized (SmallPlayLiveFragment.class) {
            if (delegateOwner == this) {
                SharedLivePlayer.getSharedInstance().setUIVIew(null);
            }
        }
        // The view is detached on the calling thread and stopping runs on a background thread.
        // playUrl is null when onStart never started play, and then playback is left as it is.
        // Nothing is touched when another fragment has since set its delegate.
        Thread thread = new Thread() {
            @Override
            public void run() {
                synchronized (SmallPlayLiveFragment.class) {
                    if (delegateOwner == SmallPlayLiveFragment.this && SharedLivePlayer.getSharedInstance() != null) {
                        if (playUrl != null) {
                            SharedLivePlayer.getSharedInstance().stopPlay();
                        }
                        SharedLivePlayer.getSharedInstance().setDelegate(null);
                        delegateOwner = null;
                    }
                }
            }
        };
        thread.start();
        // The background thread never reads serverResolver, so clearing it here does not affect
        // the stop.
        serverResolver = null;
        super.onDestroy();
    }

    /**
     * The playback controls below are empty. Only stopPlayback acts, and it stops the shared
     * player no matter which fragment owns the delegate.
     */
    @Override
    public void updateLayout(boolean fullScreen, int width, int height) {

    }

    @Override
    public void pausePlay() {

    }

    @Override
    public void setVolume(int volume) {

    }

    @Override
    public void resumePlay() {

    }

    @Override
    public void setMute(boolean mute) {

    }

    public void stopPlayback() {
        SharedLivePlayer.getSharedInstance().stopPlay();
    }

    @Override
    public void releasePlay() {

    }

    /**
     * State 17 restarts from liveUrl, not from the node-rewritten playUrl. State 1203 reports
     * serverUrls[0] for the prefix, and when serverUrls is null or empty the exception is caught
     * and logged. Other codes are only logged.
     */
    public void handlePlayerState(int state) {
        LogUtil3.log("播放器状态码：" + state);
        switch (state) {
            case 17:
                SharedLivePlayer.getSharedInstance().startPlay(liveUrl);
                break;
            case 1203:
                try {
                    if (!TextUtils.isEmpty(liveUrlPrefix) && !TextUtils.isEmpty(serverUrls[0])) {
                        serverResolver.reportFailedServer(liveUrlPrefix, serverUrls[0]);
                    }
                } catch (Exception e) {
                    LogUtil3.error(e.toString());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
