/*
 * Runs the anchor's side of a live broadcast. It builds the camera push view, the chat fragment
 * and the beauty, music, lyrics, volume and feature panels, then drives them from push status
 * values, chat room messages and EventBus events. When launched with the isJump extra it first
 * opens the preparation screen and waits for a RecordStartEvent, which fills the intent and runs
 * initView and setListener again; otherwise it builds everything at once. Room status 1 or 2, push
 * failure (21) and a confirmed close all end in stopLive(true), which tears the screen down once
 * and swaps the chat fragment for the end screen. Director flags live in the directSP preferences
 * and are rewritten on resume, on director events and on destroy. In multi-mic mode no push view
 * is created, so every step guarded by streamController is skipped.
 */
package tv.garvoza.publish.activity;

import android.animation.Animator;
import android.app.Activity;
import android.app.ActivityManager;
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
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvivio.custom.JumpAction;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.GiftResponseBean;
import com.valvivio.gift.bean.IMGiftBean;
import com.valvivio.gift.db.GiftDao;
import com.valvivio.gift.request.GiftConfigRequest;
import com.valvivio.gift.request.GiftListRequest;
import com.yixia.base.util.ToastUtil;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.garvoza.base.listener.AnimatorEndListener;
import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.AnchorLevelInfoBean;
import tv.garvoza.base.bean.DirectBean;
import tv.garvoza.base.bean.DirectorLiveStatusBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.base.util.StatusBarUtil;
import tv.garvoza.base.util.ViewAnimUtil;
import tv.garvoza.play.bean.AnchorUpgradeMsgBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MoreMikeLiveResponseBean;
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
import tv.garvoza.play.fragment.PlayEndFragment;
import tv.garvoza.play.overlay2.AnchorTaskView;
import tv.garvoza.play.overlay2.H5PageView;
import tv.garvoza.play.overlay2.WebViewPanel;
import tv.garvoza.play.reflex.analytics.StatisticsReporter;
import tv.garvoza.play.reflex.privatechat.view.ConnMikeButton;
import tv.garvoza.play.reflex.privatechat.view.LiveChatButton;
import tv.garvoza.play.request.LiveInfoRequest;
import tv.garvoza.play.util.DeviceUtil;
import tv.garvoza.play.util.js.YXLiveObject;
import tv.garvoza.play.view.BaseDialogView;
import tv.garvoza.play.view.ConnMikeDialog;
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
import tv.garvoza.publish.bean.RecordStartEvent;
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
import tv.garvoza.publish.util.LiveUpdateUtil;
import tv.garvoza.publish.util.StreamingReporter;
import tv.garvoza.publish.util.ViewFadeRemover;
import tv.garvoza.publish.util.prefs.BeautyPrefs;
import tv.garvoza.publish.util.task.PublishTaskHelper;
import tv.garvoza.publish.view.ConfirmDialog;
import tv.garvoza.publish.view.GiftTipsDialog;
import tv.garvoza.publish.view.LiveClearScreenLayout;
import tv.garvoza.publish.view.MenuDialog;
import tv.garvoza.publish.view.RestoreStreamDialog;
import tv.garvoza.publish.view.ScreenshotView;
import tv.garvoza.publish.view.StartRecordView;

public class RecordActivity extends BaseActivity implements PlayViewProvider.PlayInfoProvider {

    /**
     * Timer looked up per scid. It starts its heartbeat on push status 17, reports failure on 21,
     * is told of leave and return in onStop and onResume, and is ended in showEndFragment.
     */
    private LiveUpdateUtil liveTimer;
    /**
     * Created on first registration and reused. onStart registers it (onEventInitData does too),
     * and onStop unregisters it.
     */
    private HeadsetReceiver headsetReceiver;
    /**
     * The directSP preferences. They hold app_state, isDirect, isDirectRecord and isAcceptInvite,
     * which this class reads and writes in many places.
     */
    private SharedPreferences prefs;
    /**
     * Public, and made visible only in multi-mic mode. Its icon shows the size of roomMembers and
     * is reset to 0 when tapped.
     */
    public ConnMikeButton connMikeButton;
    /**
     * Start animation view. It is set to null once its animation ends, so later fade-out calls in
     * stopLive skip it.
     */
    private StartRecordView startRecordView;
    /**
     * Set by the MusicBean event when a song is loaded, and handed to the KTV feedback view. It is
     * null until a song is chosen.
     */
    private MusicBean currentMusic;
    /**
     * Network type recorded at the previous network event. onEventForFollow reconnects only when
     * the current type differs from it.
     */
    public int networkType;
    /**
     * One-shot guard so that requestShareInfo sends its request at most once per activity.
     */
    private boolean isShareRequested;
    /**
     * Non-null only while the prop card dialog is open. Its onDismiss clears it, so the next tap
     * builds a new dialog.
     */
    private PropCardDialog propCardDialog;
    /**
     * Non-null only while the success animation is on screen. The animation-end listener removes
     * the view and clears this field.
     */
    private PropCardSuccessView propCardSuccessView;

    class PlayerStateListener implements PlaybackListener {
        @Override
        public void onPlayFinished() {
            // Moves to the UI thread because stopMusicAndVolume touches panels. runOnUiThread runs
            // the code at once when already on that thread and posts it otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopMusicAndVolume();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FeedbackEvent event) {
        // Only a successful feedback event shows the toast. The check on context skips it when
        // context is null.
        if (event.isOK()) {
            if (context != null) {
                FeedbackToast.getInstance().showSuccessToast(context, null);
            }
        }
    }

    /**
     * Sends the volume panel sliders onward. The human-voice slider sets the push view's mic
     * volume, the vocal slider sets the music player's volume, and the feedback button opens the
     * KTV feedback view.
     */
    class VolumePanelListener implements VolumePanel.VolumePanelListener {

        @Override
        public void onHumanVolumeChanged(float percent) {
            if (streamController != null) {
                streamController.setMicVolume(percent);
            }
        }

        @Override
        public void onVocalVolumeChanged(float percent) {
            if (musicPlayer != null) {
                musicPlayer.setVolume(percent);
            }
        }

        @Override
        public void onFeedback() {
            showKtvFeedback();
        }
    }

    private void showKtvFeedback() {
        // A new feedback view is built on each call. Its dismiss listener removes that same
        // instance from dialogContainer.
        final KtvFeedbackView feedbackView = new KtvFeedbackView(this.context);
        feedbackView.setDialogListener(new BaseDialogView.DialogListener() {

            @Override
            public void onDismiss() {
                dialogContainer.removeView(feedbackView);
            }
        });
        // currentMusic can still be null when no song has been loaded through the MusicBean event.
        feedbackView.setMusicBean(currentMusic);
        dialogContainer.addView(feedbackView);
        // Reveals the view with a 400 ms animation after it has been added to the container.
        ViewAnimUtil.setVisibleAnimated(feedbackView, false, 400);
    }

    /**
     * Closing the lyrics panel calls musicPlayer.start and hides the volume panel. The switch
     * button only toggles the volume panel.
     */
    class LrcPanelListener implements LyricsPanel.PanelListener {

        @Override
        public void onCloseClicked() {
            if (musicPlayer != null) {
                musicPlayer.start();
            }
            if (volumePanel != null) {
                volumePanel.hide();
            }
        }

        @Override
        public void onSwitchClicked() {
            if (volumePanel != null) {
                volumePanel.toggle();
            }
        }
    }

    /**
     * Also runs when playback finishes. It calls start on the player, then hides the volume panel
     * and the lyrics, and skips each part that was not created.
     */
    private void stopMusicAndVolume() {
        if (musicPlayer != null) {
            musicPlayer.start();
        }
        if (volumePanel != null) {
            volumePanel.hide();
        }
        if (lrcPanel != null) {
            lrcPanel.hideLyrics();
        }
    }

    /**
     * Used only when the sense beauty controller is built (not multi-mic and not default mode).
     * The smooth slider goes to setVolume and the whitening slider goes to setBeautyLevel on the
     * push view.
     */
    class BeautyListener implements BeautyController.BeautyCallback {

        @Override
        public void onSmoothChanged(float value) {
            if (streamController != null) {
                streamController.setVolume(value);
            }
        }

        @Override
        public void onWhiteningChanged(float value) {
            if (streamController != null) {
                streamController.setBeautyLevel(value);
            }
        }
    }

    /**
     * Used with the simple beauty panel. Each mode enables one push-view setting, or resets them
     * all, and logs a tracking event whose id and label are the same string.
     */
    class BeautyPanelListener implements BeautyPanel.BeautyModeListener {

        @Override
        public void onBuffingSelected() {
            if (streamController != null) {
                streamController.setBuffingEnabled(true);
            }
            EventTracker.track(context, "publish_beauty_buffing", "publish_beauty_buffing");
        }

        @Override
        public void onWhiteSelected() {
            if (streamController != null) {
                streamController.setWhiteningEnabled(true);
            }
            EventTracker.track(context, "publish_beauty_white", "publish_beauty_white");
        }

        @Override
        public void onNoneSelected() {
            if (streamController != null) {
                streamController.resetBeauty();
            }
            EventTracker.track(context, "publish_beauty_none", "publish_beauty_none");
        }
    }

    /**
     * Taken from the isMorLive extra in initView. When true, no push view is created, the
     * conn-mike button shows, the simple beauty panel is used and KTV is skipped.
     */
    private boolean isMorLive;

