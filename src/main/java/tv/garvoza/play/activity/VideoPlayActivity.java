/*
 * Runs a viewer's room screen for a live broadcast or a playback video. initViews builds a play
 * fragment inside a generated container in playerLayout, a chat fragment, and a paid-room overlay
 * when needed. initListeners wires the touch, mode, chat-room and info-view callbacks, and it runs
 * again each time recreatePlayFragment swaps in a new picture. Room status from chat room info,
 * and status codes from onValueChanged, move the screen between playing, waiting for the anchor
 * and the end screen that endLive builds. Gifts flow from GiftPanel, GiftSender, the combo view
 * and the super egg guide into onGiftReceived, while screen recording flows from a MediaProjection
 * grant through RecordScreenDialog into UploadManager.
 */
package tv.garvoza.play.activity;

import io.reactivex.Observable;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yixia.base.util.PreferenceHelper;
import com.valvivio.custom.JumpAction;
import com.valvivio.framework.FrameworkConfig;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.IMGiftBean;
import com.valvivio.gift.callback.CloseListener;
import com.valvivio.gift.callback.GiftActionListener;
import com.valvivio.gift.callback.PositionListener;
import com.valvivio.gift.config.GiftConfig;
import com.valvivio.gift.page.BalanceManager;
import com.valvivio.gift.page.GiftPanel;
import com.valvivio.gift.page.GiftSender;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.AnchorLevelInfoBean;
import tv.garvoza.base.bean.CoverBean;
import tv.garvoza.base.bean.DirectBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.LiveShareBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.util.FileUtils;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.base.util.StatusBarUtil;
import tv.garvoza.base.util.ViewAnimUtil;
import tv.garvoza.live.media.SharedLivePlayer;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.GameEventBean;
import tv.garvoza.play.bean.LiveRecordBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.PrivateChatPushBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.callback.IntValueListener;
import tv.garvoza.play.callback.LiveRoomCallback;
import tv.garvoza.play.callback.ModeListener;
import tv.garvoza.play.callback.PlayViewProvider;
import tv.garvoza.play.callback.PlaybackListener;
import tv.garvoza.play.callback.UserSelectListener;
import tv.garvoza.play.overlay2.BatterView;
import tv.garvoza.play.overlay2.GiftPanelContainer;
import tv.garvoza.play.component.PlayEventDispatcher;
import tv.garvoza.play.overlay2.PopularityRankView;
import tv.garvoza.play.overlay2.SmallFloatManager;
import tv.garvoza.play.overlay2.SuperEggGuide;
import tv.garvoza.play.record.RecordScreenDialog;
import tv.garvoza.play.record.UploadDialog;
import tv.garvoza.play.fragment.ChatFragment;
import tv.garvoza.play.fragment.PlayEndFragment;
import tv.garvoza.play.fragment.PlayFragment;
import tv.garvoza.play.fragment.PlayLiveFragment;
import tv.garvoza.play.fragment.PlayVideoFragment;
import tv.garvoza.play.fragment.PrivateLiveFragment;
import tv.garvoza.play.fragment.WaitAnchorFragment;
import tv.garvoza.play.overlay.LiveInfoPresenter;
import tv.garvoza.play.overlay.RankPromptController;
import tv.garvoza.play.reflex.analytics.StatisticsReporter;
import tv.garvoza.play.request.LiveInfoRequest;
import tv.garvoza.play.request.LiveRecordRequest;
import tv.garvoza.play.request.MemberNewLiveRequest;
import tv.garvoza.play.request.SecretKeyRequest;
import tv.garvoza.play.service.DownloadGiftServer;
import tv.garvoza.play.service.ServiceMessageDispatcher;
import tv.garvoza.play.util.DataHelper;
import tv.garvoza.play.util.FeatureSwitch;
import tv.garvoza.play.util.GameSettings;
import tv.garvoza.play.util.GiftManager;
import tv.garvoza.play.util.LiveInfoFetcher;
import tv.garvoza.play.util.OnlineCounter;
import tv.garvoza.play.util.ShopTracker;
import tv.garvoza.play.util.UploadManager;
import tv.garvoza.play.util.ViewIdUtil;
import tv.garvoza.play.util.js.YXLiveObject;
import tv.garvoza.play.view.AnchorOnLiveDialog;
import tv.garvoza.play.view.BaseDialogView;
import tv.garvoza.play.view.CommonDialog;
import tv.garvoza.play.view.DialogContainerLayout;
import tv.garvoza.play.view.FansGroupDialog;
import tv.garvoza.play.view.PlayInfoView;
import tv.garvoza.play.view.PropCardDialog;
import tv.garvoza.play.view.RecordSyntheticView;
import tv.garvoza.play.view.RedPacketDialog;
import tv.garvoza.play.view.StrengthenFansgroupFollowDialog;
import tv.garvoza.play.view.StrengthenFollowDialog;
import tv.garvoza.play.view.UserInfoView;
import tv.garvoza.play.view.WatermarkView;
import tv.garvoza.play.view.daytask.LiveAwardView;
import tv.garvoza.play.view.floating.FloatingHeartView;

public class VideoPlayActivity extends BasePlayActivity implements PlayViewProvider, IntValueListener {

    /**
     * Holds the floating dialog views for this screen. Its child count is one of the checks that
     * decide whether a tap toggles the controls and whether canShowDialog allows a new prompt.
     * setControlsVisible and event 279 empty it.
     */
    public DialogContainerLayout dialogContainer;
    /**
     * Non-null only while the gift panel is open. showGiftPanel builds a panel only when this is
     * null. Each close path (close listener, back press, recharge) closes it and sets it back to
     * null, so the next tap can open a fresh panel.
     */
    GiftPanelContainer giftDialog;
    /**
     * The picture currently shown. recreatePlayFragment replaces it with a new instance, and
     * earlier live fragments stay attached until removeOldPlayFragments drops them.
     */
    public PlayFragment playFragment;//播放界面
    private LiveAwardView awardView;
    private ChatFragment chatFragment;//聊天界面
    private WaitAnchorFragment waitAnchorFragment;//等待主播
    private PrivateLiveFragment privateLiveFragment;//私密直播界面
    private OnlineCounter viewerCounter;  //在线人数处理类
    /**
     * Only createLiveFragment appends here, so this lists the live play fragments in creation
     * order, newest last; video fragments are never added. removeOldPlayFragments keeps the last
     * entry and removeAllPlayFragments empties the list.
     */
    public ArrayList<PlayFragment> fragments = new ArrayList<>();
    public LiveBean liveBean;
    private FloatingHeartView heartView;//点赞
    private PlayInfoView infoView;
    private FrameLayout playerLayout; //播放层布局
    private CheckBox lockCheckBox; //锁定屏幕按钮
    /**
     * Set in initData from the bean's play type and source. It skips the blacklist check when
     * sharing, and it keeps level replies and anchor level updates from running.
     */
    private boolean isPlayback = false;
    /**
     * True between onStop and the next onStart. While it is set, setJumpHomePage installs no
     * callback, and the share sheet offered after a successful upload opens only when it is false.
     */
    public boolean isStopped = false;
    /**
     * Portrait size of the player layout in pixels, measured once in initViews.
     * onConfigurationChanged swaps the two values for landscape.
     */
    private int screenHeight;
    private int screenWidth;
    private LinearLayout coverClearLayout; //封面清晰点击提示按钮
    private FrameLayout privateLiveLayout;
    private RecordScreenDialog recordDialog;//录屏弹框
    /**
     * Covers the time from starting a RecordScreenDialog to its stop, cancel, error or finish.
     * checkFollowDialog shows no prompt while it is true.
     */
    private Boolean isRecording = false;
    private MediaProjectionManager projectionManager;
    private DialogContainerLayout userInfoContainer;//用户信息
    private DataHelper helper;
    private RecordSyntheticView recordSyntheticView;//录屏视图控件
    private CommonDialog exitDialog; //退出上传确认弹窗
    private ImageButton closeButton; //关闭按钮
    private View topBackground; //顶部背景
    private KeyboardLayoutListener layoutListener;
    /**
     * Last value given to setControlsVisible. Recording reset, rotation back to portrait and a
     * denied capture grant read it to put the controls and the record button back as they were.
     */
    private boolean controlsVisible = false;

    //orientation
    private boolean orientationLockRequested = false;
    private OrientationEventListener orientationListener;
    private boolean wasPortrait = true;
    private boolean wasLandscape = true;
    /**
     * Alternated by switchScreenMode for videos that are not taller than wide. When false, that
     * method requests landscape and sets it true; when true, it requests portrait and sets it
     * false.
     */
    private boolean landscapeLocked = false;
    //upload video
    private UploadManager uploadManager;
    /**
     * True from the upload's onStart until success, abandoning after a failure, leaving through
     * the exit dialog, or endLive. While it is true, back presses ask through showExitUploadDialog
     * before leaving.
     */
    private Boolean isUploading = false;
    /**
     * Set when showUploadDialog initialises UploadManager, so onDestroy releases the manager only
     * when it was set up, and only once.
     */
    private boolean uploadStarted = false;

    private CommonDialog uploadFailDialog;//上传失败弹框
    @Nullable
    private DialogContainerLayout landscapeGiftContainer;
    private PropCardDialog popupDialog;
    /**
     * Running total of gold coins the viewer has sent in this room; updateScore reads it after
     * each gift.
     */
    private int giftTotal;
    /**
     * Set once at the start of endLive and never cleared. After that, room-status callbacks and
     * code 21 are ignored, and the back press posts no leave event.
     */
    private boolean liveEnded;
    /**
     * Set after a share sheet opens. While it is true, canShowDialog refuses follow prompts; an
     * EventBusBean with id 360 clears it.
     */
    private boolean shared;
    @Nullable private LiveShareBean shareBean;
    @Nullable private LiveInfoFetcher shareLoader;
    @Nullable private BatterView continuousGiftView;
    @Nullable private SuperEggGuide superEggView;
    @Nullable private GiftSender giftPanel;
    @Nullable private GiftPanel giftPanelView;
    /**
     * Last positive hits count from chat room info. A room info with zero or less leaves the old
     * value, and endLive receives this value when the room status ends the live.
     */
    private int hits;

    /**
     * Written by KeyboardLayoutListener on each layout change. dispatchTouchEvent reads it to hide
     * the keyboard on a tap outside the chat.
     */
    private boolean keyboardShown;

