/*
 * Runs the app's main screen: a tab host of four list fragments driven by a bottom bar, plus the
 * glue for live game streaming, sharing, push, chat and version prompts. Lifecycle calls set
 * things up in order: onCreate binds ChatService, the base-class hooks findView, initData and
 * setListener build the tabs, and onDestroy releases what they registered. Most cross-screen
 * traffic arrives as EventBus events handled on the main thread, and a Handler adds short delays
 * between tab steps. A stream that ended within the last three minutes can be resumed:
 * restoreLive, then startScreenCapture, then onActivityResult with code 6666 starts
 * GamePublishService.
 */
package com.yixia.live.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;

import chuangyuan.ycj.videolibrary.video.VideoManager;

import com.blankj.utilcode.utils.Utils;
import com.google.gson.Gson;
import com.q.Qt;
import com.yixia.base.helper.ToastHelper;
import com.yixia.base.util.ChannelHelper;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.live.R;
import com.yixia.live.api.AddGameInterestRequest;
import com.yixia.live.api.video.CreateLiveVideoRequest;
import com.yixia.live.bean.EventBusCheckVersionBean;
import com.yixia.live.bean.IndexTabJumpBean;
import com.yixia.live.fragment.IndexFragment;
import com.yixia.live.fragment.MineFragment;
import com.yixia.live.game.fragment.HomeLiveListFragment;
import com.yixia.live.game.fragment.HomeVideoListFragment;
import com.yixia.live.game.fragment.ZSFollowListFragment;
import com.yixia.live.game.navigation.GameNavigator;
import com.yixia.live.helper.PushTokenSyncer;
import com.yixia.live.stats.ShareReporter;
import com.yixia.live.utils.InviteConfigUtil;
import com.yixia.live.utils.LiveNavigator;
import com.yixia.live.view.BottomTabBar;
import com.yixia.live.view.CustomFragmentTabHost;
import com.yixia.live.view.FloatWindowManager;
import com.yixia.live.view.HintDialog;
import com.yixia.live.view.IndexAdView;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.videoeditlibrary.bean.VideoInfoBean;
import com.yixia.zhansha.bean.ShareResultEvent;
import com.yixia.zprogresshud.ProgressHud;
import com.valvivio.framework.FrameworkConfig;
import com.valvivio.push.PushManager2;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.util.HashUtil;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.play.activity.EndForGameActivity;
import tv.garvoza.play.bean.GameEventBean;
import tv.garvoza.play.bean.SaveVideoBean;
import tv.garvoza.play.bean.event.EventChatBean;
import tv.garvoza.play.bean.event.TabRefreshBean;
import tv.garvoza.play.fragment.PlayLiveFragment;
import tv.garvoza.play.overlay2.SmallFloatManager;
import tv.garvoza.play.request.SaveVideoTask;
import tv.garvoza.play.receiver.NetworkInfoReceiver;
import tv.garvoza.play.IChatService;
import tv.garvoza.play.service.ChatService;
import tv.garvoza.play.service.ImServiceManager;
import tv.garvoza.play.util.GameSettings;
import tv.garvoza.play.util.UploadManager;
import tv.garvoza.play.view.ToastUtil;
import tv.garvoza.publish.bean.PublishLiveBean;
import tv.garvoza.publish.game.model.GameInfo;
import tv.garvoza.publish.game.manager.GamePublishManager;
import tv.garvoza.publish.game.service.GamePublishService;
import tv.garvoza.publish.view.RestoreStreamDialog;
import tv.yixia.login.bean.LoginSuccessEvent;
import tv.yixia.share.util.ShareUtil;

