/*
 * Runs the anchor's side of a turn in a queued-microphone room. It creates a camera publisher on
 * the preview container, then 200 ms after creation adds the chat fragment and a small player for
 * the room's play URL. Publisher values, chat room callbacks and mic-queue countdown callbacks
 * drive the status panel and the info view. One handler carries both the delayed setup message and
 * a 10-second status loop that pushes chatState to the chat fragment. finishLive(false) asks for
 * confirmation and releases the mic on the server, while finishLive(true) stops the stream, hides
 * the panels and swaps the chat for an end fragment.
 */
package tv.garvoza.publish.activity;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import com.valvivio.custom.JumpAction;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.GiftResponseBean;
import com.valvivio.gift.bean.IMGiftBean;
import com.valvivio.gift.db.GiftDao;
import com.valvivio.gift.request.GiftConfigRequest;
import com.valvivio.gift.request.GiftListRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.listener.AnimatorEndListener;
import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.util.LogUtil3;
import tv.garvoza.base.util.StatusBarUtil;
import tv.garvoza.base.util.ViewAnimUtil;
import tv.garvoza.live.media.SharedLivePlayer;
import tv.garvoza.play.bean.CloseBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.PrivateChatPushBean;
import tv.garvoza.play.bean.PropCardBean;
import tv.garvoza.play.bean.RoomMemberBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.bean.event.NetworkStatusEventBean;
import tv.garvoza.play.callback.IntValueListener;
import tv.garvoza.play.callback.LiveRoomCallback;
import tv.garvoza.play.callback.PlayViewProvider;
import tv.garvoza.play.callback.UserSelectListener;
import tv.garvoza.play.fragment.ChatFragment;
import tv.garvoza.play.fragment.PlayTurnEndFragment;
import tv.garvoza.play.fragment.SmallPlayLiveFragment;
import tv.garvoza.play.reflex.privatechat.view.ConnMikeButton;
import tv.garvoza.play.reflex.privatechat.view.LiveChatButton;
import tv.garvoza.play.request.LiveInfoRequest;
import tv.garvoza.play.util.DeviceUtil;
import tv.garvoza.play.view.BaseDialogView;
import tv.garvoza.play.view.CommonDialog;
import tv.garvoza.play.view.DialogContainerLayout;
import tv.garvoza.play.view.PlayInfoView;
import tv.garvoza.play.view.PropCardDialog;
import tv.garvoza.play.view.PropCardSuccessView;
import tv.garvoza.play.view.UserInfoView;
import tv.garvoza.play.view.WatermarkView;
import tv.garvoza.play.view.floating.FloatingHeartView;
import tv.garvoza.publish.R;
import tv.garvoza.publish.api.PublishViewFactory;
import tv.garvoza.publish.api.contract.PublishView;
import tv.garvoza.publish.api.contract.PushControl;
import tv.garvoza.publish.api.impl.StreamerImpl;
import tv.garvoza.publish.api2.ContinueLivePushRequest;
import tv.garvoza.publish.api2.ShareWeiboRequest;
import tv.garvoza.publish.bean.FeedbackEvent;
import tv.garvoza.publish.bean.MusicBean;
import tv.garvoza.publish.bean.PublishLiveBean;
import tv.garvoza.publish.ktv.SearchMusicFragment;
import tv.garvoza.publish.ktv.view.FeedbackToast;
import tv.garvoza.publish.ktv.view.KtvFeedbackView;
import tv.garvoza.publish.ktvpanel.BeautyController;
import tv.garvoza.publish.ktvpanel.BeautyPanel;
import tv.garvoza.publish.ktvpanel.LiveFeatures;
import tv.garvoza.publish.ktvpanel.LyricsPanel;
import tv.garvoza.publish.ktvpanel.VolumePanel;
import tv.garvoza.publish.music.MusicManagerFactory;
import tv.garvoza.publish.music.PlaybackListener;
import tv.garvoza.publish.util.EventTracker;
import tv.garvoza.publish.util.LiveMicManager;
import tv.garvoza.publish.util.LiveUpdateUtil;
import tv.garvoza.publish.util.ViewFadeRemover;
import tv.garvoza.publish.util.prefs.BeautyPrefs;
import tv.garvoza.publish.view.GiftTipsDialog;
import tv.garvoza.publish.view.LiveClearScreenLayout;
import tv.garvoza.publish.view.MenuDialog;
import tv.garvoza.publish.view.ScreenshotView;
import tv.garvoza.publish.view.StartRecordView;
import tv.garvoza.publish.view.TurnRecordControlView;

public class TurnRecordActivity extends BaseActivity implements PlayViewProvider.PlayInfoProvider {
    /**
     * Handler message codes. They share values with the permission request codes and publisher
     * values used further down, but each is compared only within its own callback, so the numbers
     * never collide.
     */
    private static final int CHECK_ALIVE = 18;
    private static final int CHANNEL_OPEN = 17;
    /**
     * Period of the status loop in milliseconds, so the chat fragment receives the current
     * chatState about every 10 s while the loop runs.
     */
    private static final int CHECK_ALIVE_TIME_INTERVAL = 10000;
    private ChatFragment chatFragment;
    private SmallPlayLiveFragment smallPlayFragment;
    private PlayInfoView playInfoView;
    /**
     * Status code sent to chatFragment.updateStatus on each CHECK_ALIVE tick. onStart sets it to 4
     * and onStop sets it to 3. After a tick has sent 4, it becomes 10, so the sequence after a
     * restart is 4 once, then 10 every 10 s.
     */
    private int chatState = 0;
    /**
     * Every handler message runs on the thread that created the activity. That lets both branches
     * touch views and fragments without posting.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Clearing queued CHECK_ALIVE messages before re-posting keeps exactly one tick
            // pending. onStart, onStop and handleRoomStatus each post their own CHECK_ALIVE, and
            // without this each post would start another parallel loop.
            if (msg.what == CHECK_ALIVE) {
                messageHandler.removeMessages(CHECK_ALIVE);
                if (null != chatFragment) {
                    chatFragment.updateStatus(chatState);
                    if(chatState == 4) {
                        // The 4 is sent only once per restart. The loop then reports 10 until
                        // onStop or onStart sets another value.
                        chatState = 10;
                    }
                }
                // The loop re-arms itself, so it only ends when finishLive(true) or onDestroy
                // clears the handler's messages.
                messageHandler.sendEmptyMessageDelayed(CHECK_ALIVE, CHECK_ALIVE_TIME_INTERVAL);
            } else if (msg.what == CHANNEL_OPEN) {
                // Runs 200 ms after onCreate and needs publishBean and chatFragment, which
                // initView assigns. An empty play URL leaves the small player hidden.
                addChatFragment();
                showSmallPlayer(publishBean.getPlayurl());
            }
            return true;
        }
    });
    /**
     * Non-null only while the leave-confirmation dialog exists. finishLive(false) checks it so
     * repeated calls do not stack dialogs, and each button outcome sets it back to null so the
     * next call builds a fresh one.
     */
    private CommonDialog confirmDialog;
    /**
     * Makes checkShareEligibility a one-shot, even though a status-10 room update can arrive many
     * times.
     */
    private boolean hasRequestedShare;
    /**
     * Room start time in seconds, taken from a status-10 room update. showEndFragment multiplies
     * it by 1000, and 0 means it is not known, which yields a duration of 0.
     */
    private long startTime;
    @Nullable
    private SearchMusicFragment searchMusicFragment;
    private StatusBarUtil windowHelper;
    @Nullable
    private LiveFeatures liveFeaturesView;
    @Nullable
    private BeautyPanel beautyFeaturesView;
    @Nullable
    private BeautyController senseBeautyView;