    /**
     * Set together with isEnded near the end of stopLive(true). onStop reads it so it stops
     * sending status 3 to the chat once the live has ended.
     */
    private boolean isLiveEnded;
    /**
     * Built in initView from liveBean. Reporting starts on push status 17 and stops in
     * stopLive(true).
     */
    private StreamingReporter liveRecordHelper;

    @Override
    protected int getContentView() {
        return R.layout.activity_record;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    /**
     * Reapplies the status bar look after dialogs close and on every resume.
     */
    private StatusBarUtil statusBarHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().post(new EventBusBean(515, ""));
        statusBarHelper = StatusBarUtil.from(getWindow());
        // The helper is not stored. The global-layout listener it registers on the content view
        // holds it for the life of that view.
        new KeyboardLayoutHelper(this);
        // On the jump path, the chat fragment and gift data are left to onEventInitData, which
        // runs the same two steps once the preparation screen reports back.
        if (!handleJumpIntent(true)) {
            // Delays adding the chat fragment by 200 ms through the ADD_CHAT_FRAGMENT message
            // instead of adding it inside onCreate.
            handler.sendEmptyMessageDelayed(ADD_CHAT_FRAGMENT, 200);
            fetchGiftData(false);
        }
    }

    /**
     * 需要跳转到开播准备页时返回 true
     */
    private boolean handleJumpIntent(boolean isOnCreate) {
        // Returns true whenever the isJump extra is true, whatever isOnCreate is. Only the
        // onCreate call opens the screen, so initData can use it as a plain check without starting
        // the preparation screen twice.
        boolean isJump = true;
        if (getIntent().getBooleanExtra("isJump", false)) {
            if (isOnCreate) {
                // Implicit action intent to the preparation screen. It forwards the topic, url and
                // isDirect extras, all read as strings.
                Intent intent = new Intent("com.yixia.live.activity.PrepareLiveActivity");
                intent.putExtra("topic", getIntent().getStringExtra("topic"));
                intent.putExtra("url", getIntent().getStringExtra("url"));
                intent.putExtra("isDirect", getIntent().getStringExtra("isDirect"));
                startActivity(intent);
                overridePendingTransition(R.anim.anim_activity_transy_enter, 0);
                // Marks that the preparation screen was opened. The next checkLaunchState moves
                // this to 2.
                launchState = 1;
                playInfoView.hideCoverLoading();
            }
        } else {
            isJump = false;
        }
        return isJump;
    }

    @Override
    protected boolean initData() {
        boolean ready;
        prefs = getSharedPreferences("directSP", Context.MODE_PRIVATE);
        // app_state is 5 while this screen is alive; onDestroy writes 0.
        prefs.edit().putInt("app_state", 5).apply();
        isDirect = prefs.getBoolean("isDirect", false);
        // Default state means the stored beauty mode is the string "0". It selects the simple
        // beauty panel and keeps the face-detect button hidden.
        isDefaultState = "0"
                .equals(BeautyPrefs.getMode(getApplicationContext()));
        if (isDirect) {
            playInfoView.setDirectType(1);
        }

        networkType = DeviceUtil.getNetworkType(this);

        // Readiness is the opposite of the jump check: false while the preparation screen still
        // has to supply the live bean.
        if (!handleJumpIntent(false)) {
            ready = true;
        } else {
            ready = false;
        }
        return ready;
    }

    @Override
    protected void findView() {
        // The views found here are later used without null checks, except startRecordView, which
        // is cleared after its animation.
        floatingHeartView = (FloatingHeartView) findViewById(R.id.floating_heart_view);
        playInfoView = (PlayInfoView) findViewById(R.id.info_layout);
        dialogContainer = (DialogContainerLayout) findViewById(R.id.dialog_frame);
        screenView = findViewById(R.id.screen_view);
        chatButton = (LiveChatButton) findViewById(R.id.unReadMessageCount);
        connMikeButton = (ConnMikeButton) findViewById(R.id.btn_conn_mike);
        startRecordView = (StartRecordView) findViewById(R.id.stv_start_anim_view);
        rootLayout = (FrameLayout) findViewById(R.id.record_root_all);
    }

    @Override
    protected void initView() {
        // Runs again from onEventInitData after the intent is refilled, so every object built here
        // is rebuilt on that second call.
        MemberBean bean = MemberBean.getInstance();
        // On the jump path this extra is absent until RecordStartEvent puts it into the intent.
        liveBean = getIntent().getParcelableExtra("bean");
        isMorLive = getIntent().getBooleanExtra("isMorLive", false);
        liveRecordHelper = new StreamingReporter(liveBean);
        // Stores the multi-mic flag in the global preferences under last_streaming_isMorLive.
        PreferenceHelper.getInstance().putBoolean("last_streaming_isMorLive", isMorLive);
        playInfoView.setInfo(bean.getMemberid(), bean.getNickname(), bean.getAvatar(), false, bean.getYtypevt());
        playInfoView.setCover(liveBean.getCover());
        playInfoView.updateStatusVisibility(false);
        // The diamond count starts at 0 and is later replaced by goldcoins from room info with
        // status 10.
        playInfoView.setDiamond(0);
        if (liveBean != null) {
            AnchorLevelInfoBean anchorLevelInfo = liveBean.getAnchorLevelInfo();
            if (anchorLevelInfo != null) {
                // Applies the anchor level from the launch bean. Later updates arrive as chat
                // messages of type 24 through handleMsg.
                handleAnchorLevel(anchorLevelInfo);
            }
        }

        // The fragment is only created here. addChatFragment attaches it later, and
        // showEndFragment removes it.
        chatFragment = ChatFragment.newInstanceWithPlayHost(liveBean, this);
        View root = findViewById(R.id.live_room_root_view);
        if (root != null) {
            // Multi-mic mode only reveals the conn-mike button and creates no push view. Single
            // mode creates the push view inside the room root.
            if (isMorLive) {
                connMikeButton.setVisibility(View.VISIBLE);
            } else {
                streamController = PublishViewFactory.create(this, root);
            }
        }
        liveTimer = LiveUpdateUtil.getInstance(getScid());

        if (liveBean.getShow_watermark() == 1) {
            WatermarkView watermarkView = (WatermarkView) findViewById(R.id.water_mark);
            // createtime is in seconds and is multiplied by 1000L to get milliseconds. The long
            // operand avoids int overflow: 3,000,000 × 1000 = 3,000,000,000, which is above
            // Integer.MAX_VALUE (2,147,483,647).
            watermarkView.setWatermark(liveBean.getMemberid(), liveBean.getWatermark(), liveBean.getCreatetime() * 1000L);
        }

        LiveClearScreenLayout screenLayout = (LiveClearScreenLayout) findViewById(R.id.camera_preview_container);
        if (screenLayout != null) {
            // A clear-screen gesture on the camera preview shows or hides the live controls
            // through setLiveUiVisible.
            screenLayout.setClearScreenListener(new ClearScreenListener());
        }

        // One confirm dialog is reused by every stopLive(false) call.
        confirmDialog = new ConfirmDialog(context);

        // Fetches room details only to pass the fans group to the chat fragment. A failed request
        // or a missing group changes nothing.
        new LiveInfoRequest() {

            @Override
            public void onFinish(boolean success, String result, Object bean) {
                handleLiveInfo(success, result, (LiveBean) bean);
            }

            @Override
            public void handleLiveInfo(boolean success, String result, LiveBean liveBean) {
                if (success) {
                    if (null != liveBean.getGroup()) {
                        chatFragment.setFansGroup(liveBean.getGroup());
                    }
                }

            }

        }.request(getScid());
        // Both web views are created only once, and each registers its callback on the
        // YXLiveObject singleton. clearYXLiveCallbacks removes those callbacks in onDestroy.
        initTaskWebView();
        initUpgradeWebView();
        playInfoView.initAnchorLevelRank(this);
        playInfoView.setAnchorId(liveBean.getMemberid());
        playInfoView.setWeekRankingAnchor(liveBean.getMemberid());

    }

    /**
     * Runs again from onEventInitData, so every listener, panel and dialog set up here is replaced
     * on that second call.
     */
    @Override
    protected void setListener() {
        // 初始化聊天fragment
        chatFragment.setUserClickListener(new UserSelectListener() {

            @Override
            public void onUserSelected(UserBean bean) {
                showUserInfoDialog(bean);
            }
        });
        chatFragment.setChatListener(new LiveRoomCallback() {

            @Override
            public void onUserStateChanged(UserBean user, boolean in) {
                playInfoView.updateUserList(user, in);
            }

            // Room info is handled on the UI thread because handleRoomInfo updates views and can
            // end the live.
            @Override
            public void onRoomInfo(final LiveRoomInfoBean res) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleRoomInfo(res);
                    }
                });
            }

