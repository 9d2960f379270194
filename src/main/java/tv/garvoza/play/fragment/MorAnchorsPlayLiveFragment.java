/*
 * Joins a multi-anchor live room through the shared ZegoAVKit, publishes the viewer's own camera
 * and microphone into the small view, and plays the anchor's stream into the big texture view.
 * initData fetches the ids and kit that initView then uses to install the live callback and log
 * in. A successful login enables media and leads to startPublishing, and a successful publish
 * starts playback. Progress is posted to the EventBus as MoreMikeLiveRequestBean status codes.
 * onStop mutes local media and onStart restores it, a phone listener leaves the channel on an
 * incoming call and logs back in afterwards, and onDestroy releases both streams.
 */
package tv.garvoza.play.fragment;

import android.app.Service;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKit;
import com.zego.zegoavkit2.ZegoAVKitCommon;
import com.zego.zegoavkit2.callback.ZegoLiveCallback;
import com.zego.zegoavkit2.entity.ZegoUser;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ViewAnimUtil;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.base.util.LogUtil3;
import tv.garvoza.base.util.DensityUtil;
import tv.garvoza.base.view.ToastUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.VideoPlayActivity;
import tv.garvoza.play.bean.MoreMikeLiveRequestBean;
import tv.garvoza.play.bean.MoreMikeLiveResponseBean;
import tv.garvoza.play.reflex.privatechat.view.LiveChatButton;
import tv.garvoza.play.reflex.stats.StatsUtil;
import tv.garvoza.play.util.PlayConfig;
import tv.garvoza.play.zego.ZegoKitManager;
import tv.garvoza.play.zego.view.ViewLive;

/*
 * 直播播放Fragment
 * */
public class MorAnchorsPlayLiveFragment extends PlayFragment {

    // bigView:显示拉取的流
    // smallView:显示自己推流的本地预览
    private TextureView bigView;
    /**
     * Wraps the local preview; its TextureView is handed to the kit as the local view, it is
     * marked connected once publishing succeeds, and it carries the close-mike button.
     */
    private ViewLive smallView;
    /**
     * May be absent from the layout, which is why toggleSendMsgLayout checks it for null.
     */
    private View sendMsgLayout;
    //主播和自己私密聊天
    LiveChatButton chatButton;
    /**
     * Invoked after the chat button clears its tip count; when null, the click only clears the
     * count.
     */
    View.OnClickListener chatClickListener;
    /**
     * Not assigned in this class; while it is null, unread-count changes from chatButton are
     * dropped.
     */
    LiveChatButton.OnUnReadChangeListener unReadChangeListener;
    /**
     * Shared kit from the ZegoKitManager singleton; teardown paths null-check it, but
     * loginChannel, startPublishing and startPlayStream assume initData already set it.
     */
    protected ZegoAVKit zegoAVKit;
    /**
     * channelId is the live bean's scid; userId is the member id as a string and serves both as
     * the login user id and as the id of the published stream.
     */
    private String channelId, userId;
    /**
     * Set by stopLocalMedia and consumed once by onStart, so each stop is followed by exactly one
     * status-8 post on the next start.
     */
    private boolean needResumeRequest = false;
    /**
     * Set on ringing and cleared on idle, so a call triggers one leaveChannel and one loginChannel
     * rather than repeating them on every state change.
     */
    private boolean inCall = false;
    /**
     * Kept in fields so onDestroy can unregister the same listener with LISTEN_NONE.
     */
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    /**
     * liveBean must be non-null, since its play URL is read right away and most later methods
     * dereference it.
     */
    public static MorAnchorsPlayLiveFragment newInstance(LiveBean liveBean) {
        MorAnchorsPlayLiveFragment fragment = new MorAnchorsPlayLiveFragment();
        fragment.liveBean = liveBean;
        fragment.playUrl = liveBean.getPlayurl();
        return fragment;
    }

