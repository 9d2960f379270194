/*
 * Plays one live stream on the shared player and manages the viewer controls around it. The
 * controls cover the video layout for wide sources and both orientations, private chat, small
 * gifts, recording upload progress and conn-mike requests. newInstance stores the bean and stream
 * URL, initData installs the player delegate, findView and initView bind and size the views, and
 * setListener wires input. onStart resolves the URL and starts SharedLivePlayer, and onRelease
 * stops it and drops references. Player events come back through the delegate into
 * handlePlayerState, which maps player codes to the codes passed to playStateListener. Conn-mike
 * state lives in a static field on ConnMikeDialog, so every instance shares it; initData resets it
 * and toggleConnMike flips it.
 */
package tv.garvoza.play.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.yixia.base.log.LogUtil;
import com.yixia.base.util.ToastUtil;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.PreferenceHelper;
import com.valvivio.gift.bean.GiftBean;

import org.greenrobot.eventbus.EventBus;

import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.util.LogUtil3;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.base.util.ViewAnimUtil;
import tv.garvoza.live.media.LivePlayer;
import tv.garvoza.live.media.SharedLivePlayer;
import tv.garvoza.play.R;
import tv.garvoza.play.audio.data.AudioDataEvent;
import tv.garvoza.play.audio.data.AudioInfoHolder;
import tv.garvoza.play.bean.MoreMikeLiveRequestBean;
import tv.garvoza.play.callback.ModeListener;
import tv.garvoza.play.callback.PlayViewProvider;
import tv.garvoza.play.ngb.ServerAddressResolver;
import tv.garvoza.play.reflex.analytics.StatisticsReporter;
import tv.garvoza.play.reflex.privatechat.view.LiveChatButton;
import tv.garvoza.play.service.GetNGBServer;
import tv.garvoza.play.service.ImServiceManager;
import tv.garvoza.play.util.FeatureSwitch;
import tv.garvoza.play.util.GiftManager;
import tv.garvoza.play.view.BaseDialogView;
import tv.garvoza.play.view.ConnMikeDialog;
import tv.garvoza.play.view.KingCardConfirmDialog;
import tv.garvoza.play.view.RecordSyntheticView;
import tv.garvoza.play.view.SmallGiftView;

/**
 * 开播播放器
 */

public class PlayLiveFragment extends PlayFragment{
    /**
     * Tag for the player's log callback, the state-code log and the URL rewrite logs.
     */
    private static String logTag = "LiveVideo";
    /**
     * Preference key read as a long when the connect button is tapped; any stored value above 1
     * blocks the request with a toast.
     */
    public static String startUpVideoPlayerKey = "isStartUpVideoPlayer";
    /** 打开着的观看页数 */
    public static final String OPEN_COUNT_KEY = "play_open_count";
    /** 打开着的轮播直播间数 */
    public static final String LIVE_COUNT_KEY = "play_live_count";

    //视频画面
    private SurfaceView surfaceView;
    /**
     * 发消息部分控件
     */
    private View sendMsgLayout;
    /**
     * Resolved URL that onStart hands to the player; it stays null when onStart skipped playback,
     * and onRelease then leaves the shared player running.
     */
    private String playUrl;
    //缩放按钮
    private ImageButton zoomButton;
    //悬浮按钮
    private ImageButton overlayButton;
    //聊天按钮
    LiveChatButton chatButton;
    /**
     * Outer listener that receives unread-count changes forwarded from chatButton; while it is
     * null those changes are dropped.
     */
    LiveChatButton.UnReadChangeListener unReadChangeListener;
    //连线按钮
    public ImageButton connAnchorsButton;
    /**
     * Shown only on API 21+ with play_type 0, hidden in landscape, and used to display upload
     * progress.
     */
    public RecordSyntheticView recordSyntheticView;
    //屏幕宽
    private int screenWidth;
    //底座地址解析
    private ServerAddressResolver urlResolver;
    //源url
    private String sourceUrl;
    /**
     * Server entries returned by urlResolver for sourceUrl; only the first entry is used, both to
     * rewrite the play URL and for the report on state 1002.
     */
    private String[] resolvedUrls;
    /**
     * Built anew on each requestConnectMike call that reaches the dialog step; toggleConnMike and
     * refreshMikeDialog dereference it, so that call must come first.
     */
    private ConnMikeDialog connMikeDialog;
    /**
     * Copied from liveBean in initData and may be null, as annotated.
     */
    @Nullable
    private String scid;
    /**
     * 送礼物部分控件
     */
    private SmallGiftView smallGiftView;
    /**
     * Faded together with sendMsgLayout in setControlsVisible, where it is used without a null
     * check, so findView must have run first.
     */
    private View chatBottomBg;