public class IndexActivity extends BaseFragmentActivity {
    private IndexAdView adView;
    private BottomTabBar bottomTabBar;
    private CustomFragmentTabHost tabHost;
    /**
     * Wall-clock millis of the last back press that showed the exit toast; a second press within
     * 2000 ms of it exits.
     */
    private long lastBackPressTime = 0;
    private boolean hintShown = false;
    private NetworkInfoReceiver networkReceiver;
    private ShareUtil shareUtil;
    /**
     * Static, so other code can read it without a reference to this activity; true from initData
     * until onDestroy.
     */
    public static boolean isRunning = false;
    /** Set where the main screen is left for a link: a launch page from the splash, an ad, an accepted invite. */
    public static boolean jumpFromSplash, openedFromAd, directInviteAccepted;
    /**
     * Assigned only in startScreenCapture; onActivityResult checks it for null before handling
     * request 6666, so a stray 6666 result with no capture request is ignored.
     */
    private MediaProjectionManager mediaProjectionManager;
    @Nullable
    private ProgressHud progressDialog;
    @Nullable
    private PublishLiveBean liveBean;

    /**
     * Tab switching runs in two steps: message 17 calls switchToTab, which may post message 18 100
     * ms later to pick a page inside IndexFragment. Returning false lets the Handler go on to its
     * own handleMessage as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                    // obj is set as an Integer by the 512 event branch; it goes through toString
                    // and back, so an Integer 2 becomes "2" and then 2.
                    switchToTab(Integer.valueOf(msg.obj.toString()).intValue());
                    break;
                case 18:
                    Fragment fg;
                    // 只处理第一个Fragment
                    for (Iterator iterator = getSupportFragmentManager().getFragments()
                            .iterator(); iterator.hasNext(); ) {
                        fg = (Fragment) iterator.next();
                        // Only the fragment that comes first in the manager's list is examined,
                        // and a page is selected only when that fragment is an IndexFragment.
                        if ((fg instanceof IndexFragment)) {
                            ((IndexFragment) fg).selectPage(Integer.parseInt(msg.obj.toString()));
                        }
                        break;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialised before super.onCreate, ahead of every other call in this activity that reads
        // preferences.
        PreferenceHelper.init(getApplicationContext());
        super.onCreate(savedInstanceState);
        Utils.init(IndexActivity.this);
        // Reads any stored server address into FrameworkConfig and binds ChatService; the binding
        // is undone by unbindService in onDestroy.
        initServerAddress();
        UploadManager.getInstance().init(context.getApplicationContext());
        SharedPreferences sp = getSharedPreferences("directSP", Context.MODE_PRIVATE);
        // app_state in "directSP" is written as 0 here and as 2 in onDestroy.
        sp.edit().putInt("app_state", 0).apply();

        PushPrivateChatActivity.openPendingChat(this);
        InviteConfigUtil.getInstance();
        InviteConfigUtil.requestInviteSetting(getApplicationContext());

        PushManager2.getInstance().checkPermissions(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the channel start, the directSP flags, the reset of the startup
        // player key and the 98901 broadcast all repeat each time the screen comes back.
        initChannel();
        saveDirectSettings();
        handler.sendEmptyMessageDelayed(19, 1000);
        PreferenceHelper.getInstance().putLong(PlayLiveFragment.startUpVideoPlayerKey, 0L);
        EventBus.getDefault().post(new EventBusBean(98901, ""));
        //判断当前权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!FloatWindowManager.hasPermission(context)) {
                if (!FloatWindowManager.isPermissionRequested(context)) {
                    FloatWindowManager.requestPermission(context);
                }
            }
        }
    }

    /**
     * Folds the raw channel into one of six bucket codes and passes it to Qt; any channel not
     * listed returns early, so Qt is never started for it. Only the first matching branch runs, so
     * values are not remapped twice: "huawei" becomes "36O", while a raw "36O" matches the fourth
     * branch and becomes "qq".
     */
    private void initChannel() {
        String channelCode = new ChannelHelper().getChannel(getApplicationContext());
        // 渠道归并，未列出的渠道不启动统计
        if ("huawei".equals(channelCode) || "oppo".equals(channelCode) || "qq".equals(channelCode) || "meizu".equals(channelCode)
                || "baidu".equals(channelCode))
            channelCode = "36O";

        else if ("baidusem2".equals(channelCode) || "pp25".equals(channelCode) || "zhongxingshichang".equals(channelCode) || "anzhi"
                .equals(channelCode) ||
                "jinritoutiao1".equals(channelCode) || "cpa8".equals(channelCode) || "cpa10".equals(channelCode) || "cpa22".equals
                (channelCode) || "sougousousuo".equals(channelCode)
                || "meilishuo4".equals(channelCode) || "ksyy01".equals(channelCode) || "youyi".equals(channelCode) || "baidusem7"
                .equals(channelCode) || "cpa9".equals(channelCode))
            channelCode = "anzhi";

        else if ("jinritoutiao3".equals(channelCode) || "letv".equals(channelCode) || "cpa29".equals(channelCode) || "jinritoutiao2".equals
                (channelCode) || "baibeishouzhu".equals(channelCode)
                || "samsung".equals(channelCode) || "cpa16".equals(channelCode) || "cpa4".equals(channelCode) || "jinritoutiao9"
                .equals(channelCode) || "cpa27".equals(channelCode) || "jinlixinxiliu".equals(channelCode))
            channelCode = "jinritoutiao3";

        else if ("vivo".equals(channelCode) || "xiaomi".equals(channelCode) || "36O".equals(channelCode) || "guanfang".equals(channelCode) ||
                "jinritoutiao8".equals(channelCode))
            channelCode = "qq";

        else if ("wandoujia".equals(channelCode) || "cpa2".equals(channelCode) || "jinritoutiao4".equals(channelCode) || "qqliulanqi".equals
                (channelCode) || "wap".equals(channelCode)
                || "aliyunos".equals(channelCode) || "jinli".equals(channelCode) || "jinritoutiao5".equals(channelCode)
                || "jinritoutiao6".equals(channelCode) || "baidusem".equals(channelCode) || "sogou".equals(channelCode) || "baidusem3"
                .equals(channelCode) || "qingchengshichang".equals(channelCode))
            channelCode = "wandoujia";

        else if ("weibo".equals(channelCode) || "tashequ2".equals(channelCode) || "baidusem5".equals(channelCode) || "baidudsp5".equals(channelCode)
                || "haoyongzhushou".equals(channelCode)
                || "lianxiang".equals(channelCode) || "uc1".equals(channelCode) || "lenovo".equals(channelCode) || "baidudsp2"
                .equals(channelCode) || "google".equals(channelCode) || "cpa1".equals(channelCode)
                || "yaowang4".equals(channelCode) || "baidudsp3".equals(channelCode) || "cpa15".equals(channelCode))
            channelCode = "weibo";

        else
            return;

        // The device id is hashed before it is handed to Qt, and this happens before Qt.start.
        Qt.setDeviceUniqID(HashUtil.hash(ScreenUtil.getDeviceId(getApplicationContext())));
        Qt.start(this, channelCode);
    }