    protected PublishLiveBean publishBean;
    protected DialogContainerLayout dialogContainer;
    @Nullable
    private ScreenshotView screenshotView;

    @Nullable
    private LyricsPanel lrcView;
    @Nullable
    private VolumePanel volumeView;
    /**
     * Holds "app_state": 5 is written in initData while this screen is alive, and 0 is written in
     * onDestroy.
     */
    private SharedPreferences directPrefs;
    /**
     * Becomes true only inside finishLive(true). The lifecycle methods and the music and network
     * handlers check it so they stop driving the publisher and audio after the live has ended.
     */
    private boolean isFinished = false;
    protected LiveChatButton unreadMessageButton;
    public List<RoomMemberBean> roomMembers=new ArrayList<>();
    private View screenView;

    private HeadsetReceiver headsetReceiver;
    private MusicBean selectedMusic;
    private MenuDialog menuDialog;

    /**
     * Gift list for the room, filled by loadGiftList. findCommonGiftId matches the cached gift
     * against it.
     */
    private List<GiftBean> giftList;
    private GiftTipsDialog giftTipsDialog;
    /**
     * First gift found in the GiftDao cache by tryUseCachedGift. It is null until a cache read
     * succeeds.
     */
    private GiftBean selectedGift;
    private FrameLayout recordRootLayout;// 根布局
    private TurnRecordControlView controlView;// 麦序状态信息面板
    private StartRecordView startRecordView;
    private FloatingHeartView floatingHeartView;
    private PropCardDialog propCardDialog;
    private PropCardSuccessView propCardSuccessView;
    private LiveUpdateUtil recordStats;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().post(new EventBusBean(515, ""));
        windowHelper = StatusBarUtil.getHelper(getWindow());
        // No reference is kept to the helper. The layout listener it registers captures it, so the
        // view tree keeps it alive for the activity's lifetime.
        new KeyboardLayoutHelper(TurnRecordActivity.this);
        // Fragment setup is deferred by 200 ms through the handler rather than done inline. The
        // CHANNEL_OPEN branch above does the work.
        messageHandler.sendEmptyMessageDelayed(CHANNEL_OPEN, 200);
        // Prefetch with send=false. On a cache hit it only loads the room gift list, and on a miss
        // it fetches the gift config without showing any tips dialog.
        loadGiftConfig(false);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_turn_record;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    private boolean isMicOn;
    private boolean faceDetectDisabled;
    @Nullable
    private PublishView liveStreamer;// 推流
    @Nullable
    private PushControl audioController;

    @Override
    protected boolean initData() {
        // apply() writes asynchronously here. onDestroy uses commit() for the reset, so the 0 is
        // on disk before teardown continues.
        directPrefs = getSharedPreferences("directSP", Context.MODE_PRIVATE);
        directPrefs.edit().putInt("app_state", 5).apply();
        // Stops the app-wide shared player before this screen starts publishing.
        SharedLivePlayer.getSharedInstance(getApplicationContext(), true).stopPlay();
        // Face detection counts as disabled only when the stored mode is exactly "0". Any other
        // value, including a missing one, keeps the sense-beauty controller path.
        faceDetectDisabled = "0".equals(BeautyPrefs.getFaceDetectMode(getApplicationContext()));
        // Baseline for onEventForFollow, which reconnects only when the network type differs from
        // this value.
        lastNetworkType = DeviceUtil.getNetworkType(TurnRecordActivity.this);
        return true;
    }

    @Override
    protected void findView() {
        floatingHeartView = (FloatingHeartView) findViewById(R.id.floating_heart_view);
        playInfoView = (PlayInfoView) findViewById(R.id.info_layout);
        dialogContainer = (DialogContainerLayout) findViewById(R.id.dialog_frame);
        screenView = findViewById(R.id.screen_view);
        unreadMessageButton = (LiveChatButton) findViewById(R.id.unReadMessageCount);
        connMikeButton = (ConnMikeButton) findViewById(R.id.btn_conn_mike);
        startRecordView = (StartRecordView) findViewById(R.id.stv_start_anim_view);
        recordRootLayout = (FrameLayout) findViewById(R.id.record_root_all);
        controlView = (TurnRecordControlView) findViewById(R.id.trcv_control_view);
    }

    @Override
    protected void initView() {
        final MemberBean self = MemberBean.getInstance();
        // Every later step dereferences publishBean, so this activity cannot run without the
        // "bean" extra.
        publishBean = (PublishLiveBean) getIntent().getParcelableExtra("bean");

        // With isMicOn false, the branches below create the camera publisher, set up camera and
        // audio, and may enable karaoke, while the connect-mic button stays hidden.
        isMicOn = false;
        playInfoView.setInfo(self.getMemberid(), self.getNickname(),
                publishBean.getAvatar(), false, self.getYtypevt());
        playInfoView.setCover(publishBean.getCover());
        playInfoView.updateStatusVisibility(false);
        chatFragment = ChatFragment.newInstanceWithPlayHost(publishBean, this);
        View previewContainer = findViewById(R.id.live_room_root_view);
        if (previewContainer != null) {
            if (!isMicOn) {
                // liveStreamer stays null if the layout has no preview container. That is why most
                // later uses of it check for null first.
                liveStreamer = PublishViewFactory.create(this, previewContainer);
            } else {
                connMikeButton.setVisibility(View.VISIBLE);
            }
        }
        // Statistics object keyed by the live scid. It receives start, failure, leave, return and
        // end events from the lifecycle methods below.
        recordStats = LiveUpdateUtil.getInstance(publishBean.getScid());
        // createtime is in seconds and is scaled to milliseconds for the watermark. For example,
        // 1,000 becomes 1,000,000 ms.
        if (publishBean.getShow_watermark() == 1) {
            ((WatermarkView) findViewById(R.id.water_mark))
                    .setWatermark(publishBean.getMemberid(),
                            publishBean.getWatermark(), publishBean.getCreatetime() * 1000L);
        }
        LiveClearScreenLayout previewLayout = (LiveClearScreenLayout) findViewById(R.id.camera_preview_container);
        if (previewLayout != null) {
            previewLayout.setClearScreenListener(new ClearScreenListener());
        }
       new LiveInfoRequest() {
            @Override
            public void onFinish(boolean success, String result, Object object) {
                handleLiveInfo(success, result, (LiveBean) object);
            }

            @Override
            public void handleLiveInfo(boolean success, String result, LiveBean bean) {
                if (success) {
                    // After the live-info reply, the watermark is set again only when the server
                    // also reports a positive enumber. It still uses publishBean's fields, not the
                    // reply's.
                    if(bean.getShow_watermark() == 1 && bean.getEnumber() > 0L) {
                        ((WatermarkView)findViewById(tv.garvoza.play.R.id.water_mark)).setWatermark(publishBean.getMemberid(), publishBean.getWatermark(), publishBean.getCreatetime() * 1000L);
                    }
                    if (bean != null && bean.getGroup() != null) {
                        chatFragment.setFansGroup(bean.getGroup());
                    }
                }
            }
        }.request(publishBean.getScid());

        // The info view gets the mic-house scid, while the live-info request above uses the live
        // scid. The two identifiers are kept apart throughout this class.
        playInfoView.setScid(publishBean.getMicHouseScid());
    }