    /**
     * Any message, whatever its code, adds one floating heart. onDestroy removes pending messages.
     */
    private Handler heartHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            heartView.addHeart();
            return true;
        }
    });

    /**
     * Message 21 builds a new play fragment through recreatePlayFragment. The upload-busy toast is
     * also posted here, so onDestroy's cleanup drops it if it is still pending.
     */
    private Handler uploadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 21:
                    recreatePlayFragment();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Runs delayed work by message code: 19 checks the follow prompts, 20 asks for the anchor's
     * current live, 22 sends the secret key, and 23 hides the super egg guide. initViews queues 19
     * after 30 s and 23 after 60 s, and scheduleSecretKeyRequest queues 22 after 3 s. endLive and
     * onDestroy drop every pending message and runnable here, including the delayed gift load and
     * the delayed wait-screen hide.
     */
    private Handler mainHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 19:
                    checkFollowDialog();
                    break;
                case 20:
                    checkAnchorOnLive();
                    break;
                case 22:
                    sendSecretKey();
                    break;
                case 23:
                    hideSuperEggGuide();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Set by the first scheduleSecretKeyRequest, so later calls queue no second request for this
     * screen.
     */
    private boolean secretKeyScheduled;
    /**
     * Set while the record dialog or the fans group follow prompt is up, and cleared when either
     * one goes away.
     */
    private boolean dialogShowing;
    /**
     * When set, updateUserInfoLayout opens the gift panel for the orientation in force and then
     * clears the flag, so the panel is rebuilt once after a rotation.
     */
    private boolean orientationPending;
    /**
     * One callback object is shared by GiftSender and GiftPanel. Sends from the combo view, the
     * super egg guide and the panel therefore all reach onGiftReceived and update the balance the
     * same way.
     */
    private GiftSendCallback giftCallback = new GiftSendCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // KeyboardLayoutListener looks up the content and chat_layout views and casts the chat's
        // layout params when it is built, so the layout must already be in place when this line
        // runs.
        layoutListener = new KeyboardLayoutListener(this);
        // Counts open play screens in preferences: each onCreate adds one and onDestroy takes one
        // off, never going below zero. Two stacked screens store 2, and closing both brings it
        // back to 0.
        long clicked = PreferenceHelper.getInstance().getLong(PlayLiveFragment.OPEN_COUNT_KEY, 0L) + 1L;
        PreferenceHelper.getInstance().putLong(PlayLiveFragment.OPEN_COUNT_KEY, clicked);
    }

    private boolean hasLoaded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;//界面控件布局
    }

    @Override
    protected void findViews() {
        heartView = (FloatingHeartView) findViewById(R.id.floating_heart_view);
        dialogContainer = (DialogContainerLayout) findViewById(R.id.dialog_frame);
        landscapeGiftContainer = (DialogContainerLayout) findViewById(R.id.landscape_gift_panel_container);
        playerLayout = (FrameLayout) findViewById(R.id.player_layout);
        lockCheckBox = (CheckBox) findViewById(R.id.btn_play_lock);
        coverClearLayout = (LinearLayout) findViewById(R.id.conver_clear_screen_hine);
        privateLiveLayout = (FrameLayout) findViewById(R.id.private_live_layout);
        recordSyntheticView = (RecordSyntheticView) findViewById(R.id.record_synthetic_view);
        closeButton = (ImageButton) findViewById(R.id.close_btn);
        userInfoContainer = (DialogContainerLayout) findViewById(R.id.user_info_layout);
        topBackground = findViewById(R.id.view_bg_player_top);
    }

    //初始化数据
    @Override
    protected boolean initData() {
        // A viewer whose own account is live may not enter. A toast shows, the screen finishes and
        // false is returned before any player is touched.
        if (GameSettings.getInstance().isLiving()) {
            tv.garvoza.play.view.ToastUtil.make(this, "当前账号正在直播中", 3000).show();
            finish();
            return false;
        }
        SmallFloatManager.getInstance().close();

        // Sets app_state in the directSP preferences to 1 while this screen exists; onDestroy
        // writes 0 again.
        SharedPreferences sp = getSharedPreferences("directSP", MODE_PRIVATE);
        sp.edit().putInt("app_state", 1).apply();

        // Stops the shared live player before this screen sets up its own picture.
        SharedLivePlayer.getSharedInstance(getApplicationContext(), true).stopPlay();

        liveBean = getIntent().getParcelableExtra("bean");
        infoView = (PlayInfoView) findViewById(R.id.info_layout);
        liveInfoPresenter = new LiveInfoPresenter(false, liveBean, infoView);
        // With no bean in the intent, only the info view and its presenter are set up, and false
        // is returned.
        if (liveBean != null) {
            // A missing source counts as empty, so in that case only the play type can mark the
            // room as playback.
            isPlayback = liveBean.getPlay_type() == 1 || "10018".equals(liveBean.getSource() == null ? "" : liveBean.getSource());
            if (liveBean.getLivetype() == 1) {
                StatisticsReporter.report(activity, "VideoChatClickIn", "VideoChatClickIn");
            }

            CoverBean coverB = liveBean.getCovers();
            if (coverB != null) {
                infoView.setCover(coverB.getB());
            }

            // Only a first entry, without the re_request flag, fetches fresh live info, starts
            // loading share data, reports the entry by status and returns true. A bean with
            // re_request set returns false.
            if (!getIntent().getBooleanExtra("re_request", false)) {
                refreshLiveInfo();

                // Loads share data in the background; onShareClick takes the result the first time
                // the user taps share after it has arrived.
                shareLoader = new LiveInfoFetcher(liveBean, activity, 2);
                shareLoader.load();

                // A status above 10 is reported as a playback room, the same split initViews uses
                // to pick the video fragment.
                if (liveBean.getStatus() > 10) {
                    StatisticsReporter.report(activity, "enter_playback_room", FrameworkConfig.channel);
                } else {
                    StatisticsReporter.report(activity, "enter_live_room", FrameworkConfig.channel);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Runs once at start and again from recreatePlayFragment, so the touch and mode listeners
     * reach the new play fragment. On each run the chat, info view and gift listeners are set
     * again, and another gift load is queued 2 s later.
     */
    @Override
    protected void initListeners() {

        chatFragment.setUserSelectListener(new UserSelectListener() {

            @Override
            public void onUserSelected(UserBean user) {
                showUserInfo(user);
            }
        });

        infoView.setDayTaskListener(new PlayInfoView.DayTaskListener() {

            @Override
            public void onDayTaskClick() {
                awardView = new LiveAwardView(activity);
                awardView.setDayTaskListener(new LiveAwardView.DayTaskListener() {

                    @Override
                    public void onClose() {
                        dialogContainer.removeView(awardView);
                    }
                });
                awardView.setDialogListener(new BaseDialogView.DialogListener() {

                    @Override
                    public void onDismiss() {
                        dialogContainer.removeView(awardView);
                    }
                });
                dialogContainer.removeAllViews();
                dialogContainer.showView(awardView);
                awardView.show();
            }
        });

        // Keeps the last scroll offset until onReset. A tap in landscape with no dialog open
        // toggles the controls; after that, an offset below -20 hides them and one above 200 shows
        // them. For example, an offset of -35 hides them, 250 shows them, and 50 leaves only the
        // landscape toggle.
        playFragment.setTouchListener(new PlaybackListener() {
            int lastOffset = 0;
            @Override
            public void onReset() {
                lastOffset = 0;
            }

            @Override
            public void onScroll(int dy) {
                lastOffset = dy;
            }

            @Override
            public void onClick() {
                // Taps while the keyboard is up do nothing here; dispatchTouchEvent closes the
                // keyboard instead.
                if (layoutListener.keyboardOpen) {
                    return;
                }
                // All three dialog containers must be empty before a landscape tap may toggle the
                // controls.
                boolean noDialogs = dialogContainer.getChildCount() <= 0
                        && landscapeGiftContainer.getChildCount() <= 0
                        && userInfoContainer.getChildCount() <= 0;
                if (isLandscape() && noDialogs) {
                    setControlsVisible(!controlsVisible);
                }
                if ((lastOffset < -20 && !isPlayback) ||
                        (lastOffset < -20 && isPlayback)) {
                    setControlsVisible(false);
                }// 隐藏
                if ((lastOffset > 200 && !isPlayback) ||
                        (lastOffset > 200 && isPlayback)) {
                    setControlsVisible(true);
                }
            }
        });

        playFragment.setModeListener(new ModeListener() {

            // A video at least as wide as tall, for example 1280×720 or 720×720, switches the info
            // view to its horizontal-screen icon.
            @Override
            public void onVideoSize(int videoWidth, int videoHeight) {
                if (videoWidth >= videoHeight) {
                    infoView.setIconForHorizontalScreen();
                }
            }

            @Override
            public void onModeChanged(ModeListener.Mode newMode) {
                // In a paid room (play type 2) the mode stays as it is unless PrivateLiveFragment
                // reports a purchase. Otherwise the new mode goes to switchScreenMode, with true
                // for NORMAL.
                if (liveBean.getPlay_type() == 2 && privateLiveFragment != null
                        && privateLiveFragment.getState() != PrivateLiveFragment.STATE_PURCHASED) {
                    com.yixia.base.util.ToastUtil.show(activity, "购买后才能全屏观看");
                } else {
                    boolean isLandscape = ModeListener.Mode.NORMAL == newMode;
                    switchScreenMode(isLandscape);
                }
            }

        });

        chatFragment.setLiveRoomCallback(new LiveRoomCallback() {

            @Override
            public void onGuardGift(IMGiftBean giftBean) {
                // Only guard gifts are counted here, using the gift's own gold coin price.
                if (giftBean.getGiftBean().isGuardGift()) {
                    onGiftReceived(giftBean.getGiftBean().getGoldcoin(), giftBean);
                }
            }

            @Override
            public void onUserEnter(UserBean userBean, boolean isPrivateChat) {

            }

            @Override
            public void onRoomInfo(LiveRoomInfoBean liveRoomInfoBean) {
                if (liveRoomInfoBean.getHits() > 0) {
                    hits = liveRoomInfoBean.getHits();
                }
                // The status is handed to the main thread with RxJava. Statuses 1 and 2 end the
                // live, 3 shows the wait screen, 4 hides it after 3 s, 10 hides it at once, and
                // other values do nothing. The delayed hide goes through mainHandler, so endLive
                // cancels it.
                Observable.just(Integer.valueOf(liveRoomInfoBean.getStatus())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer state) throws Exception {
                        // Once the live has ended, no status changes the screen again.
                        if (liveEnded) {
                            return;
                        }
                        switch (state) {
                            case 1:
                            case 2:
                                endLive((long) hits);
                                break;
                            case 3:
                                showWaitAnchor();
                                break;
                            case 4:
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideWaitAnchor();
                                    }
                                }, 3000L);
                                break;
                            case 10:
                                hideWaitAnchor();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            @Override
            public void onGift(IMGiftBean giftBean) {
            }

            @Override
            public void onMessage(final MsgBean msgBean) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Type 24 is a level reply and updates the anchor level only in live
                        // rooms. Any other message appears in the dialog container, and only in
                        // portrait.
                        if (msgBean.getMtype() == 24) {
                            // 点亮等级回复信息
                            if (!isPlayback) {
                                handleLevelMsg(msgBean);
                            }
                        } else if (!isLandscape()) {
                            dialogContainer.showMessage(msgBean);
                        }
                    }
                });
            }
        });

        // Loads gifts 2 s after the listeners are set. As a mainHandler runnable, the load is
        // dropped if the screen is destroyed or the live ends first.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GiftManager.getInstance().load(activity.getApplicationContext(), liveBean);
            }
        }, 2000L);

        // The listener holds this activity weakly, so the GiftManager singleton does not keep the
        // activity alive.
        GiftManager.getInstance().setListener(new GiftPanelListener(this));

        infoView.setUserInfoClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the anchor's card from the room bean, so tapping the anchor opens the
                // same user info view as tapping a chat user.
                UserBean bean = new UserBean();
                bean.setMemberid(liveBean.getMemberid());
                bean.setAvatar(liveBean.getAvatar());
                bean.setDesc(liveBean.getDesc());
                bean.setNickname(liveBean.getNickname());
                bean.setIsfocus(liveBean.getIsfocus());
                bean.setYtypevt(liveBean.getYtypevt());
                bean.setYtypename(liveBean.getYtypename());
                showUserInfo(bean);
            }
        });

        infoView.setUserInfoListener(new UserSelectListener() {

            @Override
            public void onUserSelected(UserBean user) {
                showUserInfo(user);
                StatisticsReporter.report(activity, "LiveAvatarClick", "LiveAvatarClick");
                StatisticsReporter.report(activity, "audience_publisher", "audience_publisher");
            }
        });

        // The lock box drives the screen mode with its checked state. endLive reads the same state
        // to decide whether to turn a wide video back to portrait.
        lockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchScreenMode(isChecked);
            }

        });
        // The private message button is wired only for live rooms (status 10 or below) shown by a
        // live fragment, and it opens the chat with member id 0.
        if (liveBean.getStatus() <= 10) {
            if (playFragment instanceof PlayLiveFragment) {
                ((PlayLiveFragment) playFragment).setMessageClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (liveBean != null) {
                            ShopTracker.trackClick(liveBean.getStatus(), liveBean.getScid(), "10000107");
                        }
                        StatisticsReporter.report(activity, "audience_message", "audience_message");
                        openPrivateChat(0L);
                    }
                });
            }
        }

        coverClearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first-time hint goes away on a tap; because initViews stores the flag, it
                // never shows again.
                coverClearLayout.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void afterInit() {
    }

    @Override
    protected void initViews() {
        // Starts upright; landscape comes only from switchScreenMode, through the mode listener or
        // the lock box.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The chat fragment is created first so that createLiveFragment can give the play fragment
        // its like counter.
        chatFragment = ChatFragment.newInstanceWithPlayHost(liveBean, this);

        chatFragment.setFromPlay(true);
        // A status above 10 means playback and gets a video fragment. Otherwise it gets a live
        // fragment, which is also added to fragments.
        playFragment = liveBean.getStatus() > 10 ? createVideoFragment() : createLiveFragment(false);
        // Status codes from the play fragment arrive in onValueChanged.
        playFragment.setStatusListener(this);

        if (playFragment instanceof PlayVideoFragment) { //禁用回播礼物
            chatFragment.setGiftDisabled(true);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The play fragment goes into a fresh container inserted at index 0 of playerLayout. Later
        // containers from recreatePlayFragment also go to index 0, which removeOldPlayFragments
        // relies on.
        ft.replace(addFragmentContainer(), playFragment);
        ft.replace(R.id.chat_layout, chatFragment);
        // A paid room lays its trial countdown and purchase over the picture: an ended trial stops
        // the picture and keeps the controls on; a purchase after it plays the room again.
        if (liveBean.getPlay_type() == 2 || liveBean.getShowtype().equals("3")) {
            privateLiveFragment = PrivateLiveFragment.newInstance(liveBean, new PrivateLiveFragment.StateListener() {
                @Override
                public void onStateChange(int oldState, int newState) {
                    if (newState == PrivateLiveFragment.STATE_TRIAL_END) {
                        playFragment.stopPlay();
                        playFragment.showControls(true);
                    } else if (oldState == PrivateLiveFragment.STATE_TRIAL_END && newState == PrivateLiveFragment.STATE_PURCHASED) {
                        // Only the new picture stays: the stopped one and its container go.
                        PlayFragment stopped = playFragment;
                        recreatePlayFragment();
                        getSupportFragmentManager().beginTransaction().remove(stopped).commitAllowingStateLoss();
                        removeOldPlayFragments();
                    }
                }
            });
            ft.replace(R.id.private_live_layout, privateLiveFragment);
        }
        // commitAllowingStateLoss lets the commit go through even after state saving;
        // onSaveInstanceState drops the fragment state in any case.
        ft.commitAllowingStateLoss();

        infoView.setInfo(liveBean.getMemberid(), liveBean.getNickname(),
                liveBean.getAvatar(), false, liveBean.getYtypevt());
        infoView.setScidAndStatus(liveBean.getScid(), liveBean.getMemberid(), liveBean.getStatus());
        updateAnchorLevel();//设置主播等级本场排名
        // Only playback rooms get the online counter and a DataHelper here. The like button of a
        // video fragment uses that helper, and video fragments exist only for these statuses.
        if (liveBean.getStatus() > 10) {
            startOnlineCounter(liveBean); //直播间更新人数
            infoView.setMaxOnline(liveBean.getViews()); //设置人数
            infoView.setGoin(liveBean.getMemberid());
            helper = new DataHelper();
        } else {
            infoView.setTagMsg("直播中");
        }

        // The follow listener is set only for a viewer who is not the anchor, and only when
        // FeatureSwitch does not disable it.
        if (liveBean.getMemberid() != MemberBean.getInstance().getMemberid()) {
            if (!FeatureSwitch.infoListenerDisabled) {
                infoView.setListener(new PlayInfoView.FollowListener() {
                });
            }
        }

        // The follow prompt check runs once, 30 s after the screen is built.
        mainHandler.sendEmptyMessageDelayed(19, 30 * 1000L);

        // Only a live room with status exactly 10 gets the super egg guide. If the guide is
        // showing, message 23 hides it after 60 s.
        if (liveBean.getStatus() == 10) {
            initSuperEggGuide();
            if (superEggView != null && superEggView.isShowing()) {
                mainHandler.sendEmptyMessageDelayed(23, 60 * 1000L);
            }
        }

        // Videos at least as wide as tall get the full-screen button drawable on the lock box.
        if (liveBean.getWidth() >= liveBean.getHeight()) {
            lockCheckBox.setButtonDrawable(R.drawable.btn_full_screen);
        }
        DisplayMetrics dm = ScreenUtil.getDisplayMetrics(getApplicationContext());
        screenHeight = ScreenUtil.getScreenHeight(getApplicationContext());
        screenWidth = dm.widthPixels;
        // Below API 19 the status bar height is taken off the screen height before the player is
        // sized. For example, 1920 minus a 50 px bar gives a 1080×1870 player.
        if (Build.VERSION.SDK_INT < 19) {//19=android 4.4
            screenHeight -= ScreenUtil.getStatusBarHeight(activity);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        playerLayout.setLayoutParams(params);

        // Starts the gift download service for this room's scid.
        Intent giftService = new Intent(activity, DownloadGiftServer.class);
        giftService.putExtra("id", liveBean.getScid());
        startService(giftService);

        // The cover hint shows only the first time; the stored flag suppresses it afterwards.
        boolean show = PreferenceHelper.getInstance().getBoolean("isShowConver", false);
        if (!show) {
            coverClearLayout.setVisibility(View.VISIBLE);
            PreferenceHelper.getInstance().putBoolean("isShowConver", true);
        }

        infoView.setHost(this);

        infoView.setAnchorId(liveBean.getMemberid());
        infoView.updateRank(liveBean.getMemberid());

        rankPromptController = new RankPromptController(activity, liveBean, infoView);

    }

    /**
     * The work runs on the UI thread. A paid room whose trial has ended keeps the controls on. A
     * video taller than wide only shows or hides the controls according to the argument. Any other
     * video alternates the requested orientation through landscapeLocked; a wider one is first
     * flipped by toggleOrientation, but the landscapeLocked branch sets the final value. For
     * example, a 1280×720 video that is not locked: the toggle asks for landscape, then the branch
     * asks for landscape and locks; on the next call both ask for portrait.
     */
    private void switchScreenMode(final boolean isLandscape) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (liveBean.getPlay_type() == 2 || liveBean.getShowtype().equals("3")) {
                    if (privateLiveFragment != null
                            && privateLiveFragment.getState() == PrivateLiveFragment.STATE_TRIAL_END) {
                        playFragment.showControls(true);
                    }
                }

                if (liveBean.getWidth() > liveBean.getHeight()) {
                    toggleOrientation();
                }
                if (liveBean.getWidth() < liveBean.getHeight()) {
                    setControlsVisible(isLandscape);
                } else {
                    orientationLockRequested = true;
                    if (!landscapeLocked) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        landscapeLocked = true;
                        wasPortrait = false;
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        landscapeLocked = false;
                        wasLandscape = false;
                    }
                }
            }
        });
        // The click is reported on the calling thread, possibly before the posted work has run.
        StatisticsReporter.report(activity, "LockClick", "LockClick");
    }

    /**
     * Counts a gift the viewer sent and republishes it as coming from the current member. A null
     * bean is ignored.
     */
    private void onGiftReceived(long goldCoins, IMGiftBean giftBean) {
        if (giftBean == null) {
            return;
        }
        giftTotal += goldCoins;
        updateScore();
        giftBean.setMemberid(MemberBean.getInstance().getMemberid());
        String nickname = MemberBean.getInstance().getNickname();
        // Nicknames longer than 8 characters are cut to their first 5 plus "...", so a
        // 10-character name becomes 8 characters; names of 8 or fewer stay whole.
        giftBean.setNickname(nickname.length() > 8 ? nickname.substring(0, 5) + "..." : nickname);
        giftBean.setAvatar(MemberBean.getInstance().getAvatar());//设置当前会员头像
        giftBean.setLevel(MemberBean.getInstance().getLevel());
        giftBean.setYtypename(MemberBean.getInstance().getYtypename());
        giftBean.setYtypevt(MemberBean.getInstance().getYtypevt());
        // Adds the last gold from the info presenter to the bean's coin figure before the gift is
        // dispatched.
        giftBean.setGoldcoins(giftBean.getGoldcoins() + liveInfoPresenter.getLastGold());
        giftBean.setSenderGender(MemberBean.getInstance().getSex());
        giftBean.setCdtime(giftBean.getGiftBean().getDuration());
        if (giftBean.getGiftBean() != null && liveBean.getGroup() != null) {
            giftBean.getGiftBean().setGroup_level(liveBean.getGroup().getGroupLevel());
        }
        // Gifts flagged by isSenseTimeGift are not dispatched to the room.
        if (!giftBean.getGiftBean().isSenseTimeGift()) {
            ServiceMessageDispatcher.getInstance().dispatchGiftBean(liveBean.getScid(), giftBean);
        }
        GiftBean gift = giftBean.getGiftBean();
        // If the gift's combo number is positive and matches the bean's, the combo view continues.
        // Any positive combo number on the bean then also ends the combo, so with both at 3,
        // onCombo and onComboEnd run in that order.
        if (gift != null && gift.getCombonum() > 0 && gift.getCombonum() == giftBean.getCombonum()) {
            continueCombo();
        }
        if (giftBean.getCombonum() > 0) {
            endContinuousGift();
        }
    }

    /**
     * Flips a requested landscape to portrait; any other requested value, including portrait or
     * unspecified, becomes landscape.
     */
    private void toggleOrientation() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Opens the private chat activity by its explicit class name in this package. tuId is 0 from
     * the message button, and the tapped member id from a user card.
     */
    private void openPrivateChat(long tuId) {
        ComponentName cn = new ComponentName(getPackageName(),
                "com.yixia.privatechat.activity.LivePrivateChatActivity");

        Intent intent = new Intent();
        intent.putExtra("memberID", tuId);
        intent.putExtra("anchorBean", liveBean);
        intent.setComponent(cn);
        startActivity(intent);
    }

    /**
     * Stores the state, then fades the info view, hearts, top background and chat with it over 200
     * ms and tells the play and chat fragments. For live or video fragments on API 21+ with play
     * type 0, the record button moves the opposite way; in landscape it is then forced visible.
     * Every call also empties the dialog container.
     */
    private void setControlsVisible(boolean show) {
        controlsVisible = show;
        if (chatFragment != null) {
            chatFragment.onControlsVisibilityChanged(show);
        }
        ViewAnimUtil.animate(infoView, show, 200L);
        ViewAnimUtil.animate(heartView, show, 200L);
        ViewAnimUtil.animate(topBackground, show, 200L);
        // The close button is hidden in landscape and shown in portrait, whatever the value of
        // show.
        if (isLandscape()) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }

        if ((playFragment instanceof PlayLiveFragment || playFragment instanceof PlayVideoFragment)
                && Build.VERSION.SDK_INT >= 21 && liveBean.getPlay_type() == 0) {
            if (!show) {
                ViewAnimUtil.animate(recordSyntheticView, true, 200L);
            } else {
                ViewAnimUtil.animate(recordSyntheticView, false, 200L);
            }
        }
        if (chatFragment != null && chatFragment.getView() != null) {
            ViewAnimUtil.animate(chatFragment.getView(), show, 200L);
            chatFragment.setChatVisible(show);
        }
        if (playFragment != null) {
            playFragment.showControls(show);
            if (chatFragment != null) {
                // The chat learns the lock box state each time the controls change.
                chatFragment.setLocked(lockCheckBox.isChecked());
            }
        }
        if (dialogContainer.getChildCount() > 0) {
            dialogContainer.removeAllViews();
        }

        if (isLandscape()) {
            ViewAnimUtil.animate(recordSyntheticView, true, 200L);
        }
    }

    @Nullable
    @Override
    public ActionBar getActionBar() {
        return super.getActionBar();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // A viewer blacklisted by the anchor (isblack 1) gets a toast and no input box.
        if (i == R.id.btn_chat) {
            if (liveBean.getIsblack() == 1) {
                com.yixia.base.util.ToastUtil.show(activity, "你被主播列入黑名单");
                return;
            }
            if (chatFragment != null) {
                chatFragment.showInput("");
            }
            StatisticsReporter.report(activity, "CommentClick", "CommentClick");
            StatisticsReporter.report(activity, "audience_comment", "audience_comment");
        }
        else if (i == R.id.btn_gift) {
            showGiftPanel(isLandscape());
            StatisticsReporter.report(activity, "audience_gift", "audience_gift");
        }
        else if (i == R.id.guardian_list) {
            openGuardianList();
            StatisticsReporter.report(activity, "audience_gold", "audience_gold");
        }
    }

    /**
     * Playback shares at once with the cached share data and skips the blacklist check. Live rooms
     * check the blacklist, use the cached share data or pull it from shareLoader once it has
     * loaded, and show a network error toast when neither has it. A share sets shared, which
     * blocks follow prompts.
     */
    public void onShareClick(View view) {
        if (isPlayback) {
            new JumpAction().share(activity, liveBean, shareBean);
            shared = true;
            return;
        }

        if (liveBean.getIsblack() == 1) {
            com.yixia.base.util.ToastUtil.show(activity, "你被主播列入黑名单");
            return;
        }

        if (shareBean != null || (shareLoader != null && (shareBean = shareLoader.getShareBean()) != null)) {
            ShopTracker.trackClick(liveBean.getStatus(), liveBean.getScid(), "10000109");
            new JumpAction().share(activity, liveBean, shareBean);
            shared = true;
            StatisticsReporter.report(activity, "audience_share", "audience_share");
        } else {
            // 分享数据获取失败,要求用户重新尝试获取
            com.yixia.base.util.ToastUtil.show(activity, "网络错误,请重试");
        }
    }

    /**
     * Asks the system for a screen capture grant; the answer comes to onActivityResult with
     * request code 101. Any exception here shows an unsupported-device toast.
     */
    @RequiresApi(api = 21)
    public void onRecordScreenClick(View v) {
        if (liveBean != null) {
            ShopTracker.trackClick(liveBean.getStatus(), liveBean.getScid(), "10000108");
        }

        StatisticsReporter.report(activity, "Audience_REC", "Audience_REC");

        try {
            projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(projectionManager.createScreenCaptureIntent(), 101);
        } catch (Exception e) {
            com.yixia.base.util.ToastUtil.show(activity, "抱歉您的手机暂不支持该功能");
        }
    }

    /**
     * The room's scid is passed only for status 10 or 11; other statuses pass an empty string.
     */
    public void openGuardianList() {
        new JumpAction().openGuardianList(activity, liveBean.getMemberid(), liveBean.getNickname(),
                liveBean.getStatus() == 10
                        || liveBean.getStatus() == 11 ? liveBean.getScid() : "");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isStopped is cleared before setJumpHomePage, which installs nothing while it is set.
        isStopped = false;
        setJumpHomePage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtil.with(getWindow()).apply();
        // Stores isVideoPlay true in directSP while the screen is visible; onDestroy stores false.
        saveVideoPlayState(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any running recording stops when the screen loses the foreground.
        stopRecording();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The callback is cleared before isStopped is set, and only if it belongs to this screen.
        clearJumpHomePage();
        isStopped = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Removes the support library's saved fragment state, so a recreated activity does not
        // restore the old fragments; this screen adds its own fragments in initViews.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putParcelable("android:support:fragments", null);
        }
    }

    @Override
    public void onValueChanged(final int message) {
        // Codes are ignored once the screen is finishing or, on API 17+, destroyed.
        if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
            return;
        }
        // Code 21 ends the live on the UI thread with the bean's view count, unless the live has
        // already ended. All other codes go to the info view and to any paid-room overlay.
        if (message == 21) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!liveEnded) {
                        endLive(liveBean.getViews());
                    }
                }
            });
        } else {
            // Code 17 also queues the secret key request, drops older play fragments on the UI
            // thread and hides the wait screen.
            if (message == 17) {
                scheduleSecretKeyRequest();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (liveBean.getWidth() > liveBean.getHeight()) {
                            if (privateLiveFragment == null)
                                recreateFullScreenButton();
                        }
                        removeOldPlayFragments();
                        if (infoView != null) {
                        }
                    }
                });
                hideWaitAnchor();
            }

            if (infoView != null) {
                infoView.updateStatus(message);
            }

            if (privateLiveFragment != null) {
                privateLiveFragment.updateStatus(message);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(FollowEventBean event) {

        // Every follow event reloads the room info, but only an event about this anchor updates
        // the follow state.
        if (liveBean == null || event == null) return;
        if (event.getFrom() > 0 && liveBean != null) {
            ShopTracker.trackFollow(liveBean.getScid(), String.valueOf(event.getFrom()));
        }
        reloadLiveInfo();
        if (event.getMember() != liveBean.getMemberid()) return;
        liveBean.setIsfocus(event.getFocus());
        // A yourfans value of 1, in a room that has a group, marks the viewer as in the fans group
        // with fansExpiry 1.
        if (event.getYourfans() == 1 && liveBean.getGroup() != null) {
            liveBean.getGroup().setInGroup(1);
            liveBean.setFansExpiry(1);
        }
        refreshFollowState();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean event) {
        super.onEventMainThread(event);
        int eventId = event.getId();
        // Event 515 closes the screen. 11322, 11390 and 11356 click the chat, gift and share
        // buttons, but only when the event data equals this room's scid. 279 empties the dialog
        // container, and 360 clears shared.
        if (eventId == 515) {
            finish();
        } else if (eventId == 11322 && event.getData().equals(liveBean.getScid())) {
            View viewById = findViewById(R.id.btn_chat);
            if (viewById != null) viewById.performClick();
        } else if (eventId == 11390 && event.getData().equals(liveBean.getScid())) {
            View viewById = findViewById(R.id.btn_gift);
            if (viewById != null) viewById.performClick();
        } else if (eventId == 11356 && event.getData().equals(liveBean.getScid())) {
            View viewById = findViewById(R.id.btn_share);
            if (viewById != null) viewById.performClick();
        } else if (eventId == 281) {
            // Relies on awardView, which exists only after the day task view has been opened.
            awardView.taskView.setTaskBackGoud();
        } else if (eventId == 279) {
            dialogContainer.removeAllViews();
        } else if (event.getId() == 360) {
            shared = false;
        }
    }

    /**
     * Builds and shows the panel only when none is open. The combo view and the panel are created
     * lazily; without a panel or a landscape container nothing shows and giftDialog stays null.
     * Landscape calls applyControlState(false) and portrait calls applyControlState(true) before
     * showing.
     */
    private void showGiftPanel(boolean landscape) {
        if (giftDialog == null) {
            initContinuousGiftView();
            initGiftPanel();
            if (giftPanelView != null && landscapeGiftContainer != null) {
                giftPanelView.setLandscape(landscape, landscapeGiftContainer);
                giftDialog = new GiftPanelContainer(this, landscapeGiftContainer, liveBean, landscape);
                if (landscape) {
                    applyControlState(false);
                    giftDialog.showLandscape(giftPanelView);
                } else {
                    applyControlState(true);
                    giftDialog.showPortrait(giftPanelView);
                }
                // Closing the panel clears giftDialog and passes false to applyControlState, as
                // the back press does.
                giftDialog.setCloseListener(new CloseListener() {
                    @Override
                    public void onClose() {
                        if (giftDialog != null) {
                            giftDialog.close();
                            giftDialog = null;
                            applyControlState(false);
                        }
                    }
                });
            }
        }
    }

    /**
     * Once the running total passes 10000 coins, the viewer's entry in the info view's user list
     * gets the largest double as its score; a total of exactly 10000 does not.
     */
    private void updateScore() {
        if (giftTotal > 10000) {
            UserBean userBean = infoView.findUser(MemberBean.getInstance().getMemberid());
            if (userBean != null) {
                userBean.setScore(Double.MAX_VALUE);
                infoView.updateUser(userBean, false);
            }
        }
    }

    /**
     * Hands one flag to the chat visibility, the play controls and the info view fade, then
     * refreshes the rank prompt with null.
     */
    private void applyControlState(boolean hide) {
        if (chatFragment != null) chatFragment.setChatVisible(hide);
        if (playFragment != null) playFragment.showControls(hide);
        ViewAnimUtil.animate(infoView, hide, 200L);
        if (rankPromptController != null) rankPromptController.update(null);
    }

    /**
     * The like button sends a like through the DataHelper that initViews makes for playback rooms,
     * and adds a heart. This fragment is not added to fragments.
     */
    public PlayFragment createVideoFragment() {
        PlayVideoFragment videoFragment = PlayVideoFragment.newInstance(liveBean);
        videoFragment.setLikeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.sendLike(activity, liveBean.getScid(), 0);
                heartView.addHeart();
            }
        });
        return videoFragment;
    }

    /**
     * The like counter is shared only when the chat fragment already exists, which initViews
     * arranges. The new fragment is appended to fragments.
     */
    public PlayFragment createLiveFragment(boolean privateLive) {
        PlayFragment playFragment = PlayLiveFragment.newInstance(liveBean, this);
        if (chatFragment != null) {
            playFragment.setLikeCounter(chatFragment.getLikeCounter());
        }
        playFragment.setLikeClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chatFragment.sendLike();
                heartView.addHeart();
                StatisticsReporter.report(activity, "LikeNumber", "LikeNumber");
                StatisticsReporter.report(activity, "audience_like", "audience_like");
            }
        });
        fragments.add(playFragment);
        return playFragment;
    }

    /**
     * 只保留最新的播放界面，移除其余播放界面
     */
    public void removeOldPlayFragments() {
        // Removes entries from the front, each in its own transaction, until one remains. For
        // example, [A, B, C] becomes [C], the newest.
        while (fragments.size() > 1) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragments.get(0));
            ft.commitAllowingStateLoss();
            fragments.remove(0);
        }
        // Containers are inserted at index 0, so index 0 holds the newest and children from index
        // 1 on are older containers. For example, children [cC, cB, cA] become [cC].
        while (playerLayout.getChildCount() > 1) {
            playerLayout.removeViewAt(1);
        }
    }

    /**
     * 移除所有播放界面
     */
    public void removeAllPlayFragments() {
        // Removes every listed fragment and then every child container, including the containers
        // of video fragments.
        while (fragments.size() > 0) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragments.get(0));
            ft.commitAllowingStateLoss();
            fragments.remove(0);
        }
        while (playerLayout.getChildCount() > 0) {
            playerLayout.removeViewAt(0);
        }
    }

    /**
     * Builds a new fragment of the type the status calls for in a new container at index 0 of
     * playerLayout. It then reruns initListeners so taps, mode changes and likes reach the new
     * fragment. The old fragment stays attached until removeOldPlayFragments or an explicit
     * remove.
     */
    public void recreatePlayFragment() {
        playFragment = liveBean.getStatus() > 10 ? createVideoFragment() : createLiveFragment(false);
        playFragment.setStatusListener(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(addFragmentContainer(), playFragment);
        ft.commitAllowingStateLoss();
        initListeners();
    }

    private int addFragmentContainer() {
        // Fragment transactions address containers by id, so each container gets a newly generated
        // id.
        int viewId = ViewIdUtil.generateViewId();
        FrameLayout fl = new FrameLayout(activity);
        fl.setId(viewId);
        fl.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        fl.setBackgroundResource(R.color.clearColor);
        playerLayout.addView(fl, 0);
        return viewId;
    }

    /**
     * Opens one card at a time; while the container already holds a card, further calls do
     * nothing.
     */
    protected void showUserInfo(UserBean user) {
        if (userInfoContainer.isEmpty()) {
            if (chatFragment != null) chatFragment.hideKeyboard();
            updateUserInfoLayout();
            final UserInfoView userInfoView = new UserInfoView(activity);
            userInfoView.setPrivateChatClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        // The private chat button carries the member id as a Long tag; a button
                        // without a tag does nothing.
                        long memberId = (Long) v.getTag();
                        openPrivateChat(memberId);
                    }
                }
            });
            userInfoView.setUserBean(user, liveBean);
            userInfoView.setReportShow(liveBean.getMemberid() == user.getMemberid());
            userInfoView.setAlpha(0.0F);
            userInfoView.setDialogListener(new BaseDialogView.DialogListener() {
                @Override
                public void onDismiss() {
                    userInfoContainer.removeView(userInfoView);
                }
            });
            userInfoContainer.showView(userInfoView);
            userInfoView.show();
            // The play view's click listener is replaced with one that dismisses the card. A click
            // arriving within 100 ms of opening is ignored, so the card that just opened stays.
            final long time = System.currentTimeMillis();
            View view = playFragment.getView();
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((System.currentTimeMillis() - time) >= 100L) {
                            userInfoView.dismiss();
                        }
                    }
                });
            }
        }
    }

    private void showWaitAnchor() {
        // Adds the wait screen only when none is shown and the activity is not destroyed; showing
        // it also stops any recording.
        if (waitAnchorFragment == null && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.enter_with_alpha, R.anim.exit_with_alpha);
            ft.add(R.id.end_live_frame, waitAnchorFragment = new WaitAnchorFragment());
            ft.commitAllowingStateLoss();
            stopRecording();
        }
    }

    private void hideWaitAnchor() {
        if (waitAnchorFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.enter_with_alpha, R.anim.exit_with_alpha);
            ft.remove(waitAnchorFragment);
            ft.commitAllowingStateLoss();
            // Cleared so that the next status 3 adds a fresh wait screen.
            waitAnchorFragment = null;
        }
    }

    /**
     * Tears down the room and shows the end screen, with key as its count. liveEnded is set first
     * so that other state callbacks stop. Pending mainHandler work is dropped, the chat is
     * released and cut off from room callbacks, the play fragment's onDestroy is called directly,
     * and orientation is forced to portrait before the end fragment is added. If any exception
     * occurs, it is printed and the rest of the teardown is skipped.
     */
    private void endLive(long key) {
        try {
            liveEnded = true;
            if ((liveBean.getWidth() > liveBean.getHeight()) && lockCheckBox.isChecked()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置为竖屏
            }
            findViewById(R.id.close_btn).setVisibility(View.GONE);
            EventBusBean busBean = new EventBusBean(516, null);
            // Posts an EventBusBean with id 516 and no data.
            EventBus.getDefault().post(busBean);
            mainHandler.removeCallbacksAndMessages(null);
            if (chatFragment != null) {
                chatFragment.hideKeyboard();
                chatFragment.release();
                chatFragment.setLiveRoomCallback((LiveRoomCallback) null);
            }
            if (popupDialog != null && popupDialog.isShowing()) {
                popupDialog.dismiss();
                popupDialog = null;
            }
            dialogContainer.removeAllViews();
            if (orientationListener != null) {
                orientationListener.disable();
            }
            if (playFragment != null) {
                playFragment.onDestroy();
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            PlayEndFragment endFragment = PlayEndFragment.newInstance(liveBean.getScid(),
                    liveBean.getNickname(), key, liveBean);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.enter_with_alpha, R.anim.exit_with_alpha);

            // The chat and play fragments are removed only together, when both exist.
            // removeAllPlayFragments then clears every listed play fragment and container.
            if (chatFragment != null && playFragment != null) {
                ft.remove(chatFragment);
                ft.remove(playFragment);
            }
            if (privateLiveFragment != null) {
                ft.remove(privateLiveFragment);
            }
            ft.add(R.id.end_live_frame, endFragment);
            ft.commitAllowingStateLoss();

            removeAllPlayFragments();
            chatFragment = null;
            stopRecording();
            isUploading = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the anchor watches their own room. With a fans group, a followed anchor
     * (isfocus other than 0 or 3) shows the button, with the fans-group flag taken from fansExpiry
     * being 1, and an unfollowed one just shows it. Without a group, 0 and 3 show the button, 1
     * and 2 hide it, and other values leave it as it is. For example, no group with isfocus 2
     * hides it.
     */
    private void refreshFollowState() {
        if (liveBean.getMemberid() != MemberBean.getInstance().getMemberid()) {
            if (liveBean.getGroup() != null && liveBean.getGroup().getHasGroup() != 0) {
                if (liveBean.getIsfocus() != 0 && liveBean.getIsfocus() != 3) {
                    if (liveBean.getFansExpiry() == 1) {
                        infoView.showFollowButton(true);
                        infoView.setIsFansGroup(true);
                    } else {
                        infoView.showFollowButton(true);
                        infoView.setIsFansGroup(false);
                    }
                } else {
                    infoView.showFollowButton(true);
                }
            } else {
                switch (liveBean.getIsfocus()) {
                    case 0:
                    case 3:
                        infoView.showFollowButton(true);
                        break;
                    case 1:
                    case 2:
                        infoView.showFollowButton(false);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Used only for playback rooms. View counts update the bean and the shown maximum, while user,
     * message and like updates go to the info view, the chat and the hearts.
     */
    private void startOnlineCounter(LiveBean bean) {
        viewerCounter = new OnlineCounter();
        viewerCounter.setCallback(new OnlineCounter.Callback() {

            @Override
            public void onUserUpdate(UserBean user) {
                infoView.updateUser(user, false);
            }

            @Override
            public void onViewsChanged(int count) {
                liveBean.setViews(count);
                infoView.setMaxOnline(count);
            }

            @Override
            public void onMessage(MsgBean msg) {
                if (chatFragment != null) {
                    chatFragment.addMessage(msg);
                }
            }

            @Override
            public void onLike(int heart) {
                heartView.addHeart();
            }
        });
        viewerCounter.start(bean);
    }

    /**
     * The close control. An open gift panel is closed first, an ongoing upload asks before
     * leaving, and otherwise handleBackPressed decides, with the screen finishing when it
     * declines.
     */
    @Override
    public void onBackPressed(View v) {
        if (giftDialog != null) {
            applyControlState(false);
            giftDialog.close();
            giftDialog = null;
        } else if (isUploading) {
            showExitUploadDialog();
        } else if (!handleBackPressed()) {
            finish();
        }
    }

    /**
     * When handleBackPressed declines, a GameEventBean with code 5 is posted unless the live has
     * ended, and then the system back runs.
     */
    @Override
    public void onBackPressed() {
        if (!handleBackPressed()) {
            if (!liveEnded) {
                EventBus.getDefault().post(new GameEventBean(5, liveBean));
            }
            super.onBackPressed();
        }
    }

    /**
     * Returns true when a step consumed the press, checked in this order: gift panel, super egg
     * guide, info view, user card, dialog container, landscape back to portrait, upload prompt.
     * Only when none applies does it release the chat, stop the picture and return false so the
     * caller leaves.
     */
    private boolean handleBackPressed() {
        if (giftDialog != null) {
            applyControlState(false);
            giftDialog.close();
            giftDialog = null;
        } else if (superEggView != null && superEggView.handleBack()) {
        } else if (infoView != null && infoView.handleBack()) {
        } else if (userInfoContainer != null && !userInfoContainer.isEmpty()) {
            userInfoContainer.removeAllViews();
        } else if (!dialogContainer.handleBack()) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (isUploading) {
                showExitUploadDialog();
            } else {
                if (chatFragment != null) {
                    chatFragment.hideKeyboard();
                    chatFragment.release();
                    chatFragment.setLiveRoomCallback((LiveRoomCallback) null);
                }
                if (playFragment != null) {
                    playFragment.stopPlay();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the anchor's current live. On success a dialog offers it, and entering restarts the
     * screen with the returned bean.
     */
    private void checkAnchorOnLive() {
        new MemberNewLiveRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, Object result) {
                handleAnchorOnLive(isSuccess, msg, (LiveBean) result);
            }

            public void handleAnchorOnLive(boolean isSuccess, String msg,
                                           final LiveBean liveBean) {
                if (isSuccess) {
                    final AnchorOnLiveDialog dialog = new AnchorOnLiveDialog(activity);
                    dialog.setBean(liveBean);
                    dialog.setClickListener(new AnchorOnLiveDialog.ClickListener() {
                        @Override
                        public void onClose() {
                            dialogContainer.removeView(dialog);
                        }

                        @Override
                        public void onEnter(LiveBean bean) {
                            restartWithBean(bean);
                        }
                    });
                    dialogContainer.addView(dialog);
                }
            }
        }.request(liveBean.getMemberid());
    }

    /**
     * Only play types 0 and 1 restart: a new instance starts with the bean and this one finishes.
     * Other types do nothing.
     */
    protected void restartWithBean(LiveBean bean) {
        if (bean.getPlay_type() == 0 || bean.getPlay_type() == 1) {
            Intent intent = new Intent(activity, VideoPlayActivity.class);
            intent.putExtra("bean", bean);
            intent.putExtra("play_type", bean.getPlay_type());
            startActivity(intent);
            finish();
        }
    }

    /**
     * 检查强化关注
     */
    private void checkFollowDialog() {
        // No prompt while recording, in the anchor's own room, or when the feature switch is off.
        if (isRecording) return;
        if (liveBean == null || liveBean.getMemberid() == MemberBean.getInstance().getMemberid()
                || !FeatureSwitch.strengthenFollowEnabled) {
            return;
        }
        // Needs the keyboard down and no other dialog open. An unfollowed anchor (isfocus 0 or 3)
        // gets the follow prompt. A followed one (1 or 2) gets the fans group prompt only if the
        // room has a group the viewer is not in and no fans group dialog is showing.
        if (!layoutListener.keyboardOpen && dialogContainer.isEmpty()) {
            if (liveBean.getIsfocus() == 0
                    || liveBean.getIsfocus() == 3) {
                showStrengthenFollow(liveBean);
            } else if (liveBean.getIsfocus() == 1
                    || liveBean.getIsfocus() == 2) {
                if (liveBean.getGroup() != null && liveBean.getGroup().getHasGroup() == 1
                        && liveBean.getGroup().getInGroup() == 0
                        && !FansGroupDialog.showing) {//如果浮层正在显示，则不显示这个强化关注
                    showFansgroupFollow(liveBean);//显示强化关注粉丝团
                }
            }
        }
    }

    private void saveVideoPlayState(boolean isPlaying) {
        SharedPreferences sp = getSharedPreferences("directSP", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isVideoPlay", isPlaying);
        editor.apply();
    }

    /**
     * If the direct dialog activity is already on top, a 1024 event is posted before the new one
     * starts. isCenter carries liveEnded, and the start plays no transition animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DirectBean bean) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) gives the top task, whose top activity is compared by class name.
        ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;//获取栈顶Activity
        String classname = cn.getClassName();//获取栈顶Activity的名称
        if (classname.equals("com.yixia.live.view.profession.DirectActivityDialog")) {
            EventBus.getDefault().post(new EventBusBean(1024, ""));
        }
        if (bean != null) {
            Intent intent = new Intent();
            intent.setClassName(activity, "com.yixia.live.view.profession.DirectActivityDialog");
            intent.putExtra("directBean", bean);
            intent.putExtra("isCenter", liveEnded);
            intent.putExtra("isPlay", true);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Any screen other than a playback video finishes first; the chat page opens in every case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPrivateChatPush(PrivateChatPushBean bean) {
        if (!(playFragment instanceof PlayVideoFragment)) {
            finish();
        }
        openPrivateChatPage(bean.getType(), bean.getFrom_user_id(), bean.isToIndex(), bean.getIsSys());
    }

    /**
     * Type 10 opens the chat activity and any other type opens the no-attention list, in the named
     * package, with a new and cleared task.
     */
    public void openPrivateChatPage(int type, long tuid, boolean isToIndex, int isSys) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName("tv.garvoza.live",
                type == 10 ?
                        "com.yixia.privatechat.activity.ChatActivity"
                        : "com.yixia.privatechat.activity.NoAttentionListActivity"
        );
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("isToIndex", isToIndex);
        intent.putExtra("isSys", isSys);
        intent.putExtra("user_id", tuid);
        startActivity(intent);
    }

    /**
     * Shows only when canShowDialog allows it and the viewer does not follow the anchor (isfocus
     * not 1 or 2). The dialog is inserted at index 0, under any dialog already in the container.
     */
    public void showStrengthenFollow(final LiveBean bean) {
        if (canShowDialog() && bean != null && bean.getIsfocus() != 1 && bean.getIsfocus() != 2) {
            final StrengthenFollowDialog dialog = new StrengthenFollowDialog(activity);
            dialog.setInfo(bean.getAvatar(), bean.getYtypevt(), bean.getMemberid());
            dialog.setDialogListener(new BaseDialogView.DialogListener() {
                @Override
                public void onDismiss() {
                    dialogContainer.removeView(dialog);
                }
            });
            dialogContainer.addView(dialog, 0);
            dialog.show();
        }
    }

    // 当前没有其他浮层、面板或分享时才允许弹出
    private boolean canShowDialog() {
        // Returns false while any dialog, panel, card, gift panel or share is up. If a check
        // throws, the exception is printed and true is returned.
        try {
            if (dialogContainer.getChildCount() > 0
                    || userInfoContainer.getChildCount() > 0
                    || landscapeGiftContainer.getChildCount() > 0
                    || giftDialog != null
                    || infoView.isPanelShowing()
                    || infoView.isDialogShowing()
                    || shared) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public DialogContainerLayout getDialogContainer() {
        return this.dialogContainer;
    }

    @Override
    public ArrayList<PlayFragment> getPlayFragments() {
        return this.fragments;
    }

    @Override
    public LiveBean getLiveBean() {
        return this.liveBean;
    }

    @Override
    public PlayFragment getCurrentFragment() {
        return this.playFragment;
    }

    /**
     * Always reports true.
     */
    @Override
    public boolean isPlaying() {
        return true;
    }

    @Override
    public PlayInfoView getPlayInfoView() {
        return infoView;
    }

    /**
     * Undoes what the screen set up: timers, the open count, play state and app_state preferences,
     * handler queues, the online counter, gift resources, the upload manager if it was started,
     * the orientation listener and the PlayEventDispatcher listeners. It then posts event 360
     * before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (infoView != null) {
            infoView.stopTimers();
            infoView.release();
        }
        // The count cannot go below zero: a stored 0 becomes -1 and is written back as 0.
        long count = PreferenceHelper.getInstance().getLong(PlayLiveFragment.OPEN_COUNT_KEY, 0L) - 1L;
        if (count < 0) count = 0;
        PreferenceHelper.getInstance().putLong(PlayLiveFragment.OPEN_COUNT_KEY, count);
        saveVideoPlayState(false);
        if (chatFragment != null) chatFragment.release();
        uploadHandler.removeCallbacksAndMessages(null);
        heartHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        if (viewerCounter != null) {
            viewerCounter.stop();
        }
        shareLoader = null;
        GiftManager.getInstance().release();
        SharedPreferences sp = getSharedPreferences("directSP", MODE_PRIVATE);
        sp.edit().putInt("app_state", 0).apply();
        if (uploadStarted) {
            uploadManager.release(activity.getApplicationContext());
            uploadStarted = false;
        }

        if (giftPanelView != null) {
            giftPanelView.release();
        }

        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }

        PlayEventDispatcher.getInstance().setStateListener((PlayEventDispatcher.StateListener) null);
        PlayEventDispatcher.getInstance().setActionListener((PlayEventDispatcher.ActionListener) null);

        // Event 360 clears shared in any other open play screen, the same way onEventMainThread
        // does here.
        EventBus.getDefault().post(new EventBusBean(360, null));

        super.onDestroy();
    }

    /**
     * On success, a watermark shows the enumber, or the member id when the enumber is not
     * positive, with createtime in seconds turned into milliseconds (1000 becomes 1000000). A live
     * fragment reapplies the configuration before the bean changes. The fresh bean then goes to
     * the chat, the follow state, the play fragment, the info view and the anchor level.
     */
    private void refreshLiveInfo() {
        new LiveInfoRequest() {

            @Override
            public void onFinish(boolean isSuccess, String msg, Object result) {
                onResult(isSuccess, msg, (LiveBean) result);
            }

            @Override
            public void onResult(boolean isSuccess, String msg, LiveBean presult) {
                if (isSuccess) {
                    if (presult.getShow_watermark() == 1) {
                        WatermarkView watermarkText = (WatermarkView) findViewById(R.id.water_mark);
                        long eNumber = presult.getEnumber() > 0L ? presult.getEnumber() : presult.getMemberid();
                        watermarkText.setWatermark(eNumber, presult.getWatermark(), presult.getCreatetime() * 1000L);
                    }
                    onLiveInfoRefreshed();
                    if (playFragment instanceof PlayLiveFragment) {
                        playFragment.onConfigurationChanged(getResources().getConfiguration());
                    }
                    liveBean = presult;
                    if (chatFragment != null) {
                        chatFragment.updateLiveBean(liveBean);
                    }
                    refreshFollowState();
                    if (playFragment != null) {
                        playFragment.setLiveBean(liveBean);
                    }
                    infoView.setBtnClick(presult);
                    updateAnchorLevel();
                    infoView.setAnchorId(liveBean.getMemberid());
                }
            }
        }.request(liveBean.getScid());
    }

    private void onLiveInfoRefreshed() {

    }

    /**
     * Replaces the bean after a follow event but keeps the locally known isfocus, and passes the
     * bean only to the chat; nothing on screen is redrawn.
     */
    private void reloadLiveInfo() {
        new LiveInfoRequest() {

            @Override
            public void onFinish(boolean isSuccess, String msg, Object result) {
                onResult(isSuccess, msg, (LiveBean) result);
            }

            @Override
            public void onResult(boolean isSuccess, String msg, LiveBean presult) {
                if (isSuccess) {
                    presult.setIsfocus(liveBean.getIsfocus());
                    liveBean = presult;
                    if (chatFragment != null) {
                        chatFragment.updateLiveBean(liveBean);
                    }
                }
            }
        }.request(liveBean.getScid());
    }

    /**
     * Handles the capture grant only for live and video fragments, using the projectionManager set
     * in onRecordScreenClick. A null projection, from a denied grant or a system below API 21,
     * puts the record button back if the controls are visible and shows the close button.
     * Otherwise the button hides and recording starts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101 && (playFragment instanceof PlayLiveFragment || playFragment instanceof PlayVideoFragment)) {
            MediaProjection projection = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                projection = projectionManager.getMediaProjection(resultCode, data);
            }
            if (projection == null) {
                if (controlsVisible) {
                    recordSyntheticView.setVisibility(View.VISIBLE);
                }
                closeButton.setVisibility(View.VISIBLE);
            } else {
                if (controlsVisible) {
                    recordSyntheticView.setVisibility(View.GONE);
                }
                startScreenRecord(projection);
            }
        }
    }

    /**
     * Live rooms with status 10 queue one secret key request 3 s after the first call; later calls
     * do nothing.
     */
    private void scheduleSecretKeyRequest() {
        if (liveBean.getStatus() == 10 && !secretKeyScheduled) {
            secretKeyScheduled = true;
            mainHandler.sendEmptyMessageDelayed(22, 3 * 1000L);
        }
    }

    private void sendSecretKey() {
        // An empty key sends nothing.
        if (!TextUtils.isEmpty(liveBean.getSecretkey())) {
            new SecretKeyRequest().request(liveBean.getSecretkey(), liveBean.getScid());
        }
    }

    /**
     * Stops only a running recording that has a dialog, and clears isRecording.
     */
    private void stopRecording() {
        if (isRecording && recordDialog != null) {
            dialogShowing = false;
            recordDialog.stopRecord();
            isRecording = false;
        }
    }

    /**
     * Hides the close button, shows the controls and marks the fragment as recording. A new dialog
     * is made only when none exists, so a second grant while a dialog is open starts nothing new.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startScreenRecord(MediaProjection projection) {
        closeButton.setVisibility(View.GONE);
        playFragment.showControls(true);
        playFragment.setRecording(true);

        if (recordDialog == null) {
            dialogShowing = true;
            recordDialog = new RecordScreenDialog(this, R.style.FansGroupDialog);

            recordDialog.show();
            recordDialog.start(projection, false, playFragment instanceof PlayLiveFragment);
            isRecording = true;

            recordDialog.setRecordListener(new RecordScreenDialog.RecordListener2() {
                @Override
                public void onRecordFinish(int functionCode, File file, int duration) {
                    dialogShowing = false;
                    // Only function code 1 passes the file and duration to the upload dialog;
                    // every outcome then resets the recording state.
                    if (functionCode == 1) {
                        showUploadDialog(file, duration);
                    }
                    resetRecording();
                    StatisticsReporter.report(activity, "Audience_REC_Cancel", "Audience_REC_Cancel");
                }

                @Override
                public void onCancel() {
                    dialogShowing = false;
                    resetRecording();
                }

                @Override
                public void onError() {
                    dialogShowing = false;
                    com.yixia.base.util.ToastUtil.show(activity, "录制视频失败，请重试");
                    resetRecording();
                }

                @Override
                public void onRestart() {
                    // Asks for a new grant and drops the dialog reference, so the next grant
                    // builds a fresh dialog. Controls that were hidden before are hidden again.
                    onRecordScreenClick(new View(activity));
                    if (!controlsVisible) {
                        playFragment.showControls(false);
                    }
                    recordDialog = null;
                    StatisticsReporter.report(activity, "Audience_REC_Reset", "Audience_REC_Reset");
                }
            });
        }
    }

    /**
     * Restores the picture after recording: hidden controls are hidden again, visible ones get the
     * record button back, and the dialog is dismissed and dropped.
     */
    private void resetRecording() {
        if (playFragment != null) {
            playFragment.setRecording(false);
        }
        if (!controlsVisible) {
            playFragment.showControls(false);
        } else {
            recordSyntheticView.setVisibility(View.VISIBLE);
        }
        isRecording = false;
        if (recordDialog != null) {
            recordDialog.dismiss();
            recordDialog = null;
        }
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * UploadManager is set up before the dialog shows, so onDestroy can release it; the upload
     * itself starts only from the dialog's callback.
     */
    private void showUploadDialog(File file, int duration) {
        uploadManager = UploadManager.getInstance();
        uploadManager.init(activity.getApplicationContext());
        uploadStarted = true;
        new UploadDialog(activity, R.style.FansGroupDialog, file, duration, liveBean, new UploadDialog.UploadListener() {
            @Override
            public void onUpload(File file, String filename, int duration, String description) {
                startUpload(file, filename, duration, description);
            }
        }).show();
    }

    private void startUpload(final File file, final String filename, final int duration,
                             final String description) {
        uploadManager.upload(activity, liveBean, file.getAbsolutePath(), file.getAbsolutePath(), filename, duration,
                description, new UploadManager.UploadCallback() {
                    @Override
                    public void onStart() {
                        if (playFragment instanceof PlayLiveFragment || playFragment instanceof PlayVideoFragment) {
                            playFragment.onUploadStart();
                            recordSyntheticView.setIsUploadMode(true);
                            recordSyntheticView.setPragress(0);
                        }
                        isUploading = true;
                    }

                    @Override
                    public void onProgress(long progress) {
                        if (playFragment instanceof PlayLiveFragment || playFragment instanceof PlayVideoFragment) {
                            // Progress is converted through its decimal string into an int, so it
                            // has to fit in int range.
                            playFragment.setUploadProgress(Integer.parseInt(String.valueOf(progress)));
                            recordSyntheticView.setPragress(Integer.parseInt(String.valueOf(progress)));
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (playFragment instanceof PlayLiveFragment || playFragment instanceof PlayVideoFragment) {
                            // A failure offers retry or abandon, but only while a live or video
                            // fragment is shown.
                            showUploadFailDialog(file, filename, duration, description);
                        }
                    }

                    @Override
                    public void onSuccess(final String url, String recordId, final Long zypid, String videotype) {
                        if (playFragment instanceof PlayLiveFragment || playFragment instanceof PlayVideoFragment) {
                            playFragment.onUploadFinish();
                            recordSyntheticView.setIsUploadMode(false);
                            if (chatFragment != null) {
                                chatFragment.onUploadFinished();
                            }
                            new LiveRecordRequest() {
                                @Override
                                public void onFinish(boolean b, String s, Object result) {
                                    handleRecordResult(b, s, (LiveRecordBean) result);
                                }

                                public void handleRecordResult(boolean isSuccess, String msg, LiveRecordBean rcBean) {
                                    // The share link is built only with a non-empty record id and
                                    // a configured record play URL; "{scid}" in that URL is
                                    // replaced by the record id. The title is the server's share
                                    // text or, when that is empty, the user's description.
                                    if (isSuccess && rcBean != null && !rcBean.getRcid().equals("")
                                            && !"".equals(APPConfigBean.getInstance().getRecordPlayUrl())) {
                                        String shareContent = APPConfigBean.getInstance().getRecordPlayUrl().replace("{scid}", rcBean.getRcid());
                                        String shareTitle;
                                        if (rcBean.getShareDesc() != null && !"".equals(rcBean.getShareDesc())) {
                                            shareTitle = rcBean.getShareDesc();
                                        } else {
                                            shareTitle = description;
                                        }
                                        LiveShareBean bean = new LiveShareBean(shareTitle, shareTitle + " " + shareContent,
                                                shareTitle, shareTitle, shareTitle, shareTitle, shareContent, url);
                                        // The share sheet opens only if the screen is not stopped
                                        // and zypid equals the anchor's member id; shared is set
                                        // either way.
                                        if (!isStopped && zypid.longValue() == liveBean.getMemberid()) {
                                            new JumpAction().shareRecord(activity, liveBean, bean, true, 99);
                                        }

                                        shared = true;
                                    }
                                }
                            }.request(liveBean.getScid(), url, recordId, duration);
                        }
                        // Once the upload is done, the local file is deleted in the background.
                        isUploading = false;
                        deleteCacheFile(filename);
                    }

                    @Override
                    public void onBusy() {
                        // The toast is posted through uploadHandler, which was created with the
                        // activity on the main thread, so the toast shows on that thread.
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                com.yixia.base.util.ToastUtil.show(activity, "当前有一个任务正在执行，请稍后");
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Skipped while the screen is finishing or destroyed. Any earlier dialog is dismissed first,
     * so only one exists. Leaving finishes the screen and clears isUploading, while staying only
     * closes the dialog.
     */
    private void showExitUploadDialog() {
        if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
            return;
        }
        if (exitDialog != null) {
            exitDialog.dismissDialog();
            exitDialog = null;
        }
        exitDialog = new CommonDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("退出直播间并取消上传？")
                .setTitleColor(R.color.blackColor)
                .setTitleSize(15)
                .setContent("退出将放弃未上传的精彩时刻")
                .setContentColor(R.color.blackColor)
                .setContentSize(12)
                .setShowClose(false)
                .setButtonSize(14)
                .setLeftText("仍然退出")
                .setLeftColor(R.color.blackColor)
                .setRightText("再等一等")
                .setRightColor(R.color.blackColor)
                .setCanceledOnTouchOutside(false)
                .setButtonListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onLeftClick(View v) {
                        finish();
                        exitDialog.dismissDialog();
                        exitDialog = null;
                        isUploading = false;
                    }

                    @Override
                    public void onRightClick(View v) {
                        exitDialog.dismissDialog();
                        exitDialog = null;
                    }
                }).build();
        exitDialog.showDialog();
    }

    /**
     * Skipped while the screen is finishing or destroyed, and replaces any earlier dialog. Abandon
     * ends upload mode on the fragment and the record view; retry calls startUpload again with the
     * same file, name, duration and description.
     */
    private void showUploadFailDialog(final File file,
                                      final String filename,
                                      final int duration,
                                      final String description) {
        if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && isDestroyed())) {
            return;
        }
        if (uploadFailDialog != null) {
            uploadFailDialog.dismissDialog();
            uploadFailDialog = null;
        }
        uploadFailDialog = new CommonDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("当前网络不稳定")
                .setTitleColor(R.color.blackColor)
                .setTitleSize(15)
                .setContent("精彩时刻上传失败")
                .setContentColor(R.color.blackColor)
                .setContentSize(12)
                .setShowClose(false)
                .setLeftText("放弃")
                .setLeftColor(R.color.orangeColor)
                .setRightText("重试")
                .setRightColor(R.color.whiteColor)
                .setCanceledOnTouchOutside(false)
                .setButtonListener(new CommonDialog.ButtonListener() {

                    @Override
                    public void onLeftClick(View v) {
                        playFragment.onUploadFinish();
                        isUploading = false;
                        recordSyntheticView.setIsUploadMode(false);
                        uploadFailDialog.dismissDialog();
                        uploadFailDialog = null;
                    }

                    @Override
                    public void onRightClick(View v) {
                        startUpload(file, filename, duration, description);
                        uploadFailDialog.dismissDialog();
                        uploadFailDialog = null;
                    }
                }).build();
        uploadFailDialog.showDialog();
    }

    /**
     * Deletes only a file that exists, on a new thread so the file work stays off the UI thread.
     */
    private void deleteCacheFile(String path) {
        final File cacheFile = new File(path);
        if (cacheFile.exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileUtils utils = new FileUtils();
                    utils.deleteFile(cacheFile);
                }
            }).start();
        }
    }

    /**
     * 更新本场排名
     */
    private void updateAnchorLevel() {
        // Does nothing for playback or without a bean; a bean without level info leaves the rank
        // alone.
        if (liveBean == null || isPlayback) return;
        AnchorLevelInfoBean levelInfoBean = liveBean.getAnchorLevelInfo();
        if (levelInfoBean != null) {
            updateAnchorLevelInfo(levelInfoBean);
        }
    }

    // 处理点亮等级回复
    private void handleLevelMsg(final MsgBean msgBean) {
        // Rechecks type 24 on the UI thread before touching the info view.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (msgBean.getMtype() == 24) {
                    AnchorLevelInfoBean bean = msgBean.getAnchorLevelInfo();
                    if (bean != null) {
                        updateAnchorLevelInfo(bean);
                    }
                }

            }

        });
    }

    private void updateAnchorLevelInfo(@NonNull AnchorLevelInfoBean levelInfoBean) {
        // Needs the level system open (1) and an anchor level above 24: level 25 updates the daily
        // rank, while level 24 does not.
        if (levelInfoBean.getLevelOpen() == 1 && levelInfoBean.getAnchorLevel() > 24) {
            updateDailyRank(levelInfoBean);
        }
    }

    private void updateDailyRank(@NonNull AnchorLevelInfoBean levelInfoBean) {
        if (infoView != null) {
            infoView.updateRank(levelInfoBean.getDailyRank());
            // Reinstalls the jump-home callback after the rank update; setJumpHomePage skips it
            // when one is already present or the screen is stopped.
            setJumpHomePage();
        }
    }

    /**
     * Clears the shared callback only when it belongs to this screen, so another play screen's
     * callback survives.
     */
    private synchronized void clearJumpHomePage() {
        if (isOwnJumpHomePage()) {
            YXLiveObject.getInstance().setJumpUserHomePage(null);
        }
    }

    /**
     * Compares the referent of the installed callback with this instance by identity.
     */
    private boolean isOwnJumpHomePage() {
        Object current = YXLiveObject.getInstance().getJumpUserHomePage();
        return current instanceof JumpHomeCallback && ((JumpHomeCallback) current).activityRef.get() == this;
    }

    /**
     * Synchronized so concurrent calls install a single callback. An existing callback of this
     * screen is kept, and a stopped screen installs none.
     */
    private synchronized void setJumpHomePage() {
        if (!isStopped && !isOwnJumpHomePage()) {
            YXLiveObject.getInstance().setJumpUserHomePage(new JumpHomeCallback(this));
        }
    }

    /**
     * Installed in the YXLiveObject singleton, it keeps only a weak reference to the activity, so
     * a closed screen can be collected and its callback then does nothing.
     */
    private static class JumpHomeCallback implements PopularityRankView.PopularityClickListener {
        private WeakReference<VideoPlayActivity> activityRef;

        JumpHomeCallback(VideoPlayActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResult(final JSONObject resultObj) {
            if (this.activityRef != null && this.activityRef.get() != null) {
                final VideoPlayActivity playActivity = this.activityRef.get();
                playActivity.getCurrentFragment();
                // Paid rooms (play type 2) and showtype "3" rooms ignore the result; a missing
                // bean does not.
                if (playActivity.liveBean == null || playActivity.liveBean.getPlay_type() != 2 && !"3".equals(playActivity.liveBean.getShowtype())) {
                    playActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (resultObj != null) {
                                // A missing or unparsable memberid stays 0, and no home page
                                // opens. A missing or bad isfocus stays -1 and is not copied. For
                                // example, memberid "42" with isfocus "x" opens member 42 without
                                // a follow state.
                                String memberidStr = resultObj.optString("memberid");
                                long memberid = 0;
                                if (!TextUtils.isEmpty(memberidStr)) {
                                    try {
                                        memberid = Long.parseLong(memberidStr);
                                    } catch (NumberFormatException ignored) {
                                    }
                                }

                                int isfocus = -1;
                                String isfocusStr = resultObj.optString("isfocus");
                                if (!TextUtils.isEmpty(isfocusStr)) {
                                    try {
                                        isfocus = Integer.parseInt(isfocusStr);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        isfocus = -1;
                                    }
                                }

                                if (memberid > 0L) {
                                    MemberBean memberBean = new MemberBean();
                                    memberBean.setMemberid(memberid);
                                    memberBean.setAvatar(resultObj.optString("avatar"));
                                    memberBean.setNickname(resultObj.optString("nickname"));
                                    memberBean.setDesc(resultObj.optString("desc"));
                                    if (isfocus > -1) {
                                        memberBean.setIsfocus(isfocus);
                                    }
                                    new JumpAction().openUserHome(playActivity, memberBean);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    public void showFansgroupFollow(LiveBean liveBeans) {//专门显示强化关注粉丝团的弹窗
        Log.d("DevUser", "showFansgroupFollow()");
        // Shows in portrait only. dialogShowing stays set until the dialog is dismissed, and the
        // dialog goes in at index 0, under any dialog already in the container.
        if (!isLandscape()) {
            dialogShowing = true;
            final StrengthenFansgroupFollowDialog dialog = new StrengthenFansgroupFollowDialog(activity);
            dialog.setInfo(liveBeans.getAvatar(), liveBeans.getMemberid(), liveBeans.getNickname());
            dialog.setDialogListener(new BaseDialogView.DialogListener() {
                @Override
                public void onDismiss() {
                    dialogShowing = false;
                    dialogContainer.removeView(dialog);
                }
            });
            dialogContainer.addView(dialog, 0);
            dialog.show();
        }
    }

    /**
     * Holds the activity weakly so the GiftManager singleton does not keep it alive, and every
     * callback checks the reference first. Loaded gifts and effects reach only a live fragment;
     * sent gifts go to onGiftReceived.
     */
    private static class GiftPanelListener implements GiftManager.GiftListener {
        private WeakReference<VideoPlayActivity> activityRef;

        GiftPanelListener(VideoPlayActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onGiftLoaded(GiftBean giftBean) {
            if (activityRef != null && activityRef.get() != null) {
                final VideoPlayActivity viewer = activityRef.get();
                PlayFragment fragment = viewer.playFragment;
                if (fragment instanceof PlayLiveFragment) {
                    ((PlayLiveFragment) fragment).showGift(giftBean);
                }
            }
        }

        @Override
        public void onGiftSent(long goldCoins, IMGiftBean giftBean) {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().onGiftReceived(goldCoins, giftBean);
            }
        }

        @Override
        public void onGiftEffect(int resId, String giftDuid, int goldnum) {
            if (activityRef != null && activityRef.get() != null) {
                final VideoPlayActivity viewer = activityRef.get();
                PlayFragment fragment = viewer.playFragment;
                if (fragment instanceof PlayLiveFragment) {
                    ((PlayLiveFragment) fragment).showGiftEffect(resId, giftDuid, goldnum);
                }
            }
        }
    }

    /**
     * Routes panel actions. A low balance opens the recharge dialog; confirm and recharge open
     * recharge; a chosen message shows the playback-not-supported dialog with its text; and a
     * chosen gift id opens a red packet dialog.
     */
    private class GiftDialogCallback implements GiftActionListener {

        @Override
        public void onBalanceNotEnough() {
            showRechargeDialog();
        }

        @Override
        public void onRecharge() {
            openRecharge();
        }

        @Override
        public void onConfirm() {
            onRecharge();
        }

        @Override
        public void onMessageChosen(String text) {
            onUnsupportedGift(text);
        }

        @Override
        public void onGiftIdChosen(int giftId) {
            onRedPacket(giftId);
        }

        @Override
        public void onUnsupportedGift(String tips) {
            if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
                return;
            }
            new AlertDialog.Builder(VideoPlayActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                    .setMessage("回放不支持发" + tips + "，求土豪去直播间发哦~")
                    .setCancelable(false)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create()
                    .show();
        }

        @Override
        public void onRedPacket(int giftId) {
            // Red packets are refused in landscape with a toast and skipped while the screen is
            // finishing or destroyed. The dialog is bound after it shows.
            if (isLandscape()) {
                com.yixia.base.util.ToastUtil.show(getApplicationContext(), "横屏下暂不能发红包，纵向屏幕去发送~");
                return;
            }
            if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
                return;
            }
            RedPacketDialog dialog = new RedPacketDialog(VideoPlayActivity.this, R.style.tips_dialog_trans, giftId);
            dialog.show();
            dialog.bind(liveBean, infoView);
        }

        @Override
        public void onCancel() {
            // The panel's close listener already took the panel down.
        }
    }

    /**
     * The position value goes through unchanged as the id shown by the combo view.
     */
    private class GiftSelectCallback implements PositionListener {
        @Override
        public void onPositionChanged(int position) {
            onPosition(position);
        }

        @Override
        public void onPosition(int giftId) {
            showContinuousGift(giftId);
        }
    }

    private class GiftSendCallback implements com.valvivio.gift.callback.GiftSendCallback {
        @Override
        public void onGiftSent(long goldCoins, IMGiftBean giftBean) {
            onGiftReceived(goldCoins, giftBean);
        }

        @Override
        public void onGiftFailed(int amount, long balance, int giftId) {
            // The sender has shown why; nothing was taken from the balance for a failed send.
        }

        @Override
        public void onSendResult(int giftId, long balance, int count) {
            // Only a positive balance is stored, so a reported 0 leaves the old value; the panel
            // gets every result.
            if (balance > 0L) {
                BalanceManager.getInstance().updateBalance(balance);
            }
            if (giftPanelView != null) {
                giftPanelView.onSendResult(giftId, balance, count);
            }
        }
    }

    /**
     * Both clicks send one of the given gift.
     */
    private class SuperEggCallback implements SuperEggGuide.GuideClickListener {
        @Override
        public void onGuideClick(int giftId) {
            onGiftClick(giftId);
        }

        @Override
        public void onGiftClick(int giftId) {
            sendGift(giftId, 1);
        }
    }

    /**
     * onBatter passes count and times on, in that order, as the gift id and the combo count for
     * sendGift.
     */
    private class BigGiftCallback implements BatterView.BatterListener {
        @Override
        public void onBatter(int count, int times) {
            onSend(count, times);
        }

        @Override
        public void onSend(int giftId, int count) {
            sendGift(giftId, count);
        }
    }

    /**
     * Watches the content view's global layout to detect the soft keyboard, and tells the chat and
     * the info view when it opens or closes.
     */
    public class KeyboardLayoutListener {
        private int lastHeight;//上一次测量的可见区域高度
        /**
         * Read from the outer class to ignore taps and to hold back follow prompts while the
         * keyboard is up.
         */
        private boolean keyboardOpen;//键盘是否已经打开，默认false
        private View chatLayout;
        private RelativeLayout.LayoutParams chatParams;

        private KeyboardLayoutListener(Activity activity) {
            FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            chatLayout = activity.findViewById(R.id.chat_layout);
            content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    onLayoutChanged();
                }
            });

            chatParams = (RelativeLayout.LayoutParams) chatLayout.getLayoutParams();
        }

        private void onLayoutChanged() {
            int currentHeight = getVisibleHeight();

            // Only a change in visible height is handled. lastHeight starts at 0, so the first
            // layout always runs through.
            if (currentHeight != lastHeight) {
                // For example, with a root of 2000 px and a visible height of 1400, the hidden 600
                // is above 500, so the keyboard counts as open; a visible height of 1600 leaves
                // 400 hidden and counts as closed.
                int bounds = chatLayout.getRootView().getHeight();
                // 可见区域比根布局少四分之一以上，视为键盘弹出
                if (bounds - currentHeight > bounds / 4) {
                    keyboardShown = true;
                    if (chatFragment != null) {
                        chatFragment.onKeyboardChanged(false, currentHeight);
                    }
                    infoView.onKeyboardChanged(true, true, true);
                    keyboardOpen = true;
                } else {
                    keyboardShown = false;
                    if (chatFragment != null) {
                        chatFragment.onKeyboardChanged(true, 0);
                    }
                    // Reapplies the status bar style when the keyboard goes away.
                    StatusBarUtil.with(getWindow()).apply();
                    infoView.onKeyboardChanged(false, true, false);
                    keyboardOpen = false;
                }
                chatLayout.requestLayout();
                lastHeight = currentHeight;
            }
        }

        /**
         * Height of the window area not covered by system decorations or the keyboard.
         */
        private int getVisibleHeight() {
            Rect r = new Rect();
            chatLayout.getWindowVisibleDisplayFrame(r);
            return (r.bottom - r.top);
        }
    }

    /**
     * Created once, when the container exists, and creates the gift sender with it; every call
     * resets the combo view.
     */
    private void initContinuousGiftView() {
        if (continuousGiftView == null) {
            View batterView = findViewById(R.id.continuous_for_big_gift_container);
            if (batterView != null) {
                continuousGiftView = new BatterView(batterView);
                continuousGiftView.setListener(new BigGiftCallback());
                initGiftSender();
            }
        }
        resetContinuousGift();
    }

    private void resetContinuousGift() {
        if (continuousGiftView != null) {
            continuousGiftView.reset();
        }
    }

    private void endContinuousGift() {
        if (continuousGiftView != null) {
            continuousGiftView.onComboEnd();
        }
    }

    private void continueCombo() {
        if (continuousGiftView != null) {
            continuousGiftView.onCombo();
        }
    }

    private void showContinuousGift(int giftId) {
        if (continuousGiftView != null) {
            continuousGiftView.show(giftId);
        }
    }

    /**
     * Hides and resets the guide, and makes sure a gift sender exists afterwards.
     */
    private void hideSuperEggGuide() {
        if (superEggView != null) {
            superEggView.hide();
            superEggView.reset();
            initGiftSender();
        }
    }

    /**
     * Created once, and shown only if shouldShow allows it.
     */
    private void initSuperEggGuide() {
        if (superEggView == null) {
            View guideView = findViewById(R.id.super_egg_guide_container);
            if (guideView != null) {
                superEggView = new SuperEggGuide(getApplicationContext(), guideView);
                superEggView.setListener(new SuperEggCallback());
                superEggView.bindButton();
                if (superEggView.shouldShow()) {
                    superEggView.show();
                }
            }
        }
    }

    /**
     * Created once, with the shared send callback.
     */
    private void initGiftSender() {
        if (giftPanel == null) {
            giftPanel = new GiftSender(getApplicationContext());
            giftPanel.setListener(giftCallback);
        }
    }

    /**
     * Needs a sender, a known gift id and a bean. The price times the combo, for example 10 × 5 =
     * 50 coins, is checked with BalanceManager; too little balance gives a recharge toast and no
     * send.
     */
    private void sendGift(int giftId, int combo) {
        if (giftPanel != null) {
            GiftBean giftBean = giftPanel.findGiftBean(giftId);
            if (giftBean != null && liveBean != null) {
                if (BalanceManager.getInstance().hasEnough(giftBean.getGoldcoin() * combo)) {
                    giftPanel.sendGift(giftBean, combo, liveBean.getMemberid(), liveBean.getScid(), liveBean.getSource(), liveBean.getMicHouseScid());
                } else {
                    com.yixia.base.util.ToastUtil.show(getApplicationContext(), "当前余额不足,请充值!", 2, 0);
                }
            }
        }
    }

    /**
     * Created once, and only with a bean and a dialog container; it gets the position, send and
     * action callbacks.
     */
    private void initGiftPanel() {
        if (giftPanelView == null && liveBean != null && dialogContainer != null) {
            giftPanelView = new GiftPanel(getApplicationContext(), liveBean);
            giftPanelView.setPositionListener(new GiftSelectCallback());
            giftPanelView.setSendCallback(giftCallback);
            giftPanelView.setActionListener(new GiftDialogCallback());
        }
    }

    /**
     * Reads the current configuration, not the requested orientation, so right after
     * setRequestedOrientation it still reports the old orientation until the change arrives.
     */
    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Resizes the player for the new orientation. Landscape swaps the portrait size, so a
     * 1080×1920 portrait player becomes 1920×1080; it also adds full screen, hides the close and
     * record buttons, and lowers the watermark to dp50. Portrait restores the size, clears full
     * screen, shows the close button and reapplies visible controls. The user card layout follows
     * in both cases.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        int videoWidth = screenHeight;
        int videoHeight = screenWidth;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            playFragment.onScreenSizeChanged(true, videoWidth, videoHeight);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(videoWidth, videoHeight);
            playerLayout.setLayoutParams(params);
            closeButton.setVisibility(View.GONE);
            recordSyntheticView.setVisibility(View.GONE);
            if (liveBean.getShow_watermark() == 1) {
                WatermarkView watermarkText = (WatermarkView) findViewById(R.id.water_mark);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) watermarkText.getLayoutParams();
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp50);
                watermarkText.setLayoutParams(layoutParams);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenHeight);
            playFragment.onScreenSizeChanged(false, screenWidth, screenHeight);
            playerLayout.setLayoutParams(params);
            closeButton.setVisibility(View.VISIBLE);
            if (controlsVisible) {
                setControlsVisible(true);
            }
            if (liveBean.getShow_watermark() == 1) {
                WatermarkView watermarkText = (WatermarkView) findViewById(R.id.water_mark);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) watermarkText.getLayoutParams();
                layoutParams.topMargin = (int) getResources().getDimension(R.dimen.water_padding_top_height);
                watermarkText.setLayoutParams(layoutParams);
            }
        }
        updateUserInfoLayout();

    }

    private void recreateFullScreenButton() {

    }

    /**
     * 调起充值
     */
    private void openRecharge() {
        // Opens recharge for this anchor and records the recharge for the room.
        new JumpAction().openRecharge(this, String.valueOf(liveBean.getMemberid()));
        ShopTracker.trackRecharge(liveBean.getScid());
    }

    /**
     * Skipped while the screen is finishing or destroyed. Charging closes the dialog and any gift
     * panel, restores the controls with false and opens recharge; cancel only closes the dialog.
     */
    private void showRechargeDialog() {
        if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.are_you_pay, null);
        view.setVisibility(View.VISIBLE);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(view, 0, 0, 0, 0);
        view.findViewById(R.id.dialog_charge_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (giftDialog != null) {
                    giftDialog.close();
                    giftDialog = null;
                }
                applyControlState(false);
                openRecharge();
            }
        });
        view.findViewById(R.id.cancle_charge_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * An ended trial in a paid room is recorded before the base handling runs.
     */
    @Override
    public void onBreakClick(View v) {
        if (privateLiveFragment != null && privateLiveFragment.getState() == PrivateLiveFragment.STATE_TRIAL_END) {
            ShopTracker.trackTrialEnd();
        }
        super.onBreakClick(v);
    }

    // 根据横竖屏调整用户信息浮层的布局
    private void updateUserInfoLayout() {
        // Landscape gives the user card half the screen width on the right, and portrait gives it
        // the whole screen; GiftConfig.landscape is set to match.
        if (isLandscape()) {
            int w = com.blankj.utilcode.utils.ScreenUtils.getScreenWidth() / 2;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            userInfoContainer.setLayoutParams(layoutParams);
            GiftConfig.landscape = true;

        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            userInfoContainer.setLayoutParams(layoutParams);
            GiftConfig.landscape = false;
        }
        if (orientationPending) {
            if (isPortrait()) {
                showGiftPanel(false);
            } else {
                showGiftPanel(true);
            }
            orientationPending = false;
        }
    }


    /**
     * While the keyboard is shown, touches inside the chat pass on. An ACTION_DOWN outside the
     * chat hides the keyboard and is consumed, so it reaches nothing below; other outside events
     * pass on normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
        if (chatFragment != null && keyboardShown) {
            if (chatFragment.isTouchInChat(ev)) {
                result = super.dispatchTouchEvent(ev); //点在聊天区域,往下分发
            } else if (ev.getAction() == MotionEvent.ACTION_DOWN && keyboardShown) {
                chatFragment.hideKeyboard();
                result = true;
            } else {
                result = super.dispatchTouchEvent(ev);
            }
        } else {
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

}