    /**
     * 保存录屏设置
     */
    private void saveDirectSettings() {
        // These flags are overwritten on every resume, with isAcceptInvite set to true and
        // isDirectRecord set to false; apply() writes them to disk asynchronously.
        SharedPreferences sp = getSharedPreferences("directSP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isAcceptInvite", true);
        editor.putBoolean("isDirectRecord", false);
        editor.apply();
    }

    private void initServerAddress() {
        SharedPreferences sp = getSharedPreferences("appInfo", Context.MODE_PRIVATE);
        // When nothing is stored under "server_address", the value already in FrameworkConfig is
        // kept.
        FrameworkConfig.serverAddress = sp.getString("server_address", FrameworkConfig.serverAddress);
        ImServiceManager.init();
        // ChatService sets up the private-chat store (DaoBiz) and, once it has the member's
        // session, opens the IM that carries the director's messages.
        bindService(new Intent(this, ChatService.class), chatServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The access token is read only at connect time, from MemberBean; a RemoteException is only
     * printed, so the service may go on without a session key.
     */
    private final ServiceConnection chatServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                ((IChatService) service).setSessionKey(MemberBean.getInstance().getAccesstoken());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_index;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        tabHost = (CustomFragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab call in initData, because it attaches the fragment
        // manager and the content container.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        bottomTabBar = (BottomTabBar) findViewById(R.id.view_bottom_tab_bar);
        adView = (IndexAdView) findViewById(R.id.view_adv);
    }

    @Override
    protected void initData() {
        bottomTabBar.setActivity(this);
        // Tab indices follow insertion order: 0 video, 1 live, 2 follow, 3 mine. The bottom bar
        // items 1, 2, 4 and 5 map onto them in setListener, and item 3 is not a tab.
        tabHost.addTab(tabHost.newTabSpec("HomeVideoListFragment").setIndicator("HomeVideoListFragment"),
                HomeVideoListFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("HomeLiveListFragment").setIndicator("HomeLiveListFragment"),
                HomeLiveListFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("ZSFollowListFragment").setIndicator("ZSFollowListFragment"),
                ZSFollowListFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("MineFragment").setIndicator("MineFragment"),
                MineFragment.class, null);

        isRunning = true;
        // handleArouseIntent and registerNetworkReceiver run once per activity instance here, not
        // on every resume.
        handleArouseIntent();
        registerNetworkReceiver();
        //最近3分钟内有直播，询问是否恢复直播
        if (isRecentlyStreaming()) {
            // A missing bean falls back to "{}", which Gson reads as a bean with null fields;
            // restoreLive then rejects it because its scid is empty.
            String lastStreamBean = PreferenceHelper.getInstance().getString("last_streaming_bean", "{}");
            liveBean = new Gson().fromJson(lastStreamBean, PublishLiveBean.class);
            showRestoreStreamDialog();
        }
    }

    @Override
    protected void setListener() {
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String arg0) {
                // Every tab change slides the new tab's view in from the right.
                tabHost.getCurrentView().setAnimation(createTabAnimation());
            }
        });
        // Bar item numbers are not tab indices: items 1, 2 and 4 switch to tabs 0, 1 and 2, and
        // tapping the tab already shown posts a TabRefreshBean with that tab index so its list
        // reloads. Item 5 opens tab 3 without a refresh.
        bottomTabBar.setOnItemClickListener(new BottomTabBar.TabClickListener() {

            @Override
            public void onItemClick(int index) {
                if (index == 1) {
                    if (tabHost.getCurrentTab() == 0) {
                        //已经在视频tab点击，需要刷新
                        EventBus.getDefault().post(new TabRefreshBean(0));
                    }
                    tabHost.setCurrentTab(0);
                } else if (index == 2) {
                    if (tabHost.getCurrentTab() == 1) {
                        //已经在直播tab点击，需要刷新
                        EventBus.getDefault().post(new TabRefreshBean(1));
                    }
                    tabHost.setCurrentTab(1);
                } else if (index == 3) {
                    // Item 3 opens the game-choose screen instead of a tab; it is refused while a
                    // stream is publishing, and login comes first when no member is logged in.
                    if (GameSettings.getInstance().isPublishing()) {
                        ToastUtil.makeText(IndexActivity.this, "当前账号正在直播中", 3000).show();
                    } else {
                        if (!MemberBean.isLogin()) {
                            GameNavigator.openLogin(context);
                        } else {
                            Intent intent = new Intent(context, GameChooseActivity.class);
                            startActivity(intent);
                        }
                    }
                } else if (index == 4) {
                    if (tabHost.getCurrentTab() == 2) {
                        //已经在关注tab点击，需要刷新
                        EventBus.getDefault().post(new TabRefreshBean(2));
                    }
                    tabHost.setCurrentTab(2);
                } else if (index == 5) {
                    tabHost.setCurrentTab(3);
                }
            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }
        });
        adView.setListener(new IndexAdView.AdDismissListener() {

            @Override
            public void onDismissed() {
                adView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These request codes go only to the first fragment in the manager's list, and the method
        // then returns. With an empty list the loop does nothing, so the code falls through to the
        // share and capture handling below.
        if (requestCode == 528
                || requestCode == 529
                || requestCode == 10) {
            Fragment fg;
            for (Iterator iterator = getSupportFragmentManager().getFragments()
                    .iterator(); iterator.hasNext(); ) {
                fg = (Fragment) iterator.next();
                fg.onActivityResult(requestCode, resultCode, data);
                return;
            }
        }
        // While shareUtil holds an SSO handler, every remaining result goes to it and the
        // screen-capture branch is not reached, even for 6666.
        if (shareUtil != null && shareUtil.getSsoHandler() != null) {
            (shareUtil.getSsoHandler()).authorizeCallBack(requestCode, resultCode, data);
        } else {
            if (requestCode == 6666 && mediaProjectionManager != null) {
                // 已获得录屏授权，开始推流
                MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
                if (mediaProjection != null) {
                    // The publisher quality is read as a long stored under
                    // "last_streamerparams_type", defaulting to 1, and narrowed to int. It is set
                    // before the projection is handed over and before the service starts.
                    GamePublishManager.getInstance()
                            .setupPublisherForQuality(this,
                                    (int) PreferenceHelper.getInstance().getLong("last_streamerparams_type", 1L));
                    GamePublishManager.getInstance().setMediaProjection(mediaProjection);
                    Intent intent = new Intent(this, GamePublishService.class);
                    Bundle bundle = new Bundle();
                    // liveBean is the restored stream record from initData; GamePublishService
                    // receives it under the "livebean" key.
                    bundle.putParcelable("livebean", liveBean);
                    intent.putExtras(bundle);
                    startService(intent);
                    // The task goes to the background so the captured game can take the foreground
                    // while the service streams.
                    moveTaskToBack(true);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 19 comes from registerNetworkReceiver. A grant runs the registration again, while a
        // denial, or an empty result array when the prompt was cancelled, finishes the activity.
        if (requestCode == 19) {
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                registerNetworkReceiver();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors setup: the EventBus registration, the network receiver and the
        // ChatService binding are released, and app_state is written as 2 before super.onDestroy
        // runs.
        EventBus.getDefault().unregister(IndexActivity.this);
        isRunning = false;
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }

        // DaoBiz.clearMore is called with the current member id before the chat service is
        // unbound.
        DaoBiz.clearMore(MemberBean.getInstance().getMemberid());
        unbindService(chatServiceConnection);
        dismissProgress();
        SharedPreferences sp = getSharedPreferences("directSP", Context.MODE_PRIVATE);
        sp.edit().putInt("app_state", 2).apply();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public synchronized void onEventMainThread(EventBusBean bean) {
        // Event ids are dispatched by value. 4003 unregisters from EventBus and opens
        // PrepareActivity before passing the event to super. 256 shows the hint dialog. 512
        // schedules a tab switch. 1537 resumes a stream.
        if (bean.getId() == 4003) {
            EventBus.getDefault().unregister(IndexActivity.this);
            startActivity(new Intent(context, PrepareActivity.class));
            super.onEventMainThread(bean);
        } else if (bean.getId() == 256) {
            showHintDialog();
        } else if (bean.getId() == 512) {
            // getData must be numeric text, or Integer.valueOf throws; for example, "2" becomes
            // message 17 carrying 2, which reaches switchToTab 300 ms later.
            int current = Integer.valueOf(bean.getData());
            Message msg = Message.obtain();
            msg.what = 17;
            msg.obj = Integer.valueOf(current);
            handler.sendMessageDelayed(msg, 300);
        } else if (bean.getId() == 1537) {
            //直接恢复游戏直播间
            if (isProgressShowing()) {
                restoreLive();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String notice) {
        if (notice.equals("notice_member_modify")) {
            //跳转到我的tab
            tabHost.setCurrentTab(3);
            bottomTabBar.selectTab(5);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexTabJumpBean bean) {
        if (bean != null) {
            // MESSAGE opens the chat screen without changing tabs, HOME pairs tab 0 with bar item
            // 1, and FOLLOW pairs tab 2 with bar item 4.
            if (bean.getIndex() == IndexTabJumpBean.Index.MESSAGE) {
                GameNavigator.openMessageChat(this);
            } else if (bean.getIndex() == IndexTabJumpBean.Index.HOME) {
                tabHost.setCurrentTab(0);
                bottomTabBar.selectTab(1);
            } else if (bean.getIndex() == IndexTabJumpBean.Index.FOLLOW) {
                tabHost.setCurrentTab(2);
                bottomTabBar.selectTab(4);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventChatBean bean) {
        if (bean != null) {
            if (bean.getMsgBean().getMtype() == 19) {
                if (bottomTabBar != null) {
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForUploadVideoEvent(final VideoInfoBean videoInfo) {
        if (videoInfo != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new IndexTabJumpBean(IndexTabJumpBean.Index.FOLLOW));
                }
            }, 200);
        }
    }

    /**
     * Because the subscription is sticky, a version event posted before this activity registered
     * is still delivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(final EventBusCheckVersionBean bean) {
        // After a one-second delay the sticky event is removed so it is not delivered again, and
        // the update screen is started in a new task carrying the bean and the apk file.
        Observable
                .timer(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                EventBus.getDefault().removeStickyEvent(bean);
                Intent intent = new Intent(context, UploadVersionActivity.class);
                intent.putExtra("bean", bean.getBean());
                intent.putExtra("apk", bean.getFile());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When VideoManager's onBackPressed returns false, the press ends here and nothing below
        // runs.
        if (!VideoManager.getInstance().onBackPressed()) {
            return;
        }
        if (GameSettings.getInstance().isPublishing()) {
            ToastUtil.makeText(IndexActivity.this, "当前账号正在直播中", 3000).show();
            moveTaskToBack(true);
        } else {
            // Double-press exit: a press at t=10000 stores the time and shows the toast, and a
            // second press at 11500 (1500 ms < 2000) releases the small float window and exits. A
            // second press at 12500 instead becomes the new first press. Since the field starts at
            // 0, the first press after launch always shows the toast.
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastBackPressTime) < 2000) {
                SmallFloatManager.getInstance().release();
                super.onBackPressed();
            } else {
                lastBackPressTime = currentTime;
                ToastHelper.show(context, "再按一次退出程序");
            }
        }
    }

    private void showHintDialog() {
        new HintDialog(context);
    }

    private void switchToTab(int index) {
        // Indices 0 to 3 select bar item 1 and, 100 ms later, that page inside IndexFragment; 5
        // selects bar item 2; 4 and anything above 5 change nothing.
        if (index < 4) {
            bottomTabBar.selectTab(1);
            Message msg = Message.obtain();
            msg.what = 18;
            msg.obj = Integer.valueOf(index);
            handler.sendMessageDelayed(msg, 100);
        } else {
            if (index == 5) {
                bottomTabBar.selectTab(2);
            }
        }
    }

    /**
     * 询问是否恢复直播对话框
     */
    private void showRestoreStreamDialog() {
        // The dialog is offered only when no stream is currently publishing.
        if (!GameSettings.getInstance().isPublishing()) {
            RestoreStreamDialog dialog = RestoreStreamDialog.create(context);
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 不恢复：保存上一次直播并清除记录
                    if (null != liveBean) {
                        // Declining saves the previous stream's video by scid (the result is
                        // ignored) and removes the three stream keys, so the next launch does not
                        // offer to restore again. The keys are removed only when a bean was
                        // loaded.
                        new SaveVideoTask() {
                            @Override
                            public void onFinish(boolean isNormal, String message, SaveVideoBean result) {
                            }
                        }.request(liveBean.getScid(), 1);
                        PreferenceHelper.getInstance().remove("start_steaming");
                        PreferenceHelper.getInstance().remove("last_streaming");
                        PreferenceHelper.getInstance().remove("last_streaming_bean");
                    }
                }
            });
            dialog.setRestoreListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    restoreLiveOnCancel();
                }
            });
            dialog.show();
        }
    }

    /**
     * 判断用户是否最近在直播
     *
     * @return 最近3分钟内有直播记录时返回true
     */
    private boolean isRecentlyStreaming() {
        try {
            // 180000 ms is 3 minutes. A missing "last_streaming" defaults to 0, which makes the
            // difference far larger and gives false; any exception while reading the preference
            // also gives false.
            return System.currentTimeMillis() - PreferenceHelper.getInstance().getLong
                    ("last_streaming", 0L) < 180000L;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 关闭进度条
     */
    private void dismissProgress() {
        if (isProgressShowing()) {
            progressDialog.dismiss();
        }
    }

    private boolean isProgressShowing() {
        // Null-safe, since progressDialog may never have been created; dismissProgress and the
        // 1537 branch both rely on it.
        return progressDialog != null && progressDialog.isShowing();
    }

    private void restoreLiveOnCancel() {
        restoreLive();
    }

    /**
     * 恢复直播
     */
    private void restoreLive() {
        // A missing bean or an empty scid fails at once with a toast, after closing any progress
        // dialog.
        if (liveBean == null || TextUtils.isEmpty(liveBean.getScid())) {
            if (isProgressShowing()) {
                dismissProgress();
            }
            ToastHelper.show(context, "恢复直播失败，请发起新直播！");
            return;
        }
        // deleteLiveVideo is called with the old scid; screen capture starts only when it reports
        // success, otherwise the server message is shown. The progress dialog is closed either
        // way.
        new CreateLiveVideoRequest() {
            @Override
            public void onFinish(boolean isNormal, String message, PublishLiveBean result) {
                if (isProgressShowing()) {
                    dismissProgress();
                }
                if (isNormal) {
                    startScreenCapture();
                } else {
                    ToastHelper.show(context, message);
                }
            }
        }.deleteLiveVideo(liveBean.getScid());
    }

    /**
     * 启动录屏
     */
    private void startScreenCapture() {
        try {
            // Any Exception while fetching the projection service or launching its consent screen
            // ends in the "unsupported" toast. The user's answer comes back in onActivityResult as
            // request 6666.
            mediaProjectionManager = (MediaProjectionManager) getSystemService(Context
                    .MEDIA_PROJECTION_SERVICE);
            startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(),
                    6666);
        } catch (Exception e) {
            ToastHelper.show(context, "抱歉您的手机暂不支持游戏直播");
        }
    }

    // tab切换动画
    public Animation createTabAnimation() {
        // Moves from one parent width to the right (x factor 1) to its resting place (0), over 400
        // ms with acceleration, and used by every tab change.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(400);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        return translateAnimation;
    }

    /**
     * 处理外部唤起的url
     */
    private void handleArouseIntent() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Only a link with a non-empty "type" query parameter is forwarded, with its full data, to
        // ArouseActivity; other launch data is ignored.
        if (uri != null && uri.getQueryParameter("type") != null && !"".equals(uri
                .getQueryParameter("type"))) {
            Intent intentArouse = new Intent(this, ArouseActivity.class);
            intentArouse.setData(uri);
            startActivity(intentArouse);
        }
    }

    private void registerNetworkReceiver() {
        // On M and above without READ_PHONE_STATE, the permission is requested with code 19
        // instead, and registration happens later from onRequestPermissionsResult. Below M the
        // receiver is registered directly for connectivity changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 19);
        } else {
            //注册网络监控接收器
            IntentFilter filter = new IntentFilter();
            filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new NetworkInfoReceiver();
            registerReceiver(networkReceiver, filter);
        }
    }

    /**
     * 推流分享回来
     *
     * @param info 分享信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFloatShare(GameInfo info) {
        if (info == null) {
            return;
        }
        // A new ShareUtil is kept in the field so onActivityResult can route sign-in results to
        // its SSO handler. Game ids 1 to 4 each pick a share method, with 2 and 3 differing only
        // in the boolean flag and the text; any other id shares nothing, yet the app is still
        // moved to the background.
        shareUtil = new ShareUtil(this);
        switch (info.getGameId()) {
            case 1:
                shareUtil.checkShareToWeibo(
                        info.getShareBean().getWeiboContent(),
                        info.getLiveBean().getCovers().getB(),
                        info.getShareBean().getTargetUrl(), 0,
                        info.getLiveBean().getMemberid(), true, info.getLiveBean().getScid(), 0,
                        new Handler());
                break;
            case 2:
                shareUtil.sendVideoToWeiXin(false, info.getLiveBean().getCovers().getB(),
                        info.getShareBean().getTargetUrl(),
                        info.getShareBean().getWeiXinFriendContent());
                break;
            case 3:
                shareUtil.sendVideoToWeiXin(true, info.getLiveBean().getCovers().getB(),
                        info.getShareBean().getTargetUrl(),
                        info.getShareBean().getWeiXinCircleContent());
                break;
            case 4:
                shareUtil
                        .doShareToQQForText("战鲨直播", info.getShareBean().getQQContent(), info
                                .getShareBean().getTargetUrl(), info.getLiveBean().getCovers()
                                .getB());
                break;
            default:
                break;
        }
        //分享后将应用退到后台
        moveTaskToBack(true);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFloatOver(GameEventBean event) {
        if (event == null) {
            return;
        }
        // The type checks are independent ifs, but a type matches at most one of them. Type 2 with
        // a bean clears the publishing flag and opens the end screen. Type 3 opens the live room
        // with the bean as given. Type 4 attaches the small float window to this activity, and
        // type 5 with a bean shows it.
        if (event.getType() == 2 && event.getLiveBean() != null) {
            GameSettings.getInstance().setPublishing(false);
            Intent intent = new Intent(this, EndForGameActivity.class);
            intent.putExtra("liveBean", event.getLiveBean());
            startActivity(intent);
        }
        if (event.getType() == 3) {
            LiveNavigator.openLive(this, event.getLiveBean());
        }
        if (event.getType() == 4) {
            SmallFloatManager.getInstance().attach(this);
        }
        if (event.getType() == 5 && event.getLiveBean() != null) {
            SmallFloatManager.getInstance().showFloat(event.getLiveBean(), getApplication());
        }
    }

    /**
     * 分享统计
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventMainThread(ShareResultEvent info) {
        // Only result 1 is reported. Types 0 to 4 each map to a fixed channel label, and any other
        // type is only logged.
        if (info.getResult() == 1) {
            Log.d("share info=", info.getContext() + "###" + info.getVideoid() + "###" + info.getType());
            if (info.getType() == 0) {
                ShareReporter.reportShare(info.getContext(), String.valueOf(info.getVideoid()), "微博");
            }
            if (info.getType() == 3) {
                ShareReporter.reportShare(info.getContext(), String.valueOf(info.getVideoid()), "qq");
            }
            if (info.getType() == 4) {
                ShareReporter.reportShare(info.getContext(), String.valueOf(info.getVideoid()), "qq空间");
            }
            if (info.getType() == 1) {
                ShareReporter.reportShare(info.getContext(), String.valueOf(info.getVideoid()), "微信");
            }
            if (info.getType() == 2) {
                ShareReporter.reportShare(info.getContext(), String.valueOf(info.getVideoid()), "朋友圈");
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginSuccess(LoginSuccessEvent event) {
        // After login, any pending interest selection is uploaded and the push tokens are synced.
        submitInterest();
        PushTokenSyncer.syncPushTokens(true);
    }

    /**
     * A non-empty "key_interest_value" is sent, and it is cleared with a synchronous commit only
     * after a successful response, so a failed upload is retried at the next login. An empty value
     * sends nothing.
     */
    private void submitInterest() {
        SharedPreferences sp = getSharedPreferences("sp_interest", Context.MODE_PRIVATE);
        String key = sp.getString("key_interest_value", "");
        final SharedPreferences.Editor editor = sp.edit();
        if (!TextUtils.isEmpty(key)) {
            new AddGameInterestRequest() {
                @Override
                public void onFinish(boolean isNormal, String message, String result) {
                    if (isNormal) {
                        editor.putString("key_interest_value", "");
                        editor.commit();
                    }
                }
            }.addGameIds(key);
        }
    }
}