    /**
     * Acts only for landscape or square input with a positive width; portrait video leaves the
     * layout untouched. The height is scaled from the live bean's size, not from the arguments: a
     * 1280x720 bean on a 1080-pixel-wide screen gives 720*1080/1280 = 607 pixels, placed 118dp
     * below the top.
     */
    private void adjustVideoLayout(int videoWidth, int videoHeight) {
        if (videoWidth >= videoHeight && videoWidth > 0) {
            int screenWidth = ScreenUtil.getDisplayMetrics(context).widthPixels;
            int scaledHeight = liveBean.getHeight() * screenWidth / liveBean.getWidth();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, scaledHeight);
            layoutParams.topMargin = DensityUtil.dip2px(context, 118.0F);
            bigView.setLayoutParams(layoutParams);
            // Also tells modeListener the size and switches the chat, unread and share buttons to
            // their full-screen styles.
            modeListener.onVideoSize(videoWidth, videoHeight);
            Button btnChat = rootView.findViewById(R.id.btn_chat);
            btnChat.setBackgroundResource(R.drawable.shape_edit_chat_for_full);
            LiveChatButton unReadMessageCount = rootView.findViewById(R.id.unReadMessageCount);
            unReadMessageCount.setFullScreenStyle();
            ImageButton btnShare = rootView.findViewById(R.id.btn_share);
            btnShare.setImageResource(R.drawable.btn_play_share_have_stroke_n);
        }
    }

    /*
       关闭麦克风、摄像头和扬声器
     */
    public void stopLocalMedia() {
        // The flag is raised before posting status 7, so the matching status 8 is sent on the next
        // onStart even if the kit is null here.
        needResumeRequest = true;
        EventBus.getDefault().post(new MoreMikeLiveRequestBean(liveBean.getMemberid(), (byte) 7));
        if (zegoAVKit != null) {
            zegoAVKit.enableMic(false);
            zegoAVKit.enableCamera(false);
            zegoAVKit.enableSpeaker(false);
        }
    }

    /*
     私密聊天点击事件
     */
    public void setChatClickListener(View.OnClickListener listener) {
        chatClickListener = listener;
    }

    /*
        开始拉别人流
     */
    protected void startPlayStream(String streamId) {
        // Only bigView is checked; the remote slot Second used here is the same one that
        // leaveChannel and onDestroy clear.
        if (bigView != null) {
            zegoAVKit.setRemoteViewMode(ZegoAVKitCommon.ZegoRemoteViewIndex.Second, ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFill);
            zegoAVKit.setRemoteView(ZegoAVKitCommon.ZegoRemoteViewIndex.Second, bigView);
            zegoAVKit.startPlayStream(streamId, ZegoAVKitCommon.ZegoRemoteViewIndex.Second);
        }
    }

    /**
     * Fades the input area in or out over 200 ms.
     */
    @Override
    public void toggleSendMsgLayout(boolean show) {
        if (sendMsgLayout != null) {
            ViewAnimUtil.animateVisibility(sendMsgLayout, show, 200);
        }
    }

    /**
     * Full mode uses the caller's size with no top margin. Otherwise it reapplies the scaled
     * landscape layout, which leaves portrait video at whatever parameters it last had.
     */
    @Override
    public void setBigViewSize(boolean full, int w, int h) {
        if (full) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
            bigView.setLayoutParams(layoutParams);
        } else {
            adjustVideoLayout(liveBean.getWidth(), liveBean.getHeight());
        }
    }

    /**
     * Live start, end and error are no-ops here; stream failures are handled in onPublishStop and
     * onPlayStop instead.
     */
    @Override
    public void onLiveEnd() {
    }

    @Override
    public void onLiveStart() {
    }

    @Override
    public void onLiveError() {
    }

    /**
     * The result arrives asynchronously in onLoginChannel. This is called from initView and again
     * after a phone call ends.
     */
    protected void loginChannel() {
        ZegoUser user = new ZegoUser(userId, MemberBean.getInstance().getNickname());
        zegoAVKit.loginChannel(user, channelId);
    }

    /*
         检查摄像头和录音权限后开始推流
     */
    protected void checkPermissionsAndStart() {
        // On API 23 and above, publishing starts only when both camera and audio permissions are
        // already granted. Otherwise both are requested with request code 101 and this method
        // returns without publishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查推流权限
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    &&
                    ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                // have permission
                startPublishing();
            } else {
                // request permission
                ActivityCompat.requestPermissions(
                        getActivity(),
                        new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO},
                        101);
            }
        } else {
            // don't care
            startPublishing();
        }
    }

    /**
     * When chat is disabled the button is only hidden; setListener still attaches its listeners,
     * and onDestroy still releases it.
     */
    @Override
    protected void findView() {
        bigView = rootView.findViewById(R.id.vl_big_view);
        smallView = rootView.findViewById(R.id.vl_small_view);
        sendMsgLayout = rootView.findViewById(R.id.send_msg_layout);
        //私密聊天红点
        chatButton = rootView.findViewById(R.id.unReadMessageCount);
        if (!PlayConfig.chatEnabled) {
            chatButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses startPublishing: preview and publish are stopped, then the local view is detached.
     */
    protected void stopPublishing() {
        if (zegoAVKit != null) {
            zegoAVKit.stopPreview();
            zegoAVKit.stopPublish();
            zegoAVKit.setLocalView(null);
        }
    }

    /**
     * Front camera and beauty filters are set before the preview starts, and the preview is
     * unmirrored while the captured stream is mirrored. If smallView or its texture is missing,
     * nothing is published and no callback follows.
     */
    protected void startPublishing() {
        zegoAVKit.setFrontCam(true);
        setBeautyParams();
        zegoAVKit.enablePreviewMirror(false);
        zegoAVKit.enableCaptureMirror(true);
        if (smallView == null) return;
        if (smallView.getTextureView() != null) {
            zegoAVKit.setLocalView(smallView.getTextureView());
            zegoAVKit.setLocalViewMode(ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFill);
            zegoAVKit.startPreview();
            //开始推流,调用zegoLiveCallback的  onPublishSucc
            zegoAVKit.startPublish("房间名称", userId);
        }
    }

    /**
     * Applied from startPublishing before the preview, so the filters affect the published frames.
     */
    public void setBeautyParams() {
        // 美颜
        zegoAVKit.enableBeautifying(11);
        // 锐化
        zegoAVKit.setSharpenFactor(0.2f);
        // 磨皮
        zegoAVKit.setPolishStep(3.66f);
        zegoAVKit.setPolishFactor(2.33f);
        // 美白
        zegoAVKit.setWhitenFactor(0.6f);
    }

    /**
     * Must run before initView, because initView installs the callback on, and logs in through,
     * the kit fetched here.
     */
    @Override
    protected void initData() {
        userId = MemberBean.getInstance().getMemberid() + "";
        channelId = liveBean.getScid();
        zegoAVKit = ZegoKitManager.getInstance().getZegoAVKit();
    }

    /**
     * The callback is installed before loginChannel so the login result is not missed.
     */
    @Override
    protected void initView() {
        if (liveBean.getWidth() >= liveBean.getHeight()) {
            adjustVideoLayout(liveBean.getWidth(), liveBean.getHeight());
        }
        initZegoCallback();
        loginChannel();
        toggleSendMsgLayout(sendMsgLayoutVisible);
    }

    public ViewLive getSmallView() {
        return smallView;
    }

    protected void initZegoCallback() {
        zegoAVKit.setZegoLiveCallback(new ZegoLiveCallback() {
            @Override
            public void onLoginChannel(String roomName, int error) {
                // error 为 0 表示登录成功，之后才能推流
                if (error == 0) {
                    if (zegoAVKit != null) {
                        zegoAVKit.enableMic(true);
                        zegoAVKit.enableCamera(true);
                        zegoAVKit.enableSpeaker(true);
                    }
                    checkPermissionsAndStart();
                }
            }

            @Override
            public void onPublishSucc(String s, String s1, HashMap<String, Object> hashMap) {
                LogUtil3.log("kang", "onPublishSucc.........");
                // Playback of the anchor's stream, whose id is the anchor's member id, waits until
                // our own publish is live.
                startPlayStream("" + liveBean.getMemberid());
                //推流成功
                EventBus.getDefault().post(new MoreMikeLiveRequestBean(liveBean.getMemberid(), (byte) 4));
                smallView.setConnected();
                // If the host activity went to the background while publishing was in progress,
                // media is muted straight away. The cast assumes the host is a VideoPlayActivity.
                if (((VideoPlayActivity) getActivity()).inBackground)
                {
                    stopLocalMedia();
                }
            }

            @Override
            public void onPublishStop(int i, String s, String s1) {
                LogUtil3.log("kang", "onPublishStop.........retCode:" + i);
                // Return code 1 is treated as a normal stop. Any other code posts status 6, and
                // the toast and the activity's mike-connected flag are updated on the UI thread.
                if (i != 1) {
                    EventBus.getDefault().post(new MoreMikeLiveRequestBean(liveBean.getMemberid(), (byte) 6));
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(getActivity(), "连麦失败请重试...(错误码" + i + ")");
                            ((VideoPlayActivity) getActivity()).setMikeConnected(false);
                        }
                    });
                }
            }

            @Override
            public void onPublishQulityUpdate(String s, int i, double v, double v1) {
            }

            @Override
            public void onTakeLocalViewSnapshot(Bitmap bitmap) {

            }

            @Override
            public void onTakeRemoteViewSnapshot(Bitmap bitmap, ZegoAVKitCommon.ZegoRemoteViewIndex zegoRemoteViewIndex) {

            }

            // No auxiliary audio is supplied.
            @Override
            public AuxData onAuxCallback(int i) {
                return null;
            }

            @Override
            public void onCaptureVideoSize(int width, int height) {

            }

            @Override
            public void onMixStreamConfigUpdate(int i, String s, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onPlayQualityUpdate(String streamId, int quality, double videoKBS, double audioKBS) {
            }

            @Override
            public void onPlaySucc(String s, String s1) {
                LogUtil3.log("kang", "onPlaySucc.........");
            }

            @Override
            public void onPlayStop(int error, String streamId, String roomId) {
                LogUtil3.log("kang", "onPlayStop.........code:" + error);
                // 错误码为 1 时不做处理
                if (error != 1) {
                    final VideoPlayActivity activity = (VideoPlayActivity) getActivity();
                    if (activity.mikeList.size() > 0) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.endMike();
                                ToastUtil.show(getActivity(), "播放失败，请重新进入房间！(错误码" + error + ")");
                                getActivity().finish();
                            }
                        });
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.endMike();
                                ToastUtil.show(getActivity(), "播放失败，请重新进入房间！(错误码" + error + ")");
                                getActivity().finish();
                            }
                        });
                    }
                    EventBus.getDefault().post(new MoreMikeLiveRequestBean(liveBean.getMemberid(), (byte) 6));
                }
            }

            //通过这个回调知道画面宽高了
            @Override
            public void onVideoSizeChanged(String s, int anInt, int anInt1) {
                // Only forwards value 17 to playStateListener; the reported size is not used.
                LogUtil3.log("kang", "onVideoSizeChanged.........eventListener is null" + (playStateListener == null));
                if (playStateListener != null)
                    playStateListener.onValueChanged(17);
            }
        });
    }

    /*
        监听电话状态
     */
    protected void listenPhoneState() {
        telephonyManager = (TelephonyManager) getActivity().getSystemService(Service.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                // Ringing leaves the channel and idle rejoins it. Off-hook is only logged, so an
                // outgoing call with no preceding ring never leaves the room.
                switch (state) {
                    /**
                     * 挂断
                     */
                    case TelephonyManager.CALL_STATE_IDLE:
                        // 通话后挂断重新连接
                        LogUtil3.log("TestPhoneState", "挂断电话");
                        // Only rejoins when an earlier ring caused the leave; an idle state at
                        // registration time does nothing.
                        if (inCall) {
                            inCall = false;
                            loginChannel();
                        }
                        break;
                    /**
                     * 接听
                     */
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        LogUtil3.log("TestPhoneState", "接听");
                        break;
                    /**
                     * 响铃:来电号码
                     */

                    case TelephonyManager.CALL_STATE_RINGING:
                        LogUtil3.log("TestPhoneState", "响铃:来电号码" + incomingNumber);
                        if (!inCall) {
                            inCall = true;
                            leaveChannel();//有电话进来退出房间
                        }
                        break;
                }

            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Stops playback only when channelId is set, then clears remote slot Second, logs out, and
     * finally stops the local publish even when the kit is null.
     */
    public void leaveChannel() {
        if (zegoAVKit != null) {
            if (channelId != null) {
                zegoAVKit.stopPlayStream("" + liveBean.getMemberid());
            }
            zegoAVKit.setRemoteView(ZegoAVKitCommon.ZegoRemoteViewIndex.Second, null);
            zegoAVKit.logoutChannel();
        }
        stopPublishing();
    }

    @Override
    protected int onCreateView() {
        return R.layout.mor_anchors_fragment_play_live;
    }

    /**
     * Unregisters the phone listener first so a late call state cannot trigger loginChannel after
     * teardown, then stops both the published and the played streams. chatButton must have been
     * found by findView.
     */
    @Override
    public void onDestroy() {
        chatButton.release();
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (zegoAVKit != null) {
            // 退推两个流
            zegoAVKit.stopPreview();
            zegoAVKit.stopPublish();
            zegoAVKit.setLocalView(null);
            zegoAVKit.stopPlayStream("" + liveBean.getMemberid());
            zegoAVKit.setRemoteView(ZegoAVKitCommon.ZegoRemoteViewIndex.Second, null);
            zegoAVKit.logoutChannel();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (needResumeRequest) {
            EventBus.getDefault().post(new MoreMikeLiveRequestBean(liveBean.getMemberid(), (byte) 8));
            needResumeRequest = false;
        }
        // Runs on every start, including the first, before login has completed.
        if (zegoAVKit != null) {
            zegoAVKit.enableMic(true);
            zegoAVKit.enableCamera(true);
            zegoAVKit.enableSpeaker(true);
        }
    }

    @Override
    public void onStop() {
        // Every stop posts status 7 and mutes the microphone, camera and speaker.
        super.onStop();
        stopLocalMedia();
    }

    @Override
    protected void setListener() {
        rootView.setOnClickListener(rootClickListener);
        // Tracks the horizontal distance from the press. On release, a swipe of more than 200
        // pixels either way ends the slide and consumes the event: a press at x=500 released at
        // x=250 gives -250, which is handled. Shorter swipes return false and do not call
        // onSlideEnd.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            float downX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                if (slideListener == null) return handled;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        slideListener.onSlideStart();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveSpanX = event.getX() - downX;
                        slideListener.onSlide((int) moveSpanX);
                        break;
                    case MotionEvent.ACTION_UP:
                        float upSpanX = event.getX() - downX;
                        if (upSpanX < -200) {
                            handled = true;
                            slideListener.onSlideEnd();
                        } else if (upSpanX > 200) {
                            handled = true;
                            slideListener.onSlideEnd();
                        }
                        break;
                }
                return handled;
            }
        });
        //私密聊天点击
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveChatButton button = (LiveChatButton) v;
                // The tip count is cleared before forwarding, so it resets even with no external
                // listener.
                button.setTipsNumber(0);
                if (chatClickListener != null) {
                    chatClickListener.onClick(v);
                }
            }
        });
        //私密聊天红点数监听
        chatButton.setUnReadChangeListener(new LiveChatButton.OnUnReadChangeListener() {
            @Override
            public void onUnReadChange(int number) {
                if (unReadChangeListener != null) {
                    unReadChangeListener.onUnReadChange(number);
                }
            }
        });
        // This button only reports that a connection is already in progress.
        rootView.findViewById(R.id.btn_conn_anchors).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(context, "您正在连线中...");
                LogUtil3.log("kang", "btn_conn_anchors...");
            }
        });

        // Closing the mike records a stats event and posts both a request bean and a response bean
        // with code 3 for this anchor. Local teardown is left to whoever receives these events.
        smallView.setCloseMikeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsUtil.onEvent(getActivity(), "video_chat_audience_end", "video_chat_audience_end");
                EventBus.getDefault().post(new MoreMikeLiveRequestBean(liveBean.getMemberid(), (byte) 3));
                EventBus.getDefault().post(new MoreMikeLiveResponseBean(liveBean.getMemberid(), liveBean.getScid(), (byte) 3, true));
            }
        });
        // The call-state listener is registered here, once views and listeners are in place, and
        // removed in onDestroy.
        listenPhoneState();
    }
}