    /**
     * Sets fields directly on the new instance, copying the bean's play URL into streamUrl so
     * onStart and the state-17 restart read it without going back to the bean.
     */
    public static PlayLiveFragment newInstance(LiveBean liveBean, PlayViewProvider mikeContainerProvider) {
        PlayLiveFragment playLiveFragment = new PlayLiveFragment();
        playLiveFragment.liveBean = liveBean;
        playLiveFragment.streamUrl = liveBean.getPlayurl();
        playLiveFragment.mikeContainerProvider = mikeContainerProvider;
        return playLiveFragment;
    }

    @Override
    protected int onCreateView(){
        return R.layout.fragment_play_live;
    }

    @Override
    protected void initData() {
        // Resets the static conn-mike state shared by all instances, so a newly opened room starts
        // out not applied.
        ConnMikeDialog.setConnMikeState(0);
        //底座地址解析
        urlResolver = new ServerAddressResolver(context);
        //当前播放流的scid
        scid = liveBean.getScid();
        //创建播放器
        SharedLivePlayer.getSharedInstance().setDelegate(new LivePlayer.LivePlayerDelegate() {
            // The shared player holds one delegate, so these callbacks reach this fragment only
            // until another setDelegate call or onRelease replaces it.
            @Override
            public void onPlayerAudioInfoCallback(int i, int i1) {
                // Passes both integers unchanged to the AudioInfoHolder singleton.
                AudioInfoHolder.getInstance().setAudioInfo(i,i1);
            }

            @Override
            public void onPlayerClosed() {

            }

            @Override
            public void onLogCallback(int i, String s) {
                LogUtil.log(logTag, i + " " + s);
            }

            @Override
            public void onPlayerAudioDataCallback(byte[] data, int size) {
                // ByteBuffer.wrap shares the player's array instead of copying it; the size
                // travels separately in the event.
                EventBus.getDefault().post(new AudioDataEvent(ByteBuffer.wrap(data), size));
            }

            @Override
            public void onPlayerVideoTexCallback(int i, int i1, int i2, byte[] bytes, int i3) {

            }

            @Override
            public void onPlayerSeiDataCallback(byte[] bytes, int i) {

            }

            @Override
            public void onEventCallback(int i, String s) {
                // Only the event code is used; the message string is ignored.
                handlePlayerState(i);
            }

            @Override
            public void onPlayerWorkingStateCallback(LivePlayer.WorkingStateEvent workingStateEvent, String s) {

            }
        });
        SharedLivePlayer.getSharedInstance().setLogLevel(1);
        LogUtil3.log(logTag, "播放初始化");
    }