            @Override
            public void onMessage(final MsgBean msg) {
                // Routes by message type. Types 13 and 14 are dropped. Type 17 carries a new push
                // URL, used only when non-empty. Types 23 and 24 go to handleMsg. All other types
                // show in the dialog container on the UI thread.
                if (msg.getMtype() != 13 && msg.getMtype() != 14) {
                    if (msg.getMtype() == 17) {
                        if (streamController != null && !TextUtils.isEmpty(msg.getContent())) {
                            streamController.setUrl(msg.getContent());
                        }
                    } else if (msg.getMtype() == 24 || msg.getMtype() == 23) {
                        handleMsg(msg);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialogContainer.showMessage(msg);
                            }
                        });
                    }
                }
            }

            // Gift messages and gift updates are ignored on the anchor's screen.
            @Override
            public void onGiftMessage(IMGiftBean gift) {
            }

            @Override
            public void onGiftUpdate(IMGiftBean gift) {
            }
        });
        if (streamController != null) {
            // Push status values come from the push view. 17 starts the live session, 21 ends it
            // after a failure report, and 22 opens the push channel. Other values are ignored.
            streamController.setListener(new IntValueListener() {

                @Override
                public void onValueChanged(int newValue) {
                    switch (newValue) {
                        // Status 17 updates the info view and starts reporting. For a continued
                        // broadcast it first sends status 4 and the continue request, then always
                        // sends status 10 and starts the heartbeat.
                        case 17:
                            playInfoView.onValueChanged(newValue);
                            liveRecordHelper.startReporting();
                            if (getIntent().getBooleanExtra("ContinuedBroadcast", false) && chatFragment != null) {
                                chatFragment.updateStatus(4);
                                //发送继续协议直播（直播状态更新）
                                new ContinueLivePushRequest().requestContinuePush(getScid());
                            }
                            // Sent after the optional status 4, so status 10 is the last one the
                            // chat receives on this path.
                            if (chatFragment != null) {
                                chatFragment.updateStatus(10);
                            }

                            if (liveTimer != null) {
                                liveTimer.startHeartbeat();
                            }
                            break;
                        // The failure is reported before stopLive(true), which later calls
                        // onLiveEnd on the same timer in showEndFragment.
                        case 21:
                            if (liveTimer != null) {
                                liveTimer.reportStreamFailed();
                            }

                            stopLive(true);

                            break;
                        case 22:
                            // The cast needs the factory to have returned a StreamerImpl; any
                            // other type throws ClassCastException here.
                            StreamerImpl streamerImpl = (StreamerImpl) streamController;
                            streamerImpl.openPushChannel();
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
                showUserInfoDialog(bean);
            }
        });
        // Tapping the anchor's own info builds a UserBean from the logged-in member, so the same
        // user dialog shows the anchor's own profile.
        playInfoView.setUserInfoClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberBean memberBean = MemberBean.getInstance();
                UserBean bean = new UserBean();
                bean.setMemberid(memberBean.getMemberid());
                bean.setAvatar(memberBean.getAvatar());
                bean.setDesc(memberBean.getDesc());
                bean.setNickname(memberBean.getNickname());
                bean.setIsfocus(memberBean.getIsfocus());
                bean.setYtypevt(memberBean.getYtypevt());
                bean.setYtypename(memberBean.getYtypename());
                showUserInfoDialog(bean);
            }

        });

        chatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventTracker.track(context, "recorder_publishmessage", "recorder_publishmessage");
                // Clears the unread badge before opening the private chat screen with member id 0.
                chatButton.setTipsNumber(0);
                startPrivateChat(0L);
            }
        });
        // Permissions and the music player are needed only for the single-stream push view.
        if (!isMorLive) {

            checkPermissionsAndStart();
        }
        // The features panel is created in both modes. Its actions go to FeaturePanelListener.
        featuresPanel = new LiveFeatures((FrameLayout) findViewById(R.id.live_features_container), new FeaturePanelListener(), this);

        // Exactly one of the two beauty panels is created on each call. The other stays null, and
        // the null checks elsewhere rely on this.
        if (isMorLive || isDefaultState) {
            beautyPanel = new BeautyPanel((FrameLayout) findViewById(R.id.live_beauty_features_container), new BeautyPanelListener(), this);
        } else {
            senseBeautyPanel = new BeautyController(this, findViewById(R.id.beauty_container),
                    new BeautyListener());
        }
        // In multi-mic mode streamController is null, and it is passed to the screenshot helper as
        // it is.
        screenshotHelper = new ScreenshotView(screenView, this, streamController);
        lrcPanel = new LyricsPanel(this, findViewById(R.id.lrc_container), new LrcPanelListener());
        volumePanel = new VolumePanel(this, findViewById(R.id.volume_container), new VolumePanelListener());

        // KTV is on only in single mode with ktv_switch 1. Otherwise searchMusicFragment stays
        // null, and onSing does nothing.
        if (!isMorLive && liveBean.getKtv_switch() == 1) {
            // 是唱歌开关打开状态
            if (featuresPanel != null) {
                featuresPanel.toggleMode();
            }
            searchMusicFragment = SearchMusicFragment.newInstance(liveBean);
        }

        connMikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the icon count to 0 before opening the dialog; refreshConnMikeCount sets
                // it again from roomMembers.
                connMikeButton.setConnMikeIcon(0);
                openConnMikeDialog();
            }
        });

        // The face-detect button appears only with the sense beauty controller: not default state,
        // not multi-mic.
        if (!isDefaultState && !isMorLive && featuresPanel != null) {
            findViewById(R.id.live_face_detect).setVisibility(View.VISIBLE);
        }

        // 开播动画
        startRecordView.setEndListener(new StartRecordView.StartAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // Fades the animation view out over 300 ms, then clears the field so stopLive and
                // checkLaunchState no longer touch the removed view.
                ViewFadeRemover.fadeOutAndRemove((ViewGroup) findViewById(R.id.live_room_root_view), startRecordView, 300);
                startRecordView = null;
            }
        });
    }

    // 直播是否已结束
    private boolean isEnded = false;

    /**
     * Status sent to the chat every 10 s by the REFRESH loop. It starts at 0, becomes 10 when
     * onStart finds startTime set, and becomes 3 in onStop while the live is running.
     */
    private int streamStatus = 0;

    /**
     * True when the stored beauty mode is "0"; set in initData.
     */
    private boolean isDefaultState;

    /**
     * Called on each resume. With isDirect set, both the record flag and the direct flag are
     * cleared, so the director mode holds for a single resume; otherwise the record flag is set to
     * true.
     */
    private void restoreDirectState() {
        if (isDirect) {
            setDirectRecordFlag(false);
            setDirectFlag(false);
        } else {
            setDirectRecordFlag(true);
        }
    }

    private void setDirectFlag(boolean flag) {
        // apply() writes in the background; only onDestroy's app_state write uses commit().
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("isDirect", flag);
        edit.apply();
    }

    private void setDirectRecordFlag(boolean flag) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("isDirectRecord", flag);
        edit.apply();
    }

    private void setAcceptInviteFlag(boolean flag) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("isAcceptInvite", flag);
        edit.apply();
    }

    class ClearScreenListener implements LiveClearScreenLayout.ClearScreenListener {

        @Override
        public void onClearScreenChanged(boolean clear) {
            // The gesture flag is passed to setLiveUiVisible unchanged.
            setLiveUiVisible(clear);
        }
    }

    /**
     * Fades every control over 200 ms. The conn-mike button fades only in multi-mic mode, the chat
     * root only once the fragment has a view, and the lyrics panel only when it exists.
     */
    public void setLiveUiVisible(boolean visible) {
        // Red gift blocking follows the same flag as the controls' visibility.
        chatFragment.setRedGiftBlocked(visible);
        ViewAnimUtil.setVisibleAnimated(playInfoView, visible, 200);
        ViewAnimUtil.setVisibleAnimated(floatingHeartView, visible, 200);
        ViewAnimUtil.setVisibleAnimated(findViewById(R.id.features_layout), visible, 200);
        ViewAnimUtil.setVisibleAnimated(findViewById(R.id.live_face_detect), visible, 200);
        ViewAnimUtil.setVisibleAnimated(findViewById(R.id.btn_more), visible, 200);
        ViewAnimUtil.setVisibleAnimated(findViewById(R.id.unReadMessageCount), visible, 200);
        if (isMorLive) {
            ViewAnimUtil.setVisibleAnimated(findViewById(R.id.btn_conn_mike), visible, 200);
        }
        if (chatFragment != null && chatFragment.getView() != null) {
            chatFragment.fadeRootView(visible);
        }
        if (lrcPanel != null) {
            lrcPanel.setPanelVisible(visible);
        }
    }

    private void startPrivateChat(long userId) {
        // Opens the private chat screen by an explicit component name inside this application's
        // package.
        ComponentName componentName = new ComponentName(getPackageName(), "com.yixia.privatechat.activity.LivePrivateChatActivity");
        Intent intent = new Intent();
        intent.putExtra("memberID", userId);
        intent.setComponent(componentName);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Stays 1 unless the share button changes it.
        int scheme = 1;
        if (v.getId() == R.id.guardian_list) {
            openWatchList();
            EventTracker.track(context, "publish_gold", "publish_gold");
        } else if (v.getId() == R.id.live_face_detect) {

        } else if (v.getId() == R.id.btn_screenshots) {
            if (screenshotHelper != null) {
                screenshotHelper.capture();
            }
            EventTracker.track(context, "publish_screenshot", "publish_screenshot");
        } else if (v.getId() == R.id.btn_share) {
            // The share extra defaults to -2. Values 1 and -1 give scheme 1; 0, -2 and every other
            // value give scheme 0.
            int share = getIntent().getIntExtra("share", -2);
            if (share == 1 || share == -1) {
                scheme = 1;
            } else {
                scheme = 0;
            }
            new JumpAction().openShareDialogAtLocation(context, liveBean, null, scheme);
            EventTracker.track(context, "publish_share", "publish_share");
        } else if (v.getId() == R.id.btn_more) {
            if (featuresPanel != null) {
                featuresPanel.show();
            }
        } else if (v.getId() == R.id.open_anchor_level_task) {
            StatisticsReporter.report(context, "publish_publishtask", "publish_publishtask");
            String hostUrl = AnchorTaskView.getTaskUrl();
            loadTaskUrl(hostUrl);
        }
    }

    @Override
    public void onBreakClick(View v) {
        // Returns at once when there is no push view (multi-mic) or when isPushing reports true.
        // Otherwise an ended live closes with the exit animation, and a running one asks for
        // confirmation through stopLive(false).
        if (streamController == null || streamController.isPushing()) {
            return;
        }
        if (isEnded) {
            finish();
            overridePendingTransition(0, R.anim.anim_trans_activity_exit);
        } else {
            stopLive(false);
            EventTracker.track(context, "publish_off", "publish_off");
            EventTracker.track(context, "publish_finishconfirm", "publish_finishconfirm");
            EventTracker.track(context, "audience_close", "audience_close");
        }
    }

    @Override
    public void onBackPressed() {
        // Back handles the topmost layer first, in this order: upgrade page, level rank, task
        // page, dialogs, music search, beauty panels, features, volume. The web pages and the rank
        // layer close with the press. Only with nothing open does back finish an ended live or ask
        // to end a running one.
        if (hideUpgradeWebView()) {
            return;
        }
        if (hideInfoLayout()) {
            return;
        }

        if (hideTaskWebView()) {
            return;
        }

        if (dialogContainer != null && !dialogContainer.isEmpty()) {
            dialogContainer.removeAllViews();
            return;
        }
        if (searchMusicFragment != null) {
            if (searchMusicFragment.handleBackPress()) {
                removeSearchMusicFragment();
                return;
            }
        }

        if (beautyPanel != null && beautyPanel.hide()) {
            return;
        }

        if (senseBeautyPanel != null && senseBeautyPanel.hide()) {
            return;
        }
        if (featuresPanel != null && featuresPanel.hide()) {
            return;
        }
        if (volumePanel != null && volumePanel.hide()) {
            return;
        }
        if (isEnded) {
            finish();
        } else {
            if (!dialogContainer.hasDialog()) {
                if (streamController != null && streamController.isPushing()) {
                    return;
                }

                stopLive(false);
            }
        }
    }

    public void openWatchList() {
        // Opens the watch list for the current anchor and scid. canJump false is passed to that
        // screen.
        ComponentName componentName = new ComponentName(getPackageName(),
                "com.yixia.live.activity.AnchoWatchListActivity");
        Intent intent = new Intent();
        intent.putExtra("memberId", MemberBean.getInstance().getMemberid());
        intent.putExtra("name", MemberBean.getInstance().getNickname());
        intent.putExtra("canJump", false);
        intent.putExtra("scid", getScid());
        intent.setComponent(componentName);
        startActivity(intent);
    }

    /**
     * Gift list from the server, used by findMatchedGiftId. It is null until loadGiftList
     * succeeds, and a failed request leaves the old value.
     */
    private List<GiftBean> giftList;

    private void handleRoomInfo(LiveRoomInfoBean info) {
        // Room status 1 and 2 both end the live with full teardown. Status 10 refreshes the
        // counters and the start time and schedules the status loop. Other statuses are ignored.
        switch (info.getStatus()) {
            case 1:
                stopLive(true);
                break;
            case 2:
                stopLive(true);
                break;
            case 10:
                // Only the first status 10 sends the share request; the flag in requestShareInfo
                // blocks the rest.
                requestShareInfo();

                // 更新直播间信息
                playInfoView.setDiamond(info.getGoldcoins());
                playInfoView.setOnline(info.getOnline(), info.getOnline());
                // 记录开播时间
                playInfoView.setStartTime(info.getStarttime());
                // startTime is in seconds. showEndFragment uses it for the duration, and onStart
                // uses it to tell that the live has begun.
                startTime = info.getStarttime();
                // Each status 10 queues a refresh. Queued copies collapse to one, because the
                // handler removes all pending REFRESH messages before it reposts.
                handler.sendEmptyMessageDelayed(REFRESH_ROOM_STATUS, 10000);
                break;
            default:
                break;
        }

    }

    /**
     * Message codes for the handler below. REFRESH and ADD_CHAT are private; the upgrade code is
     * protected.
     */
    private static final int REFRESH_ROOM_STATUS = 0x12;
    private static final int ADD_CHAT_FRAGMENT = 0x11;
    protected static final int NOTIFY_ANCHOR_LEVEL_UPGRADE = 20;
    /**
     * Uses the Looper of the thread that constructs the activity, so callbacks run on that thread.
     * It returns true for every message, including unknown codes.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == REFRESH_ROOM_STATUS) {
                // Removing pending copies first leaves exactly one REFRESH in the queue after each
                // tick, so the loop keeps one 10-second period.
                handler.removeMessages(REFRESH_ROOM_STATUS);
                if (chatFragment != null) {
                    chatFragment.updateStatus(streamStatus);
                }
                handler.sendEmptyMessageDelayed(REFRESH_ROOM_STATUS, 10000);
            } else if (msg.what == ADD_CHAT_FRAGMENT) {

                addChatFragment();
            } else if (msg.what == NOTIFY_ANCHOR_LEVEL_UPGRADE) {
                // Fires when the upgrade page countdown ends (see AnchorLevelUpgradeListener) and
                // hides the page if it is still shown.
                hideUpgradeWebView();
            }
            return true;
        }
    });

    private ChatFragment chatFragment;

    /**
     * Non-null only in single mode with the KTV switch on; onDestroy clears it.
     */
    @Nullable
    private SearchMusicFragment searchMusicFragment;
    protected LiveChatButton chatButton;
    protected PublishLiveBean liveBean;
    /**
     * Null in multi-mic mode or when the room root view is missing. Every use checks for null.
     */
    @Nullable
    private PublishView streamController;
    @Nullable
    private BeautyPanel beautyPanel;
    @Nullable
    private BeautyController senseBeautyPanel;
    @Nullable
    private LiveFeatures featuresPanel;
    protected DialogContainerLayout dialogContainer;
    private FloatingHeartView floatingHeartView;
    private PlayInfoView playInfoView;
    @Nullable
    private ScreenshotView screenshotHelper;
    private View screenView;
    private FrameLayout rootLayout;
    @Nullable
    private LyricsPanel lrcPanel;
    @Nullable
    private VolumePanel volumePanel;
    /**
     * Created only after both permissions are granted in single mode; it stays null otherwise.
     */
    @Nullable
    private PushControl musicPlayer;
    /**
     * Read again from the preferences on every resume before restoreDirectState uses it.
     */
    private boolean isDirect = false;
    /**
     * Created on the first showGiftTipsDialog and reused after that; the red bag dialog receives
     * it in bind.
     */
    private GiftTipsDialog giftTipsDialog;

    /**
     * Trace: the jump path sets 1 in onCreate. The first resume has no bean, and 1 is not above 1,
     * so the state becomes 2. A later resume with no bean and state 2 finishes the activity. After
     * RecordStartEvent the bean exists and the state is 3, so the start animation plays. With
     * state 0 the animation view is faded out.
     */
    private void checkLaunchState() {
        if (getIntent().getParcelableExtra("bean") == null && launchState > 1) {
            finish();
            return;
        } else if (launchState == 1) {
            launchState = 2;
        }

        if (launchState == 0) {
            ViewFadeRemover.fadeOutAndRemove((ViewGroup) findViewById(R.id.live_room_root_view), startRecordView, 300);
        }

        if (launchState == 3 && startRecordView != null) {
            startRecordView.playAnimation(3);
        }
    }

    private void showUserInfoDialog(UserBean user) {
        // Only one user dialog at a time: nothing opens while dialogContainer holds any view.
        if (dialogContainer.isEmpty()) {
            final UserInfoView userInfoView = new UserInfoView(context);
            userInfoView.setPrivateChatClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag must hold a Long; unboxing a null tag or casting another type
                    // throws.
                    long toUserId = (long) v.getTag();
                    startPrivateChat(toUserId);
                }
            });
            userInfoView.setBlackListener(new UserInfoView.BlackListListener() {
                @Override
                public void onBlacklisted(long userId) {
                    if (streamController != null) {
                        // Passes the blacklisted user's id to setDuration on the push view, then
                        // removes that user from roomMembers through the conn-mike dialog.
                        streamController.setDuration(userId);
                    }
                    if (connMikeDialog != null) {
                        connMikeDialog.removeMember(roomMembers, userId);
                    }
                    // The count is refreshed here only when no room members remain.
                    if (roomMembers.size() == 0) {
                        refreshConnMikeCount();
                    }
                }
            });
            // Any user other than the anchor is shown in no-speak mode.
            if (user.getMemberid() != MemberBean.getInstance().getMemberid()) {
                userInfoView.setNoSpeakMode();
            }
            userInfoView.setUserBean(user, liveBean);
            // The view starts fully transparent and is added to the container before show() is
            // called.
            userInfoView.setAlpha(0);
            userInfoView.setDialogListener(new BaseDialogView.DialogListener() {

                @Override
                public void onDismiss() {
                    dialogContainer.removeView(userInfoView);
                }
            });
            dialogContainer.addDialog(userInfoView);
            userInfoView.show();
        }
    }

    /**
     * 加入聊天列表fragment
     */
    private void addChatFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.chat_layout, chatFragment);
        // commitAllowingStateLoss avoids the IllegalStateException that commit throws after the
        // state is saved, which a delayed message can hit.
        ft.commitAllowingStateLoss();
    }

    private void addSearchMusicFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The isAdded check stops a second tap on Sing from adding the same fragment twice.
        if (searchMusicFragment != null && !searchMusicFragment.isAdded()) {
            ft.add(R.id.search_music_layout, searchMusicFragment);
            ft.commitAllowingStateLoss();
        }
    }

    public void removeSearchMusicFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Removes the fragment only while it is attached; the instance is kept, so it can be added
        // again later.
        if (searchMusicFragment != null && searchMusicFragment.isAdded()) {
            ft.remove(searchMusicFragment);
            ft.commitAllowingStateLoss();
        }
    }

    private void checkPermissionsAndStart() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Checks the camera first and audio second. Each missing permission is requested alone
            // and ends this call; the result callback runs it again for the next check.
            int enable = checkSelfPermission("android.permission.CAMERA");
            // 0 is PackageManager.PERMISSION_GRANTED; the audio check below uses the constant.
            if (enable != 0) {
                requestPermissions(new String[]{"android.permission.CAMERA"}, 18);
                return;
            }
            enable = checkSelfPermission("android.permission.RECORD_AUDIO");
            if (enable != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 19);
                return;
            }
        }
        // Reached below API 23 at once, and on API 23+ once both permissions are granted. The push
        // view is paused and the music player is created with its playback-end listener.
        if (!isMorLive && streamController != null) {
            streamController.pause();
            musicPlayer = MusicManagerFactory.create(this);
            musicPlayer.setCallback(new PlayerStateListener());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes 18 (camera) and 19 (audio) match checkPermissionsAndStart. A denial, or an
        // empty result after the request is cancelled, stops the flow with no player created.
        if (requestCode == 18) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermissionsAndStart();
            }
        } else if (requestCode == 19) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermissionsAndStart();
            }
        }
    }

    /**
     * synchronized together with the isEnded check, so the teardown runs once even when several
     * callers end the live. The false branch only posts an event and shows the confirm dialog.
     */
    public synchronized void stopLive(boolean closeLive) {
        if (isEnded) {
            return;
        }
        if (startRecordView != null) {
            // Removes a start animation that is still playing within 10 ms instead of the usual
            // 300.
            ViewFadeRemover.fadeOutAndRemove((ViewGroup) findViewById(R.id.live_room_root_view), startRecordView, 10);
        }
        if (closeLive) {
            if (streamController != null) {
                streamController.onPreviewSuccess();
            }
            // Resets the director flags to their idle values, the same as onDestroy does.
            setAcceptInviteFlag(true);
            setDirectRecordFlag(false);
            if (chatFragment != null) {
                chatFragment.updateStatus(1);
            }
            if (streamController != null) {
                streamController.stopPublishing();
                // Clearing the listener stops later push status values, such as another 21, from
                // reaching this activity.
                streamController.setListener(null);
            }
            if (musicPlayer != null) {
                musicPlayer.start();
            }
            if (lrcPanel != null) {
                lrcPanel.hideLyrics();
            }
            // The search fragment is removed only when it reports that it handled the back press.
            if (searchMusicFragment != null && searchMusicFragment.handleBackPress()) {
                removeSearchMusicFragment();
            }
            if (beautyPanel != null) {
                beautyPanel.hide();
            }
            if (senseBeautyPanel != null) {
                senseBeautyPanel.hide();
            }
            if (featuresPanel != null) {
                featuresPanel.hide();
            }
            if (volumePanel != null) {
                volumePanel.hide();
            }

            hideUpgradeWebView();
            hideInfoLayout();
            hideTaskWebView();

            // Both end flags are set before the end screen is built; stopLive returns at once from
            // now on.
            isEnded = true;
            liveRecordHelper.stopReporting();
            isLiveEnded = true;
            // Drops the REFRESH loop, any pending chat-fragment add and the upgrade hide timer.
            handler.removeCallbacksAndMessages(null);

            findViewById(R.id.features_layout).setVisibility(View.GONE);
            findViewById(R.id.live_face_detect).setVisibility(View.GONE);
            findViewById(R.id.btn_more).setVisibility(View.GONE);
            findViewById(R.id.unReadMessageCount).setVisibility(View.GONE);
            findViewById(R.id.btn_conn_mike).setVisibility(View.GONE);
            // The close button is hidden and then given the end-state image.
            findViewById(R.id.close_btn).setVisibility(View.GONE);

            ((ImageButton) findViewById(R.id.close_btn)).setImageDrawable(getResources().getDrawable(
                    R.drawable.close_end));
            // 直播结束后，显示结束界面
            showEndFragment();

            // Code 1024 is also posted by the confirmation path below and by showDirectorDialog.
            EventBus.getDefault().post(new EventBusBean(1024, ""));

        } else {
            EventBus.getDefault().post(new EventBusBean(1024, ""));

            // While the dialog is already showing, its text and listener are left as they are.
            if (confirmDialog.isShowing()) {
                return;
            }

            // directStatus 1 shows a message that the live cannot end now, 2 shows that the
            // director ended the live, and 0 shows the usual prompt with a continue button.
            // Setters from earlier calls stay on the reused dialog.
            if (directStatus == 1) {
                confirmDialog.setMessage("您的直播正在导播间推送\n不可以结束直播");
                confirmDialog.setConfirmText("确定");
            } else if (directStatus == 2) {
                confirmDialog.setMessage("导播结束了本次直播");
                confirmDialog.setConfirmText("确定");
            } else if (directStatus == 0) {
                confirmDialog.setMessage("您的观众正在赶来的路上");
                confirmDialog.setCancelText("继续直播");
            }

            confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {

                @Override
                public void onConfirm() {
                    // With directStatus 1, confirming only closes the dialog and the live keeps
                    // running.
                    if (directStatus == 1) {
                        return;
                    }
                    stopLive(true);
                    EventTracker.track(context, "publish_offconfirm", "publish_offconfirm");

                }

                @Override
                public void onCancel() {
                    // Cancelling after a director-ended prompt (2) returns to normal status 0.
                    if (directStatus == 2) {
                        directStatus = 0;
                    }
                    statusBarHelper.apply();
                    EventTracker.track(context, "publish_offcancle", "publish_offcancle");
                }

            });
            confirmDialog.show();

        }

    }

    private void showEndFragment() {
        // Duration stays 0 when no room info with status 10 ever set startTime.
        long duration = 0;
        if (liveTimer != null) {// 结束计时器
            liveTimer.onLiveEnd();
        }
        if (startTime != 0) {
            // startTime is in seconds and the clock in milliseconds. For example, startTime 1,000
            // and a clock of 1,060,000 give 1,060,000 − 1,000,000 = 60,000 ms.
            duration = System.currentTimeMillis() - startTime * 1000;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // isDestroyed exists from API 17. Below that the fragment is built without this check.
            if (isDestroyed()) {
                return;
            }
        }
        PlayEndFragment endFragment = PlayEndFragment.newInstance(getScid(), liveBean.getNickname(), duration, liveBean);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The end fragment replaces the chat fragment in one transaction, allowing state loss like
        // the other fragment changes.
        ft.remove(chatFragment);
        ft.add(R.id.end_live_frame, endFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public PlayInfoView getInfoView() {
        return playInfoView;
    }

    private ConfirmDialog confirmDialog;

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with unregisterReceiver in onStop.
        registerHeadsetReceiver();
    }

    private void registerHeadsetReceiver() {
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetReceiver();
        }
        IntentFilter filter = new IntentFilter("android.intent.action.HEADSET_PLUG");
        registerReceiver(headsetReceiver, filter);
        // A non-zero startTime means room info with status 10 has arrived. The status loop then
        // reports 10, and the chat gets status 4 at once.
        if (startTime > 0) {
            streamStatus = 10;
            chatFragment.updateStatus(4);
        }
        if (streamController != null && !isEnded) {
            streamController.onResume();
        }
        // Restoring music on start calls toggleMirror on the player and moves the lyrics to the
        // player's duration.
        if (musicPlayer != null && !isEnded) {
            musicPlayer.toggleMirror();
            if (lrcPanel != null) {
                lrcPanel.seekTo(musicPlayer.getDuration());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs before the push view restarts, so a jump-path return without a bean can finish
        // first.
        checkLaunchState();

        if (streamController != null && !isEnded) {
            streamController.onActivityStart();
        }
        if (liveTimer != null) {
            liveTimer.onAnchorReturn();
        }
        // isDirect is read again from the preferences, which other screens may have changed while
        // this one was paused.
        isDirect = prefs.getBoolean("isDirect", false);
        restoreDirectState();

        statusBarHelper.apply();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (streamController != null) {
            streamController.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        // Reports status 3 to the chat only while the live is still running; after stopLive(true)
        // nothing is sent.
        if (!isLiveEnded) {
            if (chatFragment != null) {
                streamStatus = 3;
                chatFragment.updateStatus(3);
            }
        }
        if (streamController != null) {
            streamController.onActivityStop();
        }

        if (lrcPanel != null) {
            lrcPanel.pauseLyrics();
        }

        if (musicPlayer != null) {
            musicPlayer.stopPreview();
        }
        if (liveTimer != null) {
            liveTimer.onAnchorLeave();
        }
        super.onStop();
        // Unregisters after super.onStop; this pairs with the registration in onStart.
        unregisterReceiver(headsetReceiver);

    }

    @Override
    protected void onDestroy() {
        // commit() writes app_state 0 synchronously before teardown, unlike the apply() calls used
        // elsewhere.
        prefs.edit().putInt("app_state", 0).commit();
        setAcceptInviteFlag(true);
        setDirectRecordFlag(false);

        if (chatButton != null) {
            chatButton.release();
        }

        if (streamController != null) {
            streamController.onActivityDestroy();
        }
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        if (lrcPanel != null) {
            lrcPanel.hideLyrics();
        }
        if (searchMusicFragment != null) {
            // Only drops the reference; fragment removal is left to the fragment manager.
            searchMusicFragment = null;
        }
        playInfoView.release();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Removes this activity's callbacks from the YXLiveObject singleton so the singleton no
        // longer refers to it.
        clearYXLiveCallbacks();
        super.onDestroy();
    }

    private boolean hideInfoLayout() {
        // True only when the info view consumed the back press, which stops onBackPressed from
        // going on.
        if ((playInfoView != null) && playInfoView.handleBack()) {
            return true;
        } else {
            return false;
        }
    }

    private class HeadsetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_HEADSET_PLUG) && musicPlayer != null) {
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Actions from the features panel. onShow and onHide do nothing.
     */
    class FeaturePanelListener implements LiveFeatures.LiveFeatureActions {

        @Override
        public void onShow() {

        }

        @Override
        public void onHide() {

        }

        @Override
        public void onSing() {
            // Does nothing unless KTV created searchMusicFragment.
            addSearchMusicFragment();
        }

        @Override
        public void onBeauty() {
            EventTracker.track(context, "publish_beauty", "publish_beauty");
            // Only one of the two beauty panels exists, so exactly one of these branches runs; the
            // sense panel also logs its own event.
            if (beautyPanel != null) {
                beautyPanel.show();
            }
            if (senseBeautyPanel != null) {
                EventTracker.track(context, "publish_sensebeauty", "publish_sensebeauty");
                senseBeautyPanel.show();
            }
        }

        @Override
        public void onCameraSwitch() {
            if (streamController != null) {
                // Camera switch calls stop on the push view and toggles the mode of the sense
                // beauty controller when it exists.
                streamController.stop();
            }
            if (senseBeautyPanel != null) {
                senseBeautyPanel.toggleMode();
            }
        }

        @Override
        public void onMirror() {
            if (streamController != null) {
                streamController.toggleMirror();
            }
        }

        @Override
        public void onSendRed() {
            EventTracker.track(context, "publish_redbag", "publish_redbag");
            onRedbagClick();
        }

        @Override
        public void onLoveFans() {
            EventTracker.track(context, "Publish_FansGroup", "Publish_FansGroup");
            // Opens the fans group screen for the current anchor.
            Intent intent = new Intent(RecordActivity.this, LiveLoveFansActivity.class);
            intent.putExtra("anchorId", liveBean.getMemberid());
            startActivity(intent);
        }

        @Override
        public void onPropCard() {
            // A tap does nothing while a dialog is already open; onDismiss clears the field so the
            // next tap builds a new one.
            if (propCardDialog == null) {
                // Uses the dialog style from the play module's resources; the third argument is 1.
                propCardDialog = new PropCardDialog(context,
                        tv.garvoza.play.R.style.PropCardDialog, 1);
                propCardDialog.setPropCardListener(new PropCardDialog.PropCardListener() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSuccess(final PropCardBean propCardBean) {
                        // A second success while the animation plays is ignored; the view removes
                        // itself when its animator ends.
                        if (propCardSuccessView == null) {
                            propCardSuccessView = new PropCardSuccessView(context);
                            propCardSuccessView.setPropCard(propCardBean, new AnimatorEndListener() {

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (dialogContainer != null && propCardSuccessView != null) {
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

    private GiftBean giftBean;

    private MenuDialog redbagDialog;

    private void onRedbagClick() {
        // A positive matched id opens the red bag dialog; -1 falls back to the gift tips dialog.
        long giftId = findMatchedGiftId();
        if (giftId > 0) {
            showRedbagDialog(giftId);
        } else {
            showGiftDialog();
        }
    }

    private void showRedbagDialog(long giftId) {
        // Built once and reused. On dismiss it reapplies the status bar look.
        if (redbagDialog == null) {
            redbagDialog = new MenuDialog(context, R.style.MenuDialog);
            redbagDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    statusBarHelper.apply();
                }
            });
        }
        redbagDialog.show();
        // bind runs after show() on each call and receives the current gift, bean and matched id.
        redbagDialog.bind(giftTipsDialog, giftBean, liveBean, playInfoView, giftId);
    }

    private void showGiftDialog() {
        // With no gift loaded yet, the cache or config request loads one and then shows the tips
        // dialog itself (showGiftDialog true).
        if (giftBean == null) {
            fetchGiftData(true);
        } else {
            showGiftTipsDialog(giftBean);
        }
    }

    private boolean loadCachedGift(boolean showGiftDialog) {
        boolean isLoaded;
        List<GiftBean> giftList = GiftDao.getInstance(context).getGifts();
        // Counts as loaded when the cache holds a gift, and the first one is used; null or empty
        // returns false. With showGiftDialog set the tips dialog opens; otherwise the gift list is
        // fetched for findMatchedGiftId.
        if (giftList == null || giftList.isEmpty()) {
            isLoaded = false;
        } else {
            giftBean = giftList.get(0);
            if (showGiftDialog) {
                showGiftTipsDialog(giftBean);
            } else {
                loadGiftList();
            }
            isLoaded = true;
        }
        return isLoaded;
    }

    /**
     * Reads the cache first. Only an empty cache triggers the gift config request, whose success
     * reads the cache once more.
     */
    private void fetchGiftData(final boolean showGiftDialog) {
        boolean isLoaded = loadCachedGift(showGiftDialog);
        if (!isLoaded) {
            GiftConfigRequest request = new GiftConfigRequest(context) {

                @Override
                public void onFinish(boolean success, String result, Object bean) {
                    handleGiftConfig(success, result, (GiftResponseBean) bean);
                }

                public void handleGiftConfig(boolean success, String result, GiftResponseBean beans) {
                    if (success) {
                        // The cache is read once more after the config arrives. If it still holds
                        // no gift, nothing further is requested.
                        loadCachedGift(showGiftDialog);
                    } else {
                        ToastUtil.show(context, result);
                    }
                }

            };
            // Passes the device id and true to the config request.
            request.request(DeviceUtil.getDeviceId(context), true);
        }
    }

    private void showGiftTipsDialog(final GiftBean gift) {
        if (giftTipsDialog == null) {
            giftTipsDialog = new GiftTipsDialog(context, R.style.tips_dialog_trans);
        }
        // The dialog is shown before the gift and scid are set on it.
        giftTipsDialog.show();
        giftTipsDialog.setGift(gift);
        giftTipsDialog.setScid(getScid());
        giftTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                statusBarHelper.apply();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 is the director dialog from the DirectBean handler. RESULT_OK clears
        // accept-invite and marks director type 1.
        switch (requestCode) {
            case 11:
                if (resultCode == RESULT_OK) {
                    setAcceptInviteFlag(false);
                    playInfoView.setDirectType(1);
                }
                break;
        }
    }

    private void requestShareInfo() {
        // 只请求一次
        if (isShareRequested) {
            return;
        }
        // The flag is set before the share check, so a share value outside 0 and 1 also uses up
        // the one request.
        isShareRequested = true;
        int share = getIntent().getIntExtra("share", -2);
        // Default -2 and -1 return here; only 0 and 1 are sent, as a string.
        if (share != 0 && share != 1) {
            return;
        }
        new ShareWeiboRequest() {

            @Override
            public void onFinish(boolean success, String result, Object bean) {
                handleShare(success, result, (MemberBean) bean);
            }

            @Override
            public void handleShare(boolean success, String result, MemberBean bean) {
                super.handleShare(success, result, bean);
                // A failure shows a toast unless the shareSwitch extra is false; it defaults to
                // true when absent.
                if (!success && getIntent().getBooleanExtra("shareSwitch", true)) {
                    ToastUtil.show(context, result);
                }
            }
        }.requestShareWeibo(getScid(), share + "");
    }


    /**
     * 0 normal launch, 1 preparation screen opened, 2 resumed once after it, 3 bean received
     * through RecordStartEvent. See checkLaunchState.
     */
    private int launchState = 0;
    /**
     * 0 normal, 1 live pushed by the director (ending is blocked), 2 live ended by the director.
     * stopLive chooses the confirm text from it.
     */
    private int directStatus = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DirectorLiveStatusBean statusBean) {
        if (statusBean == null) {
            return;
        }
        // Acts only when isAcceptInvite is false; a missing key counts as true and ignores the
        // event. Any open confirm dialog is closed first.
        if (!prefs.getBoolean("isAcceptInvite", true)) {
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            // Status 1 and 5 block ending and open the director dialog. 2 and 3 return to normal
            // with the dialog, and 2 also resets the flags. 4 marks the director end and asks to
            // stop. 0 only sets type 1.
            switch (statusBean.getStatus()) {
                case 0:
                    playInfoView.setDirectType(1);
                    break;
                case 1:
                    directStatus = 1;
                    playInfoView.setDirectType(0);
                    showDirectorDialog(statusBean);
                    break;
                case 2:
                    directStatus = 0;
                    playInfoView.setDirectType(2);
                    showDirectorDialog(statusBean);
                    setAcceptInviteFlag(true);
                    setDirectFlag(false);
                    break;
                case 3:
                    directStatus = 0;
                    playInfoView.setDirectType(1);
                    showDirectorDialog(statusBean);
                    break;
                case 4:
                    setAcceptInviteFlag(true);
                    directStatus = 2;
                    playInfoView.setDirectType(2);
                    stopLive(false);
                    break;
                case 5:
                    directStatus = 1;
                    playInfoView.setDirectType(0);
                    showDirectorDialog(statusBean);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same reset as director status 2 without the dialog: accept-invite true, status 0, type 2.
     */
    public void resetDirectStatus() {
        setAcceptInviteFlag(true);
        directStatus = 0;
        playInfoView.setDirectType(2);
    }

    public void refreshConnMikeCount() {
        // The icon shows how many room members are connected; 0 is passed when the list is empty.
        connMikeButton.setConnMikeIcon(roomMembers.size());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPrivateChatPush(final PrivateChatPushBean bean) {
        // Asks before leaving. Confirming ends the live with full teardown, finishes the activity,
        // then opens the private chat page; cancelling changes nothing.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("此操作将中断直播，是否继续？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        stopLive(true);
                        finish();
                        openPrivateChatPage(bean.getType(), bean.getFrom_user_id(), bean.isToIndex());
                    }
                }).show();
    }

    public void openPrivateChatPage(int type, long userId, boolean isToIndex) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String url = "com.yixia.privatechat.activity.ChatActivity";
        // Type 10 opens the chat screen; every other type opens the list screen.
        if (type != 10) {
            url = "com.yixia.privatechat.activity.NoAttentionListActivity";
        }
        intent.setClassName("tv.garvoza.live", url);
        // NEW_TASK with CLEAR_TOP is used because this activity finishes just before the start.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("isToIndex", isToIndex);
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(NetworkStatusEventBean bean) {
        //重联（网络不好恢复有网的时候）
        if (bean.getStatus() != NetworkStatusEventBean.Status.NON) {
            // Reconnects only when the event status is not NON, the live is running and the
            // network type has changed. For example, Wi-Fi to mobile reconnects, while a repeated
            // event on the same type does not.
            if (!isEnded && streamController != null && networkType != DeviceUtil.getNetworkType(RecordActivity.this)) {
                streamController.reconnect();
            }
        }
        // Updated on every event, including NON, so the next comparison uses the latest type.
        networkType = DeviceUtil.getNetworkType(RecordActivity.this);
    }

    /**
     * 直播导播的后续操作
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DirectBean bean) {
        if (bean == null) {
            return;
        }
        // Handles the bean when accept-invite is true (the default) or when its type is not 1.
        if (prefs.getBoolean("isAcceptInvite", true) || bean.getType() != 1) {
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Takes the top task's top activity. get(0) needs the list to be non-empty.
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
            ComponentName cn = runningTaskInfo.get(0).topActivity;
            if (cn.getClassName().equals("com.yixia.live.view.profession.DirectActivityDialog")) {
                EventBus.getDefault().post(new EventBusBean(1024, ""));
            }
            // When another screen is on top, only the record flag is set. When this screen is on
            // top, the director dialog opens for result 11.
            if (!cn.getClassName().equals("tv.garvoza.publish.activity.RecordActivity")) {
                setDirectRecordFlag(true);
            } else {
                directStatus = 0;

                Intent intent = new Intent();
                intent.setClassName(context, "com.yixia.live.view.profession.DirectActivityDialog");
                intent.putExtra("directBean", bean);
                // isCenter and isRecord are opposites: an ended live opens the dialog centred, and
                // a running one in record mode.
                intent.putExtra("isCenter", isEnded ? true : false);
                intent.putExtra("isRecord", isEnded ? false : true);
                startActivityForResult(intent, 11);
                overridePendingTransition(0, 0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicBean bean) {
        // Ignored after the live ends or before the player exists. Old lyrics are hidden before
        // the new song's URL is set, and then the new lyrics are shown.
        if (musicPlayer != null && !isEnded) {
            TextView title = (TextView) findViewById(R.id.volume_title);
            if (title != null) {
                title.setText(bean.getName());
            }
            if (lrcPanel != null) {
                lrcPanel.hideLyrics();
            }
            musicPlayer.setUrl(bean.getMusicpath());
            if (lrcPanel != null) {
                lrcPanel.showLyrics(bean.getLrcpath());
            }
            currentMusic = bean;
        }
    }

    private void showDirectorDialog(DirectorLiveStatusBean statusBean) {
        // Posts code 1024 first, then opens the director dialog in record mode with no transition
        // animation.
        EventBus.getDefault().post(new EventBusBean(1024, ""));
        Intent intent = new Intent();
        intent.setClassName(context, "com.yixia.live.view.profession.DirectActivityDialog");
        intent.putExtra("statusBean", statusBean);
        intent.putExtra("isCenter", false);
        intent.putExtra("isRecord", true);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    private void loadGiftList() {
        GiftListRequest request = new GiftListRequest(getApplicationContext()) {
            @Override
            public void onFinish(boolean success, String result, Object beans) {
                handleGiftList(success, result, (List<GiftBean>) beans);
            }

            @Override
            public void handleGiftList(boolean isSuccess, String result, List<GiftBean> beans) {
                if (isSuccess) {
                    // A failed request keeps the previous list, so findMatchedGiftId may use stale
                    // data.
                    giftList = beans;
                }
            }
        };
        // Sends the scid, "0", the anchor id and the viewer's own member id, all as strings.
        request.request(getScid(), "0", liveBean.getMemberid() + "", MemberBean.getInstance().getMemberid() + "");
    }

    private long findMatchedGiftId() {
        // Returns -1 when either the server list or the local list is null or empty.
        if (giftList == null || giftList.size() == 0) {
            return -1;
        }

        List<GiftBean> giftList1 = GiftDao.getInstance(context).getGiftList();
        if (giftList1 == null || giftList1.size() == 0) {
            return -1;
        }

        // Takes the first server gift, in server order, that also exists locally. For example,
        // server [5, 7] and local [7, 9] give 7, and no overlap gives -1. The cost is server size
        // × local size comparisons.
        for (GiftBean gift : giftList) {
            for (GiftBean localGift : giftList1) {
                if (gift.getGiftid() == localGift.getGiftid()) {
                    return gift.getGiftid();
                }
            }
        }

        return -1;
    }

    /**
     * Replaced on each openConnMikeDialog. Used by the blacklist handler and by the multi-mic
     * event, and null until first opened.
     */
    private ConnMikeDialog connMikeDialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMoreMikeLive(MoreMikeLiveResponseBean roomInfo) {
        if (streamController != null) {
            // The current conn-mike dialog, possibly null, is passed to the push view with the
            // room info.
            streamController.showMikeDialog(this, roomInfo, connMikeDialog);
        }

    }

    // 开播时间
    private long startTime;

    public void openConnMikeDialog() {
        // A new dialog each time. With a push view it lays itself out; otherwise it is added to
        // the dialog container and shown directly.
        connMikeDialog = new ConnMikeDialog(this);
        if (streamController != null) {
            streamController.showMikeLayout(this, dialogContainer, connMikeDialog);
        } else {
            dialogContainer.addDialog(connMikeDialog);
            connMikeDialog.show();
        }
    }

    private String getScid() {
        // Returns an empty string instead of null while liveBean is missing, so the scid requests
        // and lookups never get null.
        return liveBean != null ? liveBean.getScid() : "";
    }

    /**
     * Public, shared with the conn-mike dialog, which removes blacklisted members from it.
     */
    public List<RoomMemberBean> roomMembers = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventInitData(RecordStartEvent event) {
        // Code 1001 copies the prepare screen's bundle into this intent, clears isJump and repeats
        // the setup skipped in onCreate. Code 1002 finishes; both codes are checked on their own.
        if (event.getCode() == 1001 && event.getBundle() != null) {
            getIntent().putExtra("bean", (Parcelable) event.getBundle().getParcelable("bean"));
            getIntent().putExtra("share", event.getBundle().getInt("share"));
            getIntent().putExtra("shareSwitch", event.getBundle().getBoolean("shareSwitch", true));
            getIntent().putExtra("isMorLive", event.getBundle().getBoolean("isMorLive"));
            getIntent().putExtra("isJump", false);
            initView();
            setListener();
            registerHeadsetReceiver();
            handler.sendEmptyMessageDelayed(ADD_CHAT_FRAGMENT, 200);
            fetchGiftData(false);
            // Set after setup so that the next resume plays the start animation.
            launchState = 3;
        }
        if (event.getCode() == 1002) {
            finish();
        }
    }


    /**
     * 处理主播等级和主播升级消息
     *
     * @param msg
     */
    private void handleMsg(final MsgBean msg) {
        // Runs on the UI thread because both message types update views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (msg.getMtype() == 24) {
                    AnchorLevelInfoBean levelInfo = msg.getAnchorLevelInfo();
                    if (levelInfo != null) {
                        handleAnchorLevel(levelInfo);
                    }
                } else if (msg.getMtype() == 23) {
                    AnchorUpgradeMsgBean msgBean = msg.getAnchorUpgradeMsg();
                    if (msgBean != null) {
                        // A new upgrade cancels any pending hide from an earlier upgrade, so the
                        // new page keeps its full countdown.
                        handler.removeMessages(NOTIFY_ANCHOR_LEVEL_UPGRADE);
                        // Defaults to 3 seconds when the message gives 0 or a negative value.
                        int seconds = 3;
                        if (msgBean.getSec() > 0) {
                            seconds = msgBean.getSec();
                        }
                        startUpgradeCountdown(seconds);
                        loadUpgradeUrl(msgBean.getUrl());
                    }

                }
            }
        });
    }

    /**
     * 处理主播等级信息
     */
    private void handleAnchorLevel(@NonNull AnchorLevelInfoBean message) {
        // Only levelOpen 1 shows level data. Above 24 shows the daily rank, 1 to 24 the level
        // progress, and 0 or below only clears the task. Any other value shows task progress.
        if (message.getLevelOpen() == 1) {
            clearAnchorLevelTask();
            int anchorLevel = message.getAnchorLevel();
            if (anchorLevel > 24) {
                showDailyRank(message);
            } else if (anchorLevel > 0) {
                showAnchorLevel(message);
            }

        } else {
            showTaskProgress(message);
        }

        // levelOpen 2 also shows task progress in the branch above before notifying
        // PublishTaskHelper.
        if (message.getLevelOpen() == 2) {
            PublishTaskHelper.notifyDone(getApplicationContext());
        }
    }

    /**
     * 直播任务进行中
     *
     * @param message
     */
    private void showTaskProgress(@NonNull AnchorLevelInfoBean message) {
        //显示进度条
        if ((playInfoView != null)) {
            playInfoView.updateAnchorLevelTask(message.getTaskCurr(), message.getTaskCount());
        }

    }

    private void clearAnchorLevelTask() {
        if ((playInfoView != null)) {
            playInfoView.dismissAnchorLevelTask();
        }
    }

    /**
     * 主播等级
     *
     * @param message
     */
    private void showAnchorLevel(@NonNull AnchorLevelInfoBean message) {
        if ((playInfoView != null)) {
            playInfoView.updateAnchorLevelProgress(message.getAnchorLevel(), message.getNeedScore());
        }
    }

    /**
     * 主播今日排名
     */
    /**
     * StreamerImpl 换完所有推流地址仍失败时调用; 随后收到 21 结束直播
     */
    public void onPublishFailed() {
        ToastUtil.show(context, "推流失败");
    }

    private void showDailyRank(@NonNull AnchorLevelInfoBean message) {
        //显示排行信息
        if ((playInfoView != null)) {
            playInfoView.setAnchorLevelCount(message.getDailyRank());
        }
    }

    private void showPrivateDialog(String statusMsg) {
        RestoreStreamDialog restoreStreamDialog = RestoreStreamDialog.create(this.context, statusMsg);
        // Cancel does nothing; confirm opens the anchor level screen.
        restoreStreamDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        restoreStreamDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAnchorLevelActivity();
            }
        });
        restoreStreamDialog.show();
    }

    @Nullable
    private AnchorTaskView anchorLevelTaskWebView;
    @Nullable
    private H5PageView anchorLevelUpgradeWebView;


    private void initTaskWebView() {
        if (anchorLevelTaskWebView == null) {
            // The task panel is 0.8999 of the screen width, truncated: 1080 px gives 971.892, so
            // 971 px.
            int screenWidth = ScreenUtil.getMetrics(getApplicationContext()).widthPixels;
            FrameLayout webViewContainer = (FrameLayout) findViewById(R.id.open_anchor_level_task_webview_container);
            anchorLevelTaskWebView = new AnchorTaskView(webViewContainer, this, (int) (screenWidth * 0.8999F));
            // The singleton callback is registered once, together with the view.
            setOpenAnchorLevelCallback();
        }
    }

    private void loadTaskUrl(String url) {
        if (anchorLevelTaskWebView != null) {
            anchorLevelTaskWebView.loadUrl(url);
        }
    }

    private boolean hideTaskWebView() {

        // False when the view does not exist or hideWithAnimation reports nothing hidden, so back
        // handling moves on.
        return (anchorLevelTaskWebView != null) && anchorLevelTaskWebView.hideWithAnimation();

    }

    private void initUpgradeWebView() {
        if (anchorLevelUpgradeWebView == null) {
            FrameLayout webViewContainer = (FrameLayout) findViewById(R.id.anchor_level_upgrade_webview_container);
            int height = ScreenUtil.getScreenHeight(this);
            // The upgrade page uses the full screen height.
            anchorLevelUpgradeWebView = new H5PageView(webViewContainer, this, (int) (height));
            anchorLevelUpgradeWebView.setPageCallback(new AnchorLevelUpgradeListener());
            setCheckAnchorLevelCallback();

        }
    }

    private void loadUpgradeUrl(String url) {
        if (anchorLevelUpgradeWebView != null) {
            anchorLevelUpgradeWebView.loadUrl(url);
        }
    }


    private boolean hideUpgradeWebView() {

        return (anchorLevelUpgradeWebView != null) && anchorLevelUpgradeWebView.hideWithAnimation();

    }

    private void startUpgradeCountdown(int seconds) {
        if (anchorLevelUpgradeWebView != null) {
            // setPageIndex receives the countdown in seconds; the page reports back through
            // AnchorLevelUpgradeListener.
            anchorLevelUpgradeWebView.setPageIndex(seconds);
        }

    }

    private class AnchorLevelUpgradeListener implements H5PageView.PageProgressListener {

        @Override
        public void onPageIndex(int seconds) {
            // Turns the reported seconds into a delayed hide: 5 gives 5,000 ms.
            handler.sendEmptyMessageDelayed(NOTIFY_ANCHOR_LEVEL_UPGRADE, seconds * 1000);
        }
    }

    private void clearYXLiveCallbacks() {
        YXLiveObject.getInstance().setCheckCurAnchorLevel(null);
        YXLiveObject.getInstance().setOpenAnchorLevel(null);
    }

    private void setOpenAnchorLevelCallback() {
        YXLiveObject.getInstance().setOpenAnchorLevel(new AnchorTaskView.AnchorTaskCallback() {
            @Override
            public void onResult(final JSONObject result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            // Status 1 hides the task page, shows the tip in a dialog and reports
                            // the start. Any other status shows the msg field as a toast, and a
                            // null result is ignored.
                            if (result.optInt("status") == 1) {
                                String msg = result.optString("tip");
                                hideTaskWebView();
                                showPrivateDialog(msg);
                                StatisticsReporter.report(context, "publish_publishtask_start", "publish_publishtask_start");
                            } else {
                                ToastUtil.show(RecordActivity.this.context, result.optString("msg"));
                            }
                        }
                    }
                });
            }
        });

    }

    private void setCheckAnchorLevelCallback() {
        YXLiveObject.getInstance().setCheckCurAnchorLevel(new H5PageView.PageDataCallback() {
            @Override
            public void onResult(final JSONObject result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reports the event, hides the upgrade page, then opens the anchor level
                        // screen on the UI thread.
                        StatisticsReporter.report(context, "publish_publishtask_newprivilege", "publish_publishtask_newprivilege");
                        hideUpgradeWebView();
                        openAnchorLevelActivity();

                    }
                });
            }
        });

    }


    private void openAnchorLevelActivity() {
        Intent intent = new Intent();
        // Implicit action, with the rank URL passed as load_url.
        intent.setAction("com.yixia.live.activity.AnchorLevelActivity");
        intent.putExtra("load_url", WebViewPanel.getRankUrl());
        startActivity(intent);
    }


    /**
     * Watches the window's visible height to detect the soft keyboard and moves the chat input and
     * info views to match.
     */
    public class KeyboardLayoutHelper {

        private View chatLayout;
        private int lastVisibleHeight;
        private RelativeLayout.LayoutParams chatLayoutParams;

        /**
         * The private constructor is still reachable from the outer activity, as Java allows for
         * inner classes. It needs the content view and chat_layout to exist, since both are used
         * without null checks.
         */
        private KeyboardLayoutHelper(final Activity activity) {
            final FrameLayout contentLayout = (FrameLayout) activity.findViewById(
                    android.R.id.content);
            chatLayout = activity.findViewById(R.id.chat_layout);
            ViewTreeObserver observer = contentLayout.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    onLayoutChanged();
                }
            });
            // These params are kept but never read in this class.
            chatLayoutParams = (RelativeLayout.LayoutParams) chatLayout.getLayoutParams();
        }

        private int getVisibleHeight() {
            Rect rect = new Rect();
            chatLayout.getWindowVisibleDisplayFrame(rect);
            // The visible window height is the frame bottom minus its top.
            int visibleHeight = rect.bottom - rect.top;
            return visibleHeight;
        }

        private void onLayoutChanged() {
            int curVisibleHeight = getVisibleHeight();
            // Skips any layout pass in which the visible height has not changed, which includes
            // the many passes not caused by the keyboard.
            if (curVisibleHeight != lastVisibleHeight) {
                int rootH = chatLayout.getRootView().getHeight();
                int curKeyboardHeight = rootH - curVisibleHeight;

                // 遮挡超过四分之一高度时视为软键盘弹出
                if (curKeyboardHeight > (rootH / 4)) {
                    // Example: root 1920 and visible 1200 give a keyboard of 720, which is above
                    // 480 (one quarter). The chat is told the keyboard is up, with offset 1920 −
                    // 720 + 3 dp in px, which is 1200 + 3 dp.
                    if (chatFragment != null) {
                        chatFragment.onKeyboardVisibilityChanged(false, rootH - curKeyboardHeight + DensityUtil
                                .dpToPx(context, 3));
                    }
                    playInfoView.setViewsVisible(true, true, true);
                } else {
                    if (chatFragment != null) {
                        chatFragment.onKeyboardVisibilityChanged(true, 0);
                    }
                    // When the keyboard hides, the status bar look is reapplied.
                    StatusBarUtil.from(getWindow()).apply();
                    playInfoView.setViewsVisible(false, true, false);
                }
                // Requests a new layout so the chat container takes its new position.
                chatLayout.requestLayout();
                // Stored only after handling, so the next change is measured against this height.
                lastVisibleHeight = curVisibleHeight;
            }
        }
    }
}