    @Override
    protected void setListener() {
        chatFragment.setUserClickListener(new UserSelectListener() {
            @Override
            public void onUserSelected(UserBean bean) {
                showUserInfo(bean);
            }
        });
        chatFragment.setChatListener(new LiveRoomCallback() {
            @Override
            public void onRoomInfo(final LiveRoomInfoBean roomInfo) {
                // onRoomInfo updates views, so the work is posted to the UI thread. runOnUiThread
                // runs it at once if the callback is already there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleRoomStatus(roomInfo);
                        playInfoView.setTurnDiamond(roomInfo.getGoldcoins());
                    }
                });
            }

            @Override
            public void onUserStateChanged(UserBean user, boolean joined) {
                playInfoView.updateUserList(user,joined);
            }

            @Override
            public void onGiftMessage(IMGiftBean data) {
                // Gifts of type 10 are only printed to standard output. No view reacts to them
                // here.
                if (data.getGiftBean().getType() == 10) {
                    System.out.println("........我是互动礼物:" + data.getGiftBean().getThirdid());
                }
            }

            @Override
            public void onMessage(final MsgBean msg) {
                // Message types 13, 14 and 22 are filtered out. Every other type is shown in the
                // dialog container.
                if (msg.getMtype() != 13
                        && msg.getMtype() != 14
                        && msg.getMtype() != 22) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialogContainer.showMessage(msg);
                        }
                    });
                }
            }

            @Override
            public void onGiftUpdate(IMGiftBean msg) {
            }
        });
        // Mic-queue callbacks that drive the control panel. The numbers passed to setShowView
        // select panel states: 1 means ready, 0 means cancelled, 2 is a countdown under a minute,
        // 3 is a paused countdown and 5 is the end state.
        LiveMicManager.getInstance().setCountdownListener(new LiveMicManager.CountdownListener() {

            @Override
            public void onStatusChanged(final int state) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // State 1 means preparation succeeded. This branch casts liveStreamer to
                        // StreamerImpl, so it needs the factory to have produced that
                        // implementation and the publisher to be non-null.
                        if(state==1){//准备成功，推流并且去请求准备剩余时间
                            LogUtil3.log("TurnMicphoneManager","准备成功，推流并且去请求准备剩余时间");
                            controlView.setShowView(1);
                            ((StreamerImpl) liveStreamer).stopPushing();
                            // The countdown is given this activity's handler, so its work is tied
                            // to this handler's thread.
                            LiveMicManager.getInstance().startCountdown(1,messageHandler);
                        }else{
                            //取消成功
                            LogUtil3.log("TurnMicphoneManager","取消成功");
                            controlView.setShowView(0);
                        }
                    }
                });

            }
            @Override
            public void onCountdown(final long time) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //根据返回的结果来判断当前状态
                        LogUtil3.log("TurnMicphoneManager","准备剩余时间："+time+"s");
                        // -1000 is a sentinel rather than a time and switches the panel to its end
                        // state. Positive values over 60 change nothing: 45 shows a 45-second
                        // countdown, while 90 leaves the panel as it was.
                        if(time==-1000){
                            controlView.setShowView(5);
                        }else if(time<=60){
                            controlView.setShowView(2);
                            controlView.setTvCountDown(time+"s后进入直播");
                        }

                    }
                });
            }

            @Override
            public void onPausedCountdown(final long time) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // -2000 is the paused-countdown sentinel for the end state. Any other
                        // value, even 0, shows the paused panel with the remaining seconds.
                        if(time==-2000){
                            controlView.setShowView(5);
                        }else{
                            controlView.setShowView(3);
                            controlView.setTvCountDown("剩余："+time+"s");
                        }
                    }
                });
            }
        });
        if(liveStreamer!=null){
            // Publisher status values: 17 means publishing started and 21 means the stream failed.
            // The failure path ends the live without asking for confirmation.
            liveStreamer.setListener(new IntValueListener(){

                @Override
                public void onValueChanged(int value) {
                    switch(value) {
                        case 17:
                            playInfoView.onValueChanged(value);
                            // For a continued broadcast, status 4 is sent and the continue-push
                            // request fires. The update to 10 below then follows in every case, so
                            // the chat fragment's final status here is always 10.
                            if(getIntent().getBooleanExtra("ContinuedBroadcast",false) && chatFragment != null){
                                chatFragment.updateStatus(4);
                                new ContinueLivePushRequest().requestContinuePush(publishBean.getScid());
                            }
                            if (null != chatFragment) {
                                chatFragment.updateStatus(10);
                            }

                            // The heartbeat starts only once the publisher reports value 17, not
                            // when the screen opens.
                            if (recordStats != null) {
                                recordStats.startHeartbeat();
                            }

                            break;
                        case 21:

                            if(recordStats != null) {
                                recordStats.reportStreamFailed();
                            }
                            // finishLive(true) is used rather than false, so a failed stream skips
                            // the confirmation dialog and the mic-off request.
                            finishLive(true);
                            break;
                        default:
                            break;
                    }
                }

            });
        }
        playInfoView.setUserInfoListener(new UserSelectListener() {
            @Override
            public void onUserSelected(UserBean bean) {
                showUserInfo(bean);
            }
        });
        playInfoView.setUserInfoClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the anchor's own info area builds a UserBean from the logged-in member.
                // showUserInfo then skips no-speak mode because the ids match.
                MemberBean memberBean = MemberBean.getInstance();
                UserBean userBean = new UserBean();
                    userBean.setMemberid(memberBean.getMemberid());
                    userBean.setAvatar(memberBean.getAvatar());
                    userBean.setDesc(memberBean.getDesc());
                    userBean.setNickname(memberBean.getNickname());
                    userBean.setIsfocus(memberBean.getIsfocus());
                    userBean.setYtypevt(memberBean.getYtypevt());
                    userBean.setYtypename(memberBean.getYtypename());


                    showUserInfo(userBean);
            }
        });
        unreadMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.track(context, "recorder_publishmessage", "recorder_publishmessage");
                // The unread badge is reset before the private chat opens, and the chat is started
                // with member id 0.
                unreadMessageButton.setTipsNumber(0);
                startPrivateChat(0L);
            }
        });

        if(!isMicOn) {
            initCameraAndAudio();
        }
        liveFeaturesView = new LiveFeatures((FrameLayout) findViewById(R.id.live_features_container), new FeaturesListener(), this);
        liveFeaturesView.setupItems();

        // Exactly one beauty component is created. BeautyController is used when face detection is
        // on, and BeautyPanel otherwise. Back handling, onBeauty and finishLive therefore
        // null-check both.
        if(!isMicOn&&!faceDetectDisabled) {
            senseBeautyView = new BeautyController(this, findViewById(R.id.beauty_container), new SenseBeautyListener());
        } else {
            beautyFeaturesView = new BeautyPanel((FrameLayout) findViewById(R.id.live_beauty_features_container), new BeautyListener(), this);
        }

        screenshotView = new ScreenshotView(screenView, this, liveStreamer);
        lrcView = new LyricsPanel(this, findViewById(R.id.lrc_container), new LrcListener());
        volumeView = new VolumePanel(this, findViewById(R.id.volume_container), new VolumeListener());

        if(!isMicOn) {
            // With ktv_switch 1, the features view switches mode and the search fragment is
            // created. It is only added to the screen later, when onSing fires.
            if(publishBean.getKtv_switch() == 1) {
                if(liveFeaturesView != null) {
                    liveFeaturesView.toggleMode();
                }
                searchMusicFragment = SearchMusicFragment.newInstance(publishBean);
            }
        }
        if(!faceDetectDisabled&&!isMicOn) {
            if(liveFeaturesView != null) {
                findViewById(R.id.live_face_detect).setVisibility(View.VISIBLE);
            }
        }
        // When the opening animation ends, the view fades out over 300 ms. Nulling the field then
        // makes startAudienceAnimation and finishLive skip it.
        startRecordView.setEndListener(new StartRecordView.StartAnimationEndListener() {
            @Override
            public void onAnimationEnd() { 
                ViewFadeRemover.fadeOutAndRemove((ViewGroup) findViewById(R.id.live_room_root_view),
                        startRecordView, 300);
                startRecordView = null;
            }
        });
        // The control panel's two buttons report anchor states 1 and 2 for the live scid, not the
        // mic-house scid.
        controlView.setOnControlViewListner(new TurnRecordControlView.ControlViewListener() {
            @Override
            public void onFirst() {
                LiveMicManager.getInstance().updateAnchorState(publishBean.getScid(), 1);
            }

            @Override
            public void onSecond() {
                LiveMicManager.getInstance().updateAnchorState(publishBean.getScid(), 2);
            }
        });
    }

    /**
     * Clear-screen toggle: all overlay views animate over 200 ms. The same flag is also passed to
     * the chat fragment's red-gift block.
     */
    public void setUiVisible(boolean visible) {
        chatFragment.setRedGiftBlocked(visible);
        ViewAnimUtil.animateVisibility(playInfoView, visible, 200L);
        ViewAnimUtil.animateVisibility(floatingHeartView, visible, 200L);
        ViewAnimUtil.animateVisibility(findViewById(R.id.features_layout), visible, 200L);
        ViewAnimUtil.animateVisibility(findViewById(R.id.live_face_detect), visible, 200L);
        ViewAnimUtil.animateVisibility(findViewById(R.id.btn_more), visible, 200L);
        ViewAnimUtil.animateVisibility(findViewById(R.id.unReadMessageCount), visible, 200L);
        // The connect-mic button animates only in mic mode, so its hidden state is kept in camera
        // mode.
        if(isMicOn) {
            ViewAnimUtil.animateVisibility(findViewById(R.id.btn_conn_mike), visible, 200L);
        }
        // Before CHANNEL_OPEN adds the chat fragment, its view is null, so the fade is skipped.
        if(chatFragment != null && chatFragment.getView() != null) {
            chatFragment.fadeRootView(visible);
        }
        if(lrcView != null) {
            lrcView.setPanelVisible(visible);
        }
    }

    public ConnMikeButton connMikeButton;

    private void startPrivateChat(long memberID) {
        // The target activity is addressed by a class-name string in this package. If no such
        // activity is declared, startActivity throws ActivityNotFoundException.
        ComponentName comp = new ComponentName(this.getPackageName(), "com.yixia.privatechat.activity.LivePrivateChatActivity");
        Intent intent = new Intent();
        intent.putExtra("memberID", memberID);
        intent.setComponent(comp);
        this.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.guardian_list) {
            openWatchList();
            EventTracker.track(context, "publish_gold", "publish_gold");
        } else if (v.getId() == R.id.live_face_detect) {

        } else if (v.getId() == R.id.btn_screenshots) {
            if(screenshotView != null) {
                screenshotView.show();
            }
            EventTracker.track(context, "publish_screenshot", "publish_screenshot");
        }  else if (v.getId() == R.id.btn_share) {
            // canShare turns true only after a successful ShareWeiboRequest. Until then, the share
            // button just shows a toast.
            if(!canShare) {
                ToastUtil.show(this.context, "您当前不能分享");
                return;
            }
            int shareType = 0;
            // The "share" extra defaults to -2. Only values 1 and -1 choose share type 1, and any
            // other value, the default included, gives type 0.
            int share = getIntent().getIntExtra("share", -2);
            if (share == 1 || share == -1) {
                shareType = 1;
            }
            JumpAction ja = new JumpAction();
            ja.openShareDialogAtLocation(context, publishBean, null,shareType);
            EventTracker.track(context, "publish_share", "publish_share");
        } else if(v.getId() == R.id.btn_more) {
            if(liveFeaturesView != null) {
                liveFeaturesView.show();
            }
        }
    }
    public void onBreakClick(View view){
        // Ending is allowed only when the publisher is not pushing. Once finished, the screen
        // closes with the exit animation; otherwise finishLive(false) shows the leave dialog.
        if(!liveStreamer.isPushing()) {
            if(isFinished) {
                finish();
                overridePendingTransition(0, R.anim.anim_trans_activity_exit);
            } else {
                finishLive(false);
                EventTracker.track(context, "publish_off", "publish_off");
                EventTracker.track(context, "publish_finishconfirm", "publish_finishconfirm");
                EventTracker.track(context, "audience_close", "audience_close");
            }
        }

    }
    @Override
    public void onBackPressed() {
        // Back presses are consumed in priority order: open dialog views, then the search
        // fragment, then each panel's hide(). The && chain stops at the first hide() that returns
        // true, so later panels are not hidden by the same press.
        if(dialogContainer != null && !dialogContainer.isEmpty()) {
            dialogContainer.removeAllViews();
        } else if(searchMusicFragment != null && searchMusicFragment.isShowing()) {
            removeSearchMusicFragment();
        } else if((beautyFeaturesView == null || !beautyFeaturesView.hide())
                && (senseBeautyView == null || !senseBeautyView.hide())
                && (liveFeaturesView == null || !liveFeaturesView.hide())
                && (volumeView == null || !volumeView.hide())) {
            // Only when nothing was hidden does back end the session. A finished screen closes,
            // while a live one opens the leave dialog if no dialog is up and the publisher is not
            // pushing.
            if(isFinished) {
                finish();
            } else if(!dialogContainer.hasDialog()) {
                if(liveStreamer == null || !liveStreamer.isPushing()) {
                    finishLive(false);
                }
            }
        }
    }

    public void openWatchList() {
        ComponentName comp = new ComponentName(this.getPackageName(),
                "com.yixia.live.activity.AnchoWatchListActivity");
        Intent intent = new Intent();
        intent.putExtra("memberId", MemberBean.getInstance().getMemberid());
        intent.putExtra("name", MemberBean.getInstance().getNickname());
        intent.putExtra("canJump", false);
        intent.putExtra("scid", publishBean.getScid());
        intent.setComponent(comp);
        this.startActivity(intent);
    }

    private void handleRoomStatus(LiveRoomInfoBean roomStatus){
        // Statuses 1 and 2 end the live at once. Status 10 fills in the counters and start time
        // and schedules a status tick, and any other status is ignored.
        switch (roomStatus.getStatus()){
            case 1:
            case 2:
                finishLive(true);
                break;
            case 10:
                checkShareEligibility();
                playInfoView.setTurnDiamond(roomStatus.getGoldcoins());
                playInfoView.setOnline(roomStatus.getOnline(), roomStatus.getOnline());
                startTime = roomStatus.getStarttime();
                // This can be sent on every status-10 update. The removeMessages call in the
                // handler keeps it to a single loop.
                messageHandler.sendEmptyMessageDelayed(CHECK_ALIVE, 10000);
                break;
            default:
                break;
        }
    }

    private void addChatFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.chat_layout, chatFragment);
        // commitAllowingStateLoss is needed because this runs from a delayed message that may fire
        // after the state has been saved. A plain commit would then throw IllegalStateException.
        transaction.commitAllowingStateLoss();
    }
    private void addSearchMusicFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The isAdded check keeps onSing from adding the same fragment twice, which the fragment
        // manager would reject.
        if(searchMusicFragment != null && !searchMusicFragment.isAdded()) {
            transaction.add(R.id.search_music_layout, searchMusicFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void removeSearchMusicFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(searchMusicFragment != null && searchMusicFragment.isAdded()) {
            transaction.remove(searchMusicFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    private void showSmallPlayer(String playUrl) {
        // An empty or null URL removes any existing small player. With none present,
        // hideSmallPlayer does nothing.
        if(TextUtils.isEmpty(playUrl)) {
            hideSmallPlayer();
        } else {
            smallPlayFragment = SmallPlayLiveFragment.newInstance(playUrl);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.small_live_play_layout, smallPlayFragment);
            transaction.commitAllowingStateLoss();
            // The drag container is shown only after a player fragment has been queued into it.
            // hideSmallPlayer hides it again.
            findViewById(R.id.drag_child_view).setVisibility(View.VISIBLE);
        }
    }

    private void hideSmallPlayer() {
        if(smallPlayFragment != null) {
            // Playback is stopped before the fragment is removed. Nulling the field afterwards
            // makes repeated calls, such as from finishLive, no-ops.
            smallPlayFragment.stopPlayback();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(smallPlayFragment);
            transaction.commitAllowingStateLoss();
            smallPlayFragment = null;

            findViewById(R.id.drag_child_view).setVisibility(View.GONE);
        }
    }

    private void initCameraAndAudio() {
        // On API 23+, camera and microphone permissions are requested one at a time with codes 18
        // and 19. Each grant re-enters this method through onRequestPermissionsResult. With both
        // missing, the flow is: request 18, granted, request 19, granted, then setup. A denial
        // ends the chain before the setup below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 18);
                return;
            }
            if(checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 19);
                return;
            }
        }
        // The preview is paused here, and the audio controller is created once both permissions
        // are held. ReadyListener stops all audio when a track finishes.
        if(!isMicOn && liveStreamer != null) {
            liveStreamer.pause();
            audioController = MusicManagerFactory.create(this);
            audioController.setCallback(new ReadyListener());
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final @NonNull String[] permissions,
                                           final @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, hence the length check before
        // reading the first entry.
        if(requestCode == 18) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initCameraAndAudio();
            }
        }
        if(requestCode == 19) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initCameraAndAudio();
            }
        }
    }

    /**
     * synchronized plus the isFinished check make the closing work run once. close=false only
     * opens the confirmation dialog.
     */
    public synchronized void finishLive(boolean close) {
        // startRecordView is non-null only while the opening animation has not ended. Here it is
        // removed with a short 10 ms fade.
        if (!isFinished) {
            if(startRecordView != null){
                ViewFadeRemover.fadeOutAndRemove((ViewGroup) findViewById(R.id.live_room_root_view),
                        startRecordView, 10);
            }
            // Teardown order: stop the stream, tell the chat status 1, stop publishing and drop
            // the publisher listener, then stop audio and hide every panel.
            if(close) {
                if (liveStreamer != null) {
                    liveStreamer.stopStreaming();
                }
                if(chatFragment != null) {
                    chatFragment.updateStatus(1);
                }
                if(liveStreamer != null) {
                    liveStreamer.stopPublishing();
                    liveStreamer.setListener(null);
                }

                if (audioController != null) {
                    audioController.stop();
                }
                if(lrcView != null) {
                    lrcView.hideLyrics();
                }
                if(searchMusicFragment != null && searchMusicFragment.isShowing()) {
                    removeSearchMusicFragment();
                }
                if(beautyFeaturesView != null) {
                    beautyFeaturesView.hide();
                }
                if(senseBeautyView != null) {
                    senseBeautyView.hide();
                }
                if(liveFeaturesView != null) {
                    liveFeaturesView.hide();
                }
                if(volumeView != null) {
                    volumeView.hide();
                }
                // isStopRequested keeps the later onStop from sending status 3 to the chat
                // fragment after the live has ended.
                isFinished = true;
                isStopRequested = true;
                // Clears both the status loop and a pending CHANNEL_OPEN, so no more updates reach
                // the chat fragment after the end.
                messageHandler.removeCallbacksAndMessages(null);
                findViewById(R.id.features_layout).setVisibility(View.GONE);
                findViewById(R.id.live_face_detect).setVisibility(View.GONE);
                findViewById(R.id.btn_more).setVisibility(View.GONE);
                findViewById(R.id.unReadMessageCount).setVisibility(View.GONE);

                findViewById(R.id.btn_conn_mike).setVisibility(View.GONE);
                findViewById(R.id.close_btn).setVisibility(View.GONE);
                ((ImageButton) findViewById(R.id.close_btn))
                        .setImageDrawable(getResources().getDrawable(R.drawable.close_end));
                hideSmallPlayer();
                // This runs after hideSmallPlayer, so the end fragment replaces the chat once the
                // small player is gone.
                showEndFragment();
            } else {
                // Auto-dismiss is off, so the dialog stays up until the mic-off request answers or
                // the stay button is pressed.
                if(confirmDialog == null){
                    confirmDialog = new CommonDialog.Builder(context)
                            .setCancelable(false)
                            .setTitle("确定要退出麦序?")
                            .setTitleColor(R.color.blackColor)
                            .setTitleSize(16)
                            .setMessage("你可能会错过本场直播")
                            .setMessageColor(R.color.grayColor)
                            .setMessageSize(13)
                            .setCanceledOnTouchOutside(false)
                            .setNegativeText("仍然退出")
                            .setNegativeColor(R.color.orangeColor)
                            .setPositiveText("再等一等")
                            .setPositiveColor(R.color.whiteColor)
                            .setAutoDismiss(false)
                            .setButtonListener(new CommonDialog.ButtonListener() {
                                // The leave button first asks the server to release the mic on the
                                // mic-house scid. Only on success does it call finishLive(true),
                                // which this time takes the teardown branch.
                                @Override
                                public void onNegativeClick(View view) {
                                    //finish the live
                                    LiveMicManager.getInstance().requestMicOff(publishBean.getMicHouseScid(), new LiveMicManager.MicCallback() {
                                        @Override
                                        public void onSuccess() {
                                            confirmDialog.dismiss();
                                            confirmDialog = null;
                                            finishLive(true);
                                        }
                                        // On error the dialog closes and the live continues. The
                                        // server message is shown, or a fixed fallback text if the
                                        // message is empty.
                                        @Override
                                        public void onError(String msg) {
                                            confirmDialog.dismiss();
                                            isFinished = false;
                                            confirmDialog = null;
                                            ToastUtil.show(context, TextUtils.isEmpty(msg) ? "您目前不能进入麦序" : msg);
                                        }
                                    });

                                }
                                // The stay button only dismisses and clears the dialog reference,
                                // so the next back press builds a new dialog.
                                @Override
                                public void onPositiveClick(View view) {
                                    //cancel the dialog
                                    isFinished = false;
                                    confirmDialog.dismiss();
                                    confirmDialog = null;
                                }
                            })
                            .create();
                    confirmDialog.show();
                }
            }
        }
    }

    private void showEndFragment() {
        // startTime is in seconds. For example, 1,000 s is 1,000,000 ms, and with the clock at
        // 1,600,000 ms the duration is 600,000 ms. A startTime of 0 gives 0.
        long durationMills = startTime == 0 ? 0 : System.currentTimeMillis() - (startTime * 1000);
        if(recordStats != null) {
            recordStats.onLiveEnd();
        }
        // Activity.isDestroyed exists only from API 17. Older versions skip the check, and newer
        // ones add no fragments to a destroyed activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            PlayTurnEndFragment endFragment = PlayTurnEndFragment.newInstance(publishBean.getScid(), publishBean.getNickname(), durationMills, publishBean,publishBean.getMicHouseScid());
            // The chat fragment is removed and the end fragment added in one transaction, so both
            // changes apply together.
            transaction.remove(chatFragment);
            transaction.add(R.id.end_live_frame, endFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    private boolean isStopRequested;

    @Override
    protected void onStart() {
        super.onStart();
        // Registers the headset receiver and also restarts the status loop and resumes the
        // publisher and audio.
        registerHeadsetReceiver();
    }

    private void registerHeadsetReceiver() {
        if(headsetReceiver == null) {
            headsetReceiver = new HeadsetReceiver();
        }
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // Registered on every onStart and unregistered on every onStop, reusing the one receiver
        // object.
        registerReceiver(headsetReceiver, intentFilter);
        // startTime is 0 until room info arrives, so this holds unless the server sent a negative
        // start time. Status 4 is sent at once, and the loop then continues with 10.
        if (startTime >= 0L) {
            chatState = 4;
            messageHandler.sendEmptyMessage(CHECK_ALIVE);
        }
        // Publisher and audio resume only before the live has ended.
        if(liveStreamer != null && !isFinished) {
            liveStreamer.onResume();
        }
        // The lyrics seek to the controller's duration value as soon as audio resumes.
        if(audioController != null && !isFinished) {
            audioController.toggleMirror();
            if(lrcView != null) {
                lrcView.seekTo(audioController.getDuration());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Plays the opening animation (argument 3) only while startRecordView still exists. It is
        // null again once its end listener has run.
        startAudienceAnimation();
        if(liveStreamer != null && !isFinished) {
            liveStreamer.onActivityStart();
        }
        // Pairs with onAnchorLeave in onStop, so the statistics see each time the anchor leaves
        // and returns.
        if(recordStats != null) {
            recordStats.onAnchorReturn();
        }
        // Reapplies the status bar settings, which another activity or a dialog may have changed.
        windowHelper.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(liveStreamer != null) {
            liveStreamer.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        // If the live is still running, status 3 is sent at once when the screen stops. onStart
        // later sets 4, then 10.
        if(!isStopRequested) {
            if(null != chatFragment) {
                chatState = 3;
                messageHandler.sendEmptyMessage(CHECK_ALIVE);
            }
        }
        if(null != liveStreamer) {
            liveStreamer.onActivityStop();
        }
        if(lrcView != null) {
            lrcView.pauseLyrics();
        }
        // Audio preview stops whenever the screen stops, whether or not the live has ended.
        if(audioController != null) {
            audioController.stopPreview();
        }
        if(recordStats != null) {
            recordStats.onAnchorLeave();
        }
        // super.onStop runs before the receiver is unregistered. The unregister matches the
        // registration in onStart.
        super.onStop();
        unregisterReceiver(headsetReceiver);
    }

    @Override
    protected void onDestroy() {
        // commit() is synchronous, so app_state 0 is stored before the rest of the teardown.
        directPrefs.edit().putInt("app_state", 0).commit();
        if(unreadMessageButton != null) {
            unreadMessageButton.release();
        }
        if(liveStreamer != null) {
            liveStreamer.onActivityDestroy();
        }
        if(audioController != null) {
            audioController.release();
        }
        if(lrcView != null) {
            lrcView.hideLyrics();
        }
        if(searchMusicFragment != null) {
            searchMusicFragment = null;
        }
        playInfoView.release();
        // Ends the status loop and the mic countdown, which finishLive(true) may not have run.
        messageHandler.removeCallbacksAndMessages(null);
        LiveMicManager.getInstance().setCountdownListener(null);
        super.onDestroy();
    }

    private void startAudienceAnimation() {
        if(startRecordView != null) {
            playInfoView.hideCoverLoading();
            startRecordView.playAnimation(3);
        }
    }

    /**
     * Adds a user card to the dialog container and removes it when the card is dismissed.
     */
    private void showUserInfo(final UserBean bean) {
        final UserInfoView userInfoView = new UserInfoView(context);
        userInfoView.setPrivateChatClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The private-chat button's tag must hold a Long member id. A missing tag fails
                // when it is unboxed.
                long memberid = (Long) view.getTag();
                startPrivateChat(memberid);
            }
        });
        // Cards for anyone other than the logged-in member are put in no-speak mode.
        if(bean.getMemberid() != MemberBean.getInstance().getMemberid()) {
            userInfoView.setNoSpeakMode();
        }
        userInfoView.setUserBean(bean, publishBean);
        userInfoView.setAlpha(0.0F);
        userInfoView.setDialogListener(new BaseDialogView.DialogListener() {
            @Override
            public void onDismiss() {
                dialogContainer.removeView(userInfoView);
            }
        });
        dialogContainer.addView(userInfoView);
        ViewAnimUtil.animateVisibility(userInfoView, false, 400L);
    }

    private void showKtvFeedback() {
        final KtvFeedbackView feedbackView = new KtvFeedbackView(context);
        feedbackView.setDialogListener(new BaseDialogView.DialogListener() {
            @Override
            public void onDismiss() {
                dialogContainer.removeView(feedbackView);
            }
        });
        // selectedMusic is null until a MusicBean event has been handled, so feedback can be
        // opened with no song set.
        feedbackView.setMusicBean(selectedMusic);
        dialogContainer.addView(feedbackView);
        ViewAnimUtil.animateVisibility(feedbackView, false, 400L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FeedbackEvent e) {
        // Only successful feedback shows a toast. Failed events are ignored.
        if(e.isOK()) {
            if(context != null) {
                FeedbackToast.getInstance().showSuccessToast(context, null);
            }
        }
    }

    private void sendDefaultGift() {
        // With no cached gift yet, the gift config is loaded with send=true, so a cache hit then
        // shows the tips dialog.
        if(selectedGift == null) {
            loadGiftConfig(true);
        } else {
            showGiftTips(selectedGift);
        }
    }
    private void sendRedPacket() {
        // The menu dialog opens only when the cached red gift also appears in the room gift list.
        // Otherwise the flow falls back to the default gift tips.
        long giftId = findCommonGiftId();
        if(giftId > 0L) {
            showGiftDialog(giftId);
        } else {
            sendDefaultGift();
        }
    }
    private void showGiftDialog(long giftId) {
        // One menu dialog is reused. Its dismiss listener restores the status bar, as the gift
        // tips dialog does.
        if(menuDialog == null) {
            menuDialog = new MenuDialog(this.context, R.style.MenuDialog);
            menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    windowHelper.refresh();
                }
            });
        }
        menuDialog.show();
        menuDialog.setData(giftTipsDialog, selectedGift, publishBean, playInfoView, giftId);
    }

    /**
     * Returns true when GiftDao holds at least one gift and takes the first as selectedGift.
     * send=true shows the tips dialog, send=false loads the room gift list. On null or empty
     * cache, selectedGift stays as it was.
     */
    private boolean tryUseCachedGift(boolean send) {
        GiftDao dao = GiftDao.getInstance(context);
        List<GiftBean> gifts = dao.getGifts();
        boolean redPacketAvailable = gifts != null && !gifts.isEmpty();
        if(redPacketAvailable) {
            selectedGift = gifts.get(0);
            if(send) {
                showGiftTips(selectedGift);
            } else {
                loadGiftList();
            }
        }
        return redPacketAvailable;
    }

    private void loadGiftConfig(final boolean send) {
        // A cache hit skips the network. Otherwise the config request runs and the cache is
        // checked once more when it succeeds.
        if(tryUseCachedGift(send)) {
            return;
        }
        new GiftConfigRequest(context) {
            @Override
            public void onFinish(boolean b, String msg, Object result) {
                handleGiftConfig(b, msg, (GiftResponseBean) result);
            }

            public void handleGiftConfig(boolean success, String msg, GiftResponseBean result) {
                if (success) {
                    // The result is ignored. If the cache is still empty after the request,
                    // nothing further happens.
                    if(tryUseCachedGift(send)) {
                        // nothing
                    }
                } else {
                    // A failed config request shows the server message as a toast.
                    ToastUtil.show(TurnRecordActivity.this.context, msg);
                }
            }
        }.request(DeviceUtil.getDeviceId(context), true);
    }

    private void showGiftTips(GiftBean bean) {
        // A single tips dialog is reused. The gift and scid are set after show(), so the dialog is
        // already visible when they change.
        if(giftTipsDialog == null) {
            giftTipsDialog = new GiftTipsDialog(this.context, R.style.tips_dialog_trans);
        }
        giftTipsDialog.show();
        giftTipsDialog.setGift(bean);
        giftTipsDialog.setScid(publishBean.getScid());
        giftTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                windowHelper.refresh();
            }
        });
    }

    /**
     * Gives other components this screen's info view through the PlayInfoProvider contract.
     */
    @Override
    public PlayInfoView getInfoView() {
        return playInfoView;
    }

    private void checkShareEligibility() {
        // Runs at most once per activity. The flag is set before the request so that later
        // status-10 updates do not send it again.
        if(hasRequestedShare) {
            return;
        }
        hasRequestedShare = true;
        int shareType = 0;
        int share = getIntent().getIntExtra("share", -2);
        // Only "share" values 0 and 1 send a request. For any other value, including -1 and the
        // default -2, no request is made and canShare stays false.
        if (share == 0) {
            shareType = 0;
        } else if(share == 1){
            shareType = 1;
        } else {
            return;
        }
        new ShareWeiboRequest(){
            @Override
            public void onFinish(boolean success, String result, Object object) {
                handleShare(success, result, (MemberBean) object);
            }

            @Override
            public void handleShare(boolean success, String result, MemberBean bean) {
                super.handleShare(success, result, bean);
                // canShare mirrors the request result. It gates both the share button and sending
                // red packets.
                canShare = success;
                if (!success) {
                    ToastUtil.show(TurnRecordActivity.this.context, result);
                }
            }
        }.requestShareWeibo(publishBean.getScid(), shareType + "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicBean musicBean) {
        // A song choice applies only while the audio controller exists and the live has not ended.
        if(audioController != null && !isFinished) {
            TextView titleView = (TextView) findViewById(R.id.volume_title);
            if(titleView != null) {
                titleView.setText(musicBean.getName());
            }
            // Old lyrics are hidden before the new track's URL is set, and the new lyrics are
            // shown after it, so the panel never shows two songs' lyrics.
            if(lrcView != null) {
                lrcView.hideLyrics();
            }
            audioController.setUrl(musicBean.getMusicpath());
            if(lrcView != null) {
                lrcView.showLyrics(musicBean.getLrcpath());
            }
            // Remembered so that the feedback view can report on the song that is currently
            // playing.
            selectedMusic = musicBean;
        }
    }

    private void loadGiftList() {
        // Sends the live scid, "0", the anchor id and the logged-in member id, each as a string.
        new GiftListRequest(getApplicationContext()) {
            @Override
            public void onFinish(boolean b, String msg, Object result) {
                handleGiftList(b, msg, (List<GiftBean>) result);
            }

            @Override
            public void handleGiftList(boolean success, String msg, List<GiftBean> gifts) {
                // On failure, giftList keeps its previous value, which may be null.
                if (success) {
                    giftList = gifts;
                }
            }
        }.request(publishBean.getScid(),
                "0", publishBean.getMemberid() + "",
                MemberBean.getInstance().getMemberid() + "");
    }

    /**
     * Returns the first cached red gift's id only if the room gift list contains it, and -1
     * otherwise. For example, a cached id 7 with room ids {3, 7} gives 7, while room ids {3, 5}
     * give -1. An empty list on either side gives -1.
     */
    private long findCommonGiftId() {
        long giftId = -1;
        if(giftList == null || giftList.size() == 0) {
            return giftId;
        }
        GiftDao dao = GiftDao.getInstance(context);
        List<GiftBean> redGifts = dao.getGiftList();
        if(redGifts == null || redGifts.size() == 0) {
            return giftId;
        }
        giftId = redGifts.get(0).getGiftid();
        for(GiftBean bean: giftList) {
            if(bean.getGiftid() == giftId) {
                return giftId;
            }
        }
        return -1;
    }

    /**
     * Stops the track and hides both the volume and the lyrics panels. It is used when playback
     * finishes.
     */
    private void stopAllAudio() {
        if(audioController != null) {
            audioController.stop();
        }
        if(volumeView != null) {
            volumeView.hide();
        }
        if(lrcView != null) {
            lrcView.hideLyrics();
        }
    }

    /**
     * Maps the volume panel's two sliders: the human voice level goes to the publisher's mic, and
     * the vocal level goes to the audio controller.
     */
    class VolumeListener implements VolumePanel.VolumePanelListener {

        @Override
        public void onHumanVolumeChanged(float volume) {
            if(liveStreamer != null) {
                liveStreamer.setMicVolume(volume);
            }
        }

        @Override
        public void onVocalVolumeChanged(float volume) {
            if(audioController != null) {
                audioController.setVolume(volume);
            }
        }

        @Override
        public void onFeedback() {
            showKtvFeedback();
        }
    }

    /**
     * Lyrics panel actions. Closing stops the track and hides the volume panel, while switching
     * toggles the volume panel.
     */
    class LrcListener implements LyricsPanel.PanelListener {
        @Override
        public void onCloseClicked() {
            if(audioController != null) {
                audioController.stop();
            }
            if(volumeView != null) {
                volumeView.hide();
            }
        }

        @Override
        public void onSwitchClicked() {
            if(volumeView != null) {
                volumeView.toggle();
            }
        }
    }

    /**
     * Forwards smooth and whitening levels from the sense-beauty controller to the publisher. They
     * are dropped when there is no publisher.
     */
    class SenseBeautyListener implements BeautyController.BeautyCallback {
        @Override
        public void onSmoothChanged(float level) {
            if (liveStreamer != null) {
                liveStreamer.setSmoothLevel(level);
            }
        }

        @Override
        public void onWhiteningChanged(float level) {
            if (liveStreamer != null) {
                liveStreamer.setWhiteLevel(level);
            }
        }
    }

    /**
     * Preset beauty choices from BeautyPanel. Each event is tracked even when there is no
     * publisher to apply it to.
     */
    class BeautyListener implements BeautyPanel.BeautyStyleListener {
        @Override
        public void onPolished() {
            if (liveStreamer != null) {
                liveStreamer.setBuffingEnabled(true);
            }
            EventTracker.track(context, "publish_beauty_buffing", "publish_beauty_buffing");
        }

        @Override
        public void onWhitening() {
            if (liveStreamer != null) {
                liveStreamer.setWhiteningEnabled(true);
            }
            EventTracker.track(context, "publish_beauty_white", "publish_beauty_white");
        }

        @Override
        public void onNothing() {
            if (liveStreamer != null) {
                liveStreamer.resetBeauty();
            }
            EventTracker.track(context, "publish_beauty_none", "publish_beauty_none");
        }
    }

    /**
     * stopAllAudio touches views, so the playback-finished callback is posted to the UI thread.
     */
    class ReadyListener implements PlaybackListener {
        @Override
        public void onPlayFinished() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopAllAudio();
                }
            });
        }
    }

    /**
     * Actions from the live features menu.
     */
    class FeaturesListener implements LiveFeatures.LiveFeatureActions {
        @Override
        public void onSing() {
            // Does nothing when karaoke was off in initView (the fragment is null) or when the
            // fragment is already added.
            addSearchMusicFragment();
        }

        @Override
        public void onShow() {
        }

        @Override
        public void onHide() {
        }

        @Override
        public void onBeauty() {
            EventTracker.track(context, "publish_beauty", "publish_beauty");
            // Only one of the two beauty components exists, so exactly one of these branches shows
            // a panel.
            if (beautyFeaturesView != null) {
                beautyFeaturesView.show();
            }
            if(senseBeautyView != null) {
                EventTracker.track(context, "publish_sensebeauty", "publish_sensebeauty");
                senseBeautyView.show();
            }
        }

        @Override
        public void onCameraSwitch() {
            if (liveStreamer != null) {
                // Calls the publisher's stop() and then toggles the sense-beauty controller's
                // mode.
                liveStreamer.stop();
            }
            if(senseBeautyView != null) {
                senseBeautyView.toggleMode();
            }
        }

        @Override
        public void onMirror() {
            if (liveStreamer != null) {
                liveStreamer.toggleMirror();
            }
        }

        @Override
        public void onSendRed() {
            // Red packets share the canShare gate with the share button.
            if(!canShare) {
                ToastUtil.show(TurnRecordActivity.this.context, "您当前不能发红包");
            } else {
                EventTracker.track(context, "publish_redbag", "publish_redbag");
                sendRedPacket();
            }
        }


        @Override
        public void onLoveFans() {

        }

        @Override
        public void onPropCard() {
            // A new dialog is built only when none exists. onDismiss clears the field so that the
            // next tap builds another.
            if(propCardDialog == null) {
                propCardDialog = new PropCardDialog(context, tv.garvoza.play.R.style.PropCardDialog, 1);
                propCardDialog.setPropCardListener(new PropCardDialog.PropCardListener() {
                    @Override
                    public void onOpened() {

                    }

                    @Override
                    public void onClosed() {

                    }

                    @Override
                    public void onSuccess(PropCardBean bean) {
                        // Only one success view exists at a time. It removes itself and clears the
                        // field when its animation ends.
                        if(propCardSuccessView == null) {
                            propCardSuccessView = new PropCardSuccessView(context);
                            propCardSuccessView.setPropCard(bean, new AnimatorEndListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if(dialogContainer != null
                                            && propCardSuccessView != null) {
                                        dialogContainer.removeView(propCardSuccessView);
                                        propCardSuccessView = null;
                                    }
                                }
                            });
                            dialogContainer.addView(propCardSuccessView);
                        }
                    }

                    @Override
                    public void onDismiss() {
                        propCardDialog = null;
                    }
                });
                propCardDialog.setCanceledOnTouchOutside(true);
                propCardDialog.show();
            }
        }
    }

    /**
     * Relays the clear-screen layout's visibility changes to setUiVisible.
     */
    class ClearScreenListener implements LiveClearScreenLayout.ClearScreenListener {
        @Override
        public void onClearScreenChanged(boolean visible) {
            setUiVisible(visible);
        }
    }

    /**
     * Listens for headset plug broadcasts while the screen is started.
     */
    private class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // Broadcasts are ignored until the audio controller exists.
                if(audioController == null) {
                    return;
                }
                switch(intent.getIntExtra("state", -1)) {
                    default:
                        break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPrivateChatPush(final PrivateChatPushBean privateChatPushBean) {
        // A private-chat push asks before leaving. Confirming ends the live without the mic-off
        // dialog, closes this screen and opens the chat page, while cancel does nothing.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("此操作将中断直播，是否继续？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finishLive(true);
                        finish();
                        openPrivateChatPage(privateChatPushBean.getType(), privateChatPushBean.getFrom_user_id(), privateChatPushBean.isToIndex());
                    }
                }).show();
    }
    public void openPrivateChatPage(int type, long userID, boolean isToIndex) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Type 10 opens the chat page for one user, and any other type opens the list page. The
        // flags start a new task and clear the activities above the target.
        intent.setClassName("tv.garvoza.live",
                type == 10 ? "com.yixia.privatechat.activity.ChatActivity" : "com.yixia.privatechat.activity.NoAttentionListActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("isToIndex", isToIndex);
        intent.putExtra("user_id", userID);
        startActivity(intent);
    }

    /**
     * Network type at the last network event, or at initData before any event.
     */
    public int lastNetworkType;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(NetworkStatusEventBean networkStatusEventBean) {
        // Reconnects only when the network is available, the live is running and the type changed.
        // The type is stored after every event, so each check compares against the previous event.
        if (networkStatusEventBean.getStatus() != NetworkStatusEventBean.Status.NON && !isFinished) {
            if (lastNetworkType != DeviceUtil.getNetworkType(this)) {
                liveStreamer.reconnect();
            }
        }
        lastNetworkType = DeviceUtil.getNetworkType(this);
    }
    /**
     * A boxed Boolean that starts false and is replaced by the share request's result.
     */
    private Boolean canShare = false;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventClose(CloseBean bean) {
        finish();
    }

    public class KeyboardLayoutHelper {
        private View chatView;
        private int lastVisibleHeight;
        private RelativeLayout.LayoutParams chatLayoutParams;
        /**
         * Needs the layout to be inflated already, because chat_layout is looked up at once. Its
         * layout params must be RelativeLayout params or the cast fails.
         */
        private KeyboardLayoutHelper(Activity activity) {
            FrameLayout contentLayout = (FrameLayout) activity.findViewById(android.R.id.content);
            chatView = activity.findViewById(R.id.chat_layout);
            // The listener fires on every global layout pass of the content view, which is how
            // keyboard show and hide are detected.
            contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            adjustForKeyboard();
                        }
                    });
            chatLayoutParams = (RelativeLayout.LayoutParams) chatView.getLayoutParams();
        }

        private void adjustForKeyboard() {
            final int visibleHeight = this.getVisibleHeight();
            // lastVisibleHeight starts at 0, so the first layout pass always runs the adjustment.
            // After that it runs only when the visible height changes.
            if(visibleHeight != lastVisibleHeight) {
                final int rootHeight = chatView.getRootView().getHeight();
                final int difference = rootHeight - visibleHeight;
                // The keyboard counts as shown when more than a quarter of the root height is
                // covered. With root 2000 and visible 1200, the difference is 800, which is more
                // than 500, so it is shown. With visible 1950, the difference is 50, so it is
                // hidden.
                if(difference > rootHeight / 4) {
                    // The chat bottom becomes the visible height plus 3 dp. In the 2000/1200
                    // example, that is 1200 px plus 3 dp converted to pixels.
                    final int chatViewBottom = rootHeight - difference + DensityUtil.dip2px(context, 3.0F);
                    if (chatFragment != null) {
                        chatFragment.onKeyboardVisibilityChanged(false, chatViewBottom);
                    }
                    playInfoView.setViewsVisible(true, true, true);
                } else {
                    if (chatFragment != null) {
                        chatFragment.onKeyboardVisibilityChanged(true, 0);
                    }
                    StatusBarUtil.getHelper(getWindow()).refresh();
                    playInfoView.setViewsVisible(true, false, false);
                }
                chatView.requestLayout();
                lastVisibleHeight = visibleHeight;
            }
            // Called on every layout pass, not only when the visible height changes.
            playInfoView.showMicAnchorInfo();
        }

        private int getVisibleHeight() {
            Rect r = new Rect();
            chatView.getWindowVisibleDisplayFrame(r);
            // Visible height of the window frame that the keyboard has not covered.
            return (r.bottom - r.top);
        }
    }
}