    @Override
    protected void findView(){
        surfaceView = (SurfaceView) rootView.findViewById(R.id.surface_view);
        sendMsgLayout = rootView.findViewById(R.id.send_msg_layout);
        //聊天按钮
        chatButton = (LiveChatButton) rootView.findViewById(R.id.unReadMessageCount);
        //连线按钮
        connAnchorsButton = (ImageButton) rootView.findViewById(R.id.btn_conn_anchors);
        recordSyntheticView = (RecordSyntheticView) rootView.findViewById(R.id.record_synthetic_view);
        //聊天底栏背景
        chatBottomBg = rootView.findViewById(R.id.view_bg_chat_buttom);
        //是否支持私聊
        if(!FeatureSwitch.privateChatEnabled || liveBean.getPlay_type() == 1 || liveBean.getSource().equals("10018")){
            // INVISIBLE keeps the button's layout space. It is hidden when the feature switch is
            // off, play_type is 1 or the source equals "10018".
            chatButton.setVisibility(View.INVISIBLE);
        }
        //小礼物
        smallGiftView = (SmallGiftView) rootView.findViewById(R.id.btn_send_small_gift);
    }

    @Override
    protected void initView() {
        // Width is read once here, in the orientation current at that moment; onScreenChanged
        // later reuses it as the landscape height.
        screenWidth = ScreenUtil.getDisplayMetrics(context.getApplicationContext()).widthPixels;
        // Binds the shared player's output to this fragment's surface; onRelease unbinds it.
        SharedLivePlayer.getSharedInstance().setUIVIew(surfaceView);
        // Only wide or square sources are resized; tall sources keep the layout's default surface
        // size.
        if(liveBean.getWidth() >= liveBean.getHeight()){
            setVideoSize(liveBean.getWidth(), liveBean.getHeight());
        }
        //连屏按钮
        if(liveBean.getLivetype() == 1){
            // The connect button appears only when livetype is 1.
            connAnchorsButton.setVisibility(View.VISIBLE);
        } else {
            connAnchorsButton.setVisibility(View.GONE);
        }
        //录制控件
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && liveBean.getPlay_type() == 0){
            // Recording needs API 21+ and play_type 0; onConfigurationChanged applies the same
            // test when returning to portrait.
            recordSyntheticView.setVisibility(View.VISIBLE);
        }
        //小礼物控件
        showSmallGift(currentGift);
    }

    @Override
    protected void setListener() {
        rootView.setOnClickListener(rootClickListener);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            // X of the last ACTION_DOWN, kept across calls of this listener.
            float startX ;
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // True only for a swipe ACTION_UP, which keeps that UP from the view's click
                // handling, so a swipe does not also fire rootClickListener. DOWN and MOVE return
                // false, so the clickable view still receives the gesture.
                boolean isNext = false;
                // With no slideListener every event passes through unconsumed.
                if (slideListener != null) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = motionEvent.getX();
                            slideListener.onSlideStart();
                            break;
                        case MotionEvent.ACTION_UP:
                            // In landscape no swipe counts: the slide ends and the UP is not
                            // consumed.
                            if(isLandscape()){
                                slideListener.onSlideEnd();
                                break;
                            }
                            float endX = motionEvent.getX();
                            float diff = endX - startX;
                            // Horizontal travel beyond 200 px either way counts as a swipe. DOWN
                            // at x=500 and UP at x=250 gives diff -250, so onSlideEnd fires and
                            // the UP is consumed. A diff of -150 calls nothing on UP, so the
                            // listener saw only onSlideStart and onSlide.
                            if (diff < -200.0F) {
                                //向左滑动
                                slideListener.onSlideEnd();
                                isNext = true;
                            } else if (diff > 200.0F) {
                                //向右滑动
                                slideListener.onSlideEnd();
                                isNext = true;
                            }

                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Reports the running offset from the DOWN point, truncated to int.
                            slideListener.onSlide((int) (motionEvent.getX() - startX));
                            break;
                    }
                }
                return isNext;
            }
        });
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LiveChatButton) v).setTipsNumber(0);
                // The tip count is cleared first, even when no outer listener is set.
                if(chatClickListener != null){
                    chatClickListener.onClick(v);
                }
            }
        });

        chatButton.setUnReadChangeListener(new LiveChatButton.UnReadChangeListener() {
            @Override
            public void onUnReadChanged(int count) {
                if(unReadChangeListener != null){
                    unReadChangeListener.onUnReadChanged(count);
                }
            }
        });

        connAnchorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: isblack blocks; a can_linkmic of 0 with a message shows
                // that message; then the preference check. A can_linkmic of 0 with a null message
                // falls through to the later checks.
                if(liveBean.getIsblack() == 1){
                    ToastUtil.show(context, "由于主播的权限设置，无法使用此功能！");
                } else if(liveBean.getCan_linkmic() == 0 && liveBean.getMsg_linkmic() != null){
                    ToastUtil.show(context, liveBean.getMsg_linkmic());
                } else {
                    long isStartVideoPlay = PreferenceHelper.getInstance().getLong(startUpVideoPlayerKey, 0L);
                    if(isStartVideoPlay > 1){
                        ToastUtil.show(context, "请先关闭其他播放器！");
                    } else {
                        requestConnectMike();
                    }
                }
            }
        });
        //小礼物
        smallGiftView.setOnSmallGiftViewListener(new SmallGiftView.OnGiftClickListener(){
            @Override
            public void onClick(GiftManager.GiftActionListener actionListener) {
                // Sends through the GiftManager singleton with the application context; the result
                // goes to the view's own actionListener.
                GiftManager.getInstance().sendGift(liveBean, context.getApplicationContext(), actionListener);
            }
        }, liveBean);
    }


    /**
     * Set from outside; chatButton's click handler calls it after clearing the tip count.
     */
    View.OnClickListener chatClickListener;

    public void setChatClickListener(View.OnClickListener chatClickListener) {
        this.chatClickListener = chatClickListener;
    }

    /**
     * Sets the same field as setChatClickListener; both names assign one listener.
     */
    public void setMessageClickListener(View.OnClickListener chatClickListener) {
        setChatClickListener(chatClickListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skips when there is no URL or the shared player is already started, so a running stream
        // is not restarted and playUrl stays null.
        if(!TextUtils.isEmpty(streamUrl) && !SharedLivePlayer.getSharedInstance().isStart()){
            playUrl = resolvePlayUrl(streamUrl);
            SharedLivePlayer.getSharedInstance().setBufferTime(200);
            SharedLivePlayer.getSharedInstance().startPlay(playUrl);
        }

    }

    /**
     * Time in ms of the last state 1000; state 1205 logs the time elapsed since then.
     */
    private long startTime = 0;
    private String resolvePlayUrl(String playUrl){
        String result = playUrl;
        Pattern pattern = Pattern.compile("(http://)\\S+(/live/)");
        Matcher matcher = pattern.matcher(streamUrl);
        if (matcher.find()) {
        /*取出第一段网址*/
            sourceUrl = matcher.group(0);
            // sourceUrl and resolvedUrls are kept for the report made when state 1002 arrives.
            resolvedUrls = urlResolver.resolve(sourceUrl);
            if (resolvedUrls != null && resolvedUrls.length > 0) {
               StringBuilder sb = new StringBuilder(streamUrl);
                result = sb.insert(7, resolvedUrls[0]+"/").toString();
            } else {
                //当前进入直播间的拉流地址的底座，初始化底座地址
                Intent intent = new Intent(context, GetNGBServer.class);
                // With no resolved entry, GetNGBServer is started with the configured ws_play_urls
                // list, and this call still returns the unchanged URL.
                intent.putStringArrayListExtra("urls", APPConfigBean.getInstance().getWs_play_urls());
                context.startService(intent);
            }
        }
        LogUtil3.log(logTag, "源播放地址是：" + playUrl);
        LogUtil3.log(logTag, "替换后播放地址是：" + result);
        return result;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRelease(){
        // chatButton is released without a check, so onRelease relies on findView having run.
        chatButton.release();
        // Only a fragment that started playback in onStart stops the shared player and detaches
        // its surface and delegate.
        if(playUrl != null && SharedLivePlayer.getSharedInstance() != null){
            SharedLivePlayer.getSharedInstance().stopPlay();
            SharedLivePlayer.getSharedInstance().setUIVIew(null);
            SharedLivePlayer.getSharedInstance().setDelegate(null);
            LogUtil3.log("播放器销毁");
        }
        urlResolver = null;
        // After this the gift methods see null and do nothing.
        if(smallGiftView != null){
            smallGiftView.unregisterEventBus();
            smallGiftView = null;
        }
        if(mikeContainerProvider != null){
            mikeContainerProvider = null;
        }
    }

    @Override
    public void setControlsVisible(boolean controlsVisible){
        // Both views receive the same 200 argument; only sendMsgLayout is null-checked.
        if(sendMsgLayout != null){
            ViewAnimUtil.animateVisibility(sendMsgLayout, controlsVisible, 200);
        }
        ViewAnimUtil.animateVisibility(chatBottomBg, controlsVisible, 200);
    }

    @Override
    public void onScreenChanged(boolean isLandscape, int width, int height) {
        if (isLandscape) {
            FrameLayout.LayoutParams layoutParams = null;
            int land_width = screenWidth;
            // screenWidth, read in initView, becomes the height and the width follows the aspect
            // ratio. A 1280x720 source on a 1080 px screen gives scale 0.5625 and max_width 1920,
            // so the surface is 1920x1080, centred.
            float scale = liveBean.getHeight() / (float)liveBean.getWidth();
            int max_width = (int) (land_width / scale);

            layoutParams=new FrameLayout.LayoutParams(max_width, land_width);
            layoutParams.gravity = Gravity.CENTER;
            surfaceView.setLayoutParams(layoutParams);
            if (zoomButton != null) {
                // The zoom button goes 50 dp above that height, right-aligned, and switches to the
                // close icon.
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = screenWidth - DensityUtil.dip2px(context, 50);
                layoutParams.gravity = Gravity.RIGHT;
                zoomButton.setLayoutParams(layoutParams);
                zoomButton.setImageResource(R.drawable.btn_zoom_close_n);
                zoomButton.setLayoutParams(layoutParams);
            }
        } else {
            // Back in portrait the surface is sized again; tall sources stay as they are because
            // setVideoSize returns early for them.
            setVideoSize(liveBean.getWidth(), liveBean.getHeight());
            if (overlayButton != null) {
                ((FrameLayout) rootView).removeView(overlayButton);
            }
        }
    }

    /**
     * Maps player codes to playStateListener codes: 1205 gives 17, 1100, 1101 and 1000 give 19,
     * and 1105 gives 21. 1002 and 17 trigger actions instead, and any other code is ignored.
     * playStateListener must be set before the first mapped event arrives.
     */
    public void handlePlayerState(int playerState){
        LogUtil3.log(logTag, "播放器返回状态码" + playerState);
        switch (playerState){
            case 1205:
                LogUtil.log(logTag, "time:" + (System.currentTimeMillis() - startTime));
                playStateListener.onPlayState(17);
                break;
            case 1100:
            case 1101:
                playStateListener.onPlayState(19);
                break;
            case 1105:
                playStateListener.onPlayState(21);
                break;
            case 1000:
                // Starts the timer that state 1205 reads.
                startTime = System.currentTimeMillis();
                playStateListener.onPlayState(19);
                break;
            case 1002:
                //上报解析后的播放服务器
                try{
                    // Reports the first resolved entry for sourceUrl only when both are non-empty;
                    // any exception is caught and dropped so event handling continues.
                    if(resolvedUrls != null && resolvedUrls.length > 0 && !TextUtils.isEmpty(sourceUrl) && !TextUtils.isEmpty(resolvedUrls[0])){
                        urlResolver.updateServer(sourceUrl, resolvedUrls[0]);
                    }
                } catch (Exception e){

                }
                break;
            case 17:
                // Restarts with the raw streamUrl, not the resolved playUrl.
                SharedLivePlayer.getSharedInstance().startPlay(streamUrl);
                break;
            default:
                break;
        }
    }

    /**
     * Fits a wide source to the full screen width below a 118 dp top margin and switches the chat,
     * unread and share buttons to their alternate icons. The guard reads the arguments, but the
     * height comes from liveBean. A 1280x720 source on a 1080 px screen gives 720*1080/1280 = 607
     * px after integer division.
     */
    private void setVideoSize(int width, int height){
        // width <= 0 also keeps the division by liveBean's width from running on zero, since both
        // callers pass liveBean's own size.
        if(width < height || width <= 0){
            return;
        }
        int video_width = screenWidth;
        int max_height = liveBean.getHeight() * video_width / liveBean.getWidth();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(video_width, max_height);
        layoutParams.topMargin = DensityUtil.dip2px(context, 118);
        surfaceView.setLayoutParams(layoutParams);
        // modeListener receives the argument size and must be set before this runs.
        modeListener.onVideoSizeChanged(width, height);
        ImageButton chatButton = (ImageButton) rootView.findViewById(R.id.btn_chat);
        chatButton.setImageResource(R.drawable.btn_play_chat_stroke);
        LiveChatButton unReadMessageCount = (LiveChatButton) rootView.findViewById(R.id.unReadMessageCount);
        unReadMessageCount.setIconForBlackBackground();
        ImageButton shareButton = (ImageButton) rootView.findViewById(R.id.btn_share);
        shareButton.setImageResource(R.drawable.btn_play_share_stroke);
        recordSyntheticView.adaptWideVideo();
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the zoom button 50 dp above the video's bottom edge: 118 dp plus the video height
        // minus 50 dp.
        layoutParams.topMargin = DensityUtil.dip2px(context, 118) + max_height - DensityUtil.dip2px(context, 50);
        layoutParams.gravity = Gravity.RIGHT;
        // The zoom button is created and added to rootView on the first call only; later calls
        // just move it and reset its icon. rootView must be a FrameLayout.
        if (zoomButton == null) {
            zoomButton = new ImageButton(context);
            zoomButton.setKeepScreenOn(true);
            zoomButton.setBackgroundResource(0);
            zoomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the requested orientation is not landscape the tap asks for NORMAL mode,
                    // otherwise LEFT mode.
                    if (context.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        modeListener.switchMode(ModeListener.Mode.NORMAL);
                    } else {
                        modeListener.switchMode(ModeListener.Mode.LEFT);
                    }
                }
            });
            ((FrameLayout) rootView).addView(zoomButton);
        }
        zoomButton.setImageResource(R.drawable.btn_zoom_open_n);
        zoomButton.setLayoutParams(layoutParams);
    }


    /**功能：发起或取消连线
     * 描述:
     */
    public void requestConnectMike(){
        // More than one play fragment in the provider only shows the in-progress toast.
        if(mikeContainerProvider != null && mikeContainerProvider.getPlayFragments().size() > 1) {
            ToastUtil.show(context, "您正在连线中...");
        } else {
            // On API 23+ both CAMERA and RECORD_AUDIO must be granted. If either is missing, both
            // are requested with code 101 and no dialog opens in this call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) !=
                            PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 101);
            } else {
                // Without a provider container nothing is shown.
                if(mikeContainerProvider != null && mikeContainerProvider.getDialogContainer() != null) {
                    // refreshMikeDialog sets the new dialog's label from the static state before
                    // it is shown.
                    connMikeDialog = new ConnMikeDialog(context);
                    refreshMikeDialog();
                    connMikeDialog.setListener(new ConnMikeDialog.ConnMikeListener() {
                        @Override
                        public void onClick(int index) {
                            // isblack blocks. Applying from state 0 while the "KingRecord"
                            // preference equals 1 first needs confirmation in
                            // KingCardConfirmDialog; every other case toggles at once.
                            if(liveBean.getIsblack() == 1){
                                ToastUtil.show(context, "由于主播的权限设置，无法使用此功能");
                            }else if(ConnMikeDialog.getConnMikeState() == 0 &&
                                    PreferenceHelper.getInstance().getLong("KingRecord", 0L) == 1){
                                new KingCardConfirmDialog(getActivity()).setMessage("大王卡服务无法支持直播连" + "\n" + "线，将会产生流量费用").setNegativeButton("取消", null).setPositiveButton("继续连线", new View.OnClickListener(){
                                    @Override
                                    public void onClick(View view) {
                                        toggleConnMike();
                                    }
                                }).show();
                            } else {
                                toggleConnMike();
                            }
                        }
                    });
                    connMikeDialog.setDialogListener(new BaseDialogView.DialogListener() {
                        @Override
                        public void onDismiss() {
                            // Dismissal empties the whole dialog container.
                            clearMikeContainer();
                        }
                    });
                    // Index 0 puts the dialog beneath any views already in the container.
                    mikeContainerProvider.getDialogContainer().addView(connMikeDialog, 0);
                    connMikeDialog.show();
                }
            }
        }
    }

    /**
     * Flips the static state, reports the statistics event for that direction and sends a
     * MoreMikeLiveRequestBean. Going 0 to 1 sends byte 1 and relabels the dialog to cancel; going
     * 1 to 0 sends byte 5 and empties the container. The 0 branch needs connMikeDialog to be
     * non-null.
     */
    public void toggleConnMike(){
        if (ConnMikeDialog.getConnMikeState() == 0) {
            StatisticsReporter.report(getActivity(), "video_chat_audience_apply",
                    "video_chat_audience_apply");
            ConnMikeDialog.setConnMikeState(1);
            ImServiceManager.getInstance().send(new MoreMikeLiveRequestBean(liveBean.getMemberid(),
                    (byte) 1));
            connMikeDialog.setCancleApplyMike();
        } else {
            StatisticsReporter.report(getActivity(), "video_chat_audience_cancel",
                    "video_chat_audience_cancel");
            ConnMikeDialog.setConnMikeState(0);
            ImServiceManager.getInstance().send(new MoreMikeLiveRequestBean(liveBean.getMemberid(),
                    (byte) 5));
            clearMikeContainer();
        }
    }

    @Override
    public void onUploadStart() {
        // Each upload starts in upload mode at progress 0; onUploadProgress passes later values
        // through unchanged.
        recordSyntheticView.setIsUploadMode(true);
        recordSyntheticView.setPragress(0);
    }

    @Override
    public void onUploadProgress(final int progress) {
        recordSyntheticView.setPragress(progress);
    }

    @Override
    public void onUploadEnd() {
        recordSyntheticView.setIsUploadMode(false);
    }

    @Override
    public void onUploadCanceled(final boolean hasFinished) {
    }

    /**
     * 功能：当前送的礼物
     * 描述:
     */
    public void showSmallGift(GiftBean bean) {
        // smallGiftView is null after onRelease, so this does nothing then.
        if(smallGiftView != null){
            smallGiftView.setVisibility(View.VISIBLE);
            smallGiftView.setCurrentGift(bean);
        }
    }

    public void showGiftDialog(int type_nnum, String type_nick, int type_msgid) {
        if(smallGiftView != null){
            smallGiftView.showDialog(type_nnum, type_nick, type_msgid);
        }
    }

    /**
     * Alias that delegates to showSmallGift unchanged.
     */
    public void showGift(GiftBean bean) {
        showSmallGift(bean);
    }

    /**
     * Alias that delegates to showGiftDialog unchanged.
     */
    public void showGiftEffect(int type_nnum, String type_nick, int type_msgid) {
        showGiftDialog(type_nnum, type_nick, type_msgid);
    }

    /**
     * 功能: 刷新连线弹出窗
     * 描述: 设置文本
     */
    public void refreshMikeDialog() {
        // A blocked room forces the static state back to 0, so the dialog offers applying rather
        // than cancelling.
        if (liveBean.getIsblack() == 1) {
            //将APP中的连线状态重置
            ConnMikeDialog.setConnMikeState(0);
        }
        if (ConnMikeDialog.getConnMikeState()  == 0) {
            connMikeDialog.setApplyMike();
        } else {
            connMikeDialog.setCancleApplyMike();
        }
    }

    public void clearMikeContainer(){
        // Returns without effect when the fragment has no activity, provider or container.
        if(getActivity() == null || mikeContainerProvider == null || mikeContainerProvider.getDialogContainer() == null){
            return;
        }
        // Removes every child of the container, not only connMikeDialog.
        mikeContainerProvider.getDialogContainer().removeAllViews();
    }

    /**
     * 功能：销毁视图时清理连线弹窗容器
     * 描述:
     */
    @Override
    public void onDestroyView() {
        // The provider's container sits outside this fragment's views, so it is emptied here
        // explicitly.
        clearMikeContainer();
        super.onDestroyView();
    }

    private boolean isLandscape(){
        // getResources on a fragment that is not added throws IllegalStateException; the
        // short-circuit tests run first so that call is skipped then.
        return !isDetached() && !isRemoving() &&  isAdded() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape puts the unread button left of btn_chat and btn_chat left of btn_conn_anchors,
        // sets the gift button's right margin to 55 dp and hides the recorder. Portrait restores
        // the left-aligned row. Each branch looks the views up again.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            ImageButton chatButton = (ImageButton) rootView.findViewById(R.id.btn_chat);
            LiveChatButton unReadMessageCount = (LiveChatButton) rootView.findViewById(R.id.unReadMessageCount);
            ImageButton giftButton = (ImageButton) rootView.findViewById(R.id.btn_gift);
            int btnWidth = getResources().getDimensionPixelSize(R.dimen.dp35);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(btnWidth, btnWidth);
            layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp9);
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.btn_chat);
            unReadMessageCount.setLayoutParams(layoutParams);
            layoutParams = new RelativeLayout.LayoutParams(btnWidth, btnWidth);
            layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp9);
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.btn_conn_anchors);
            chatButton.setLayoutParams(layoutParams);
            // The gift button keeps its existing RelativeLayout params; only the right margin
            // changes.
            layoutParams = (RelativeLayout.LayoutParams) giftButton.getLayoutParams();
            layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp55);
            giftButton.setLayoutParams(layoutParams);
            recordSyntheticView.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ImageButton chatButton = (ImageButton) rootView.findViewById(R.id.btn_chat);
            LiveChatButton unReadMessageCount = (LiveChatButton) rootView.findViewById(R.id.unReadMessageCount);
            ImageButton giftButton = (ImageButton) rootView.findViewById(R.id.btn_gift);
            int btnWidth = getResources().getDimensionPixelSize(R.dimen.dp35);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(btnWidth, btnWidth);
            layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp10);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            unReadMessageCount.setLayoutParams(layoutParams);
            layoutParams = new RelativeLayout.LayoutParams(btnWidth, btnWidth);
            layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp9);
            layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp9);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.unReadMessageCount);
            chatButton.setLayoutParams(layoutParams);
            layoutParams = (RelativeLayout.LayoutParams) giftButton.getLayoutParams();
            layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp10);
            giftButton.setLayoutParams(layoutParams);
            // The recorder reappears only under the same API 21 and play_type 0 test used in
            // initView.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && liveBean.getPlay_type() == 0){
                recordSyntheticView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 连麦请求相关容器，连线弹窗
     */
    PlayViewProvider mikeContainerProvider;
}
