/*
 * Runs a game live broadcast as a foreground service. onStartCommand shows two floating overlays,
 * reads the live bean from the intent, starts capture and pushing to its RTMP address, then wires
 * listeners and joins the chat room. Overlay clicks pause or resume the stream, toggle the message
 * panel and open the exit prompt, while room events update audience count, coins and the chat
 * list. Shared singletons for dialogs, publishing and image loading hold callbacks into this
 * service, which onDestroy clears. Every ending path goes through finishPublish, guarded by a flag
 * so it acts once.
 */
package tv.garvoza.publish.game.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.yixia.base.util.ToastUtil;
import com.valvivio.gift.bean.BaseGiftBean;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.LiveShareBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.LogUtil3;
import tv.garvoza.live.media.LivePublisher;
import tv.garvoza.play.bean.GameEventBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.bean.WalletInnerVoBean;
import tv.garvoza.play.overlay2.MsgPicCache;
import tv.garvoza.play.reflex.analytics.StatisticsReporter;
import tv.garvoza.play.request.wallet.GoinRequestCallback;
import tv.garvoza.play.service.ImServiceManager;
import tv.garvoza.play.service.ServiceMessageDispatcher;
import tv.garvoza.play.service.callback.RoomEventListener;
import tv.garvoza.play.util.DeviceUtil;
import tv.garvoza.play.util.GameSettings;
import tv.garvoza.play.util.LiveInfoFetcher;
import tv.garvoza.play.util.PicUtil;
import tv.garvoza.publish.R;
import tv.garvoza.publish.api2.ShareWeiboRequest;
import tv.garvoza.publish.bean.PublishLiveBean;
import tv.garvoza.publish.game.layout.DialogManager;
import tv.garvoza.publish.game.manager.GamePublishManager;
import tv.garvoza.publish.game.manager.MemberPopupManager;
import tv.garvoza.publish.game.model.GameInfo;
import tv.garvoza.publish.game.view.GamePublishCircleView;
import tv.garvoza.publish.game.view.GamePublishRectangleView;
import tv.garvoza.publish.util.LiveUpdateUtil;
import tv.garvoza.publish.util.StreamingReporter;

/**
 * 直播Service
 * 执行整个直播间的核心逻辑
 */
public class GamePublishService extends Service implements RoomEventListener {
    /**
     * 直播间内部类
     */
    public class LocalBinder extends Binder {

    }

    private Context context;
    private PublishLiveBean liveBean;
    /**
     * True while the stream is live and false while paused. The pause icon and the panel checkbox
     * both flip this one flag, so they stay in step.
     */
    private boolean authorMode = true;
    private boolean messageMode = true;
    /**
     * Set from the panel's hide switch; while false, incoming chat messages are dropped instead of
     * being added to the panel.
     */
    private boolean messageVisible = true;
    /**
     * Lets finishPublish act once even if the exit prompt, the disconnect tip and a server close
     * notice all arrive.
     */
    private Boolean finished = false;

    private GamePublishCircleView circleView;
    private GamePublishRectangleView rectangleView;
    /**
     * 直播信息
     */
    @Nullable
    private LiveShareBean shareBean;

    /**
     * Heartbeat helper obtained for the room in startForegroundMode; it can be null, so each use
     * is checked.
     */
    private LiveUpdateUtil recorder;
    private StreamingReporter publishSession;
    /**
     * Built when the service object is created on the main thread, so posted work runs there;
     * publish and room callbacks post through it before touching dialogs or finishPublish.
     */
    private Handler handler = new Handler();

    /**
     * 获取直播信息
     */
    @Nullable
    private LiveInfoFetcher liveInfoFetcher;

    @Override
    public IBinder onBind(Intent intent) {
        // The binder has no methods, so a bound client gets nothing to call on it.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service itself is the context used for statistics reports.
        context = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The overlay views are created and shown before the intent is checked, so a missing
        // livebean removes them again before stopping the service.
        rectangleView = new GamePublishRectangleView(this.getApplicationContext());
        rectangleView.show();
        circleView = new GamePublishCircleView(this.getApplicationContext());
        circleView.show();
        liveBean = intent.getParcelableExtra("livebean");
        //stop if livebean is missing
        if (liveBean == null) {
            circleView.removeFromWindow();
            rectangleView.hide();
            stopSelf();
        } else {
            //bind a reporting session
            publishSession = new StreamingReporter(liveBean);
            // Screen capture is started only on Lollipop and later; publishing to the RTMP address
            // starts on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                GamePublishManager.getInstance().startScreenCapture();
            }
            GamePublishManager.getInstance().startPublish(liveBean.getRtmpurl());
            // startForegroundMode obtains the recorder used by the pause handlers, setupListeners
            // registers every callback, and startLive joins the room and registers for room
            // events.
            startForegroundMode();
            setupListeners();
            startLive();
        }
        // The system is told not to recreate the service after a kill; a restart needs a new
        // intent carrying the live bean.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        circleView = null;
        rectangleView = null;
        // Clear the listeners held by shared singletons so they stop calling into this service.
        MsgPicCache.getInstance(this).setLoadListener(null);
        // Also dismisses any open prompt, which was built with this service as its context.
        DialogManager.getInstance().release();
        // This is the same status test startLive uses before joining the IM room, so the room is
        // shut down only in that case.
        if (liveBean != null && liveBean.getStatus() <= 10) {
            ImServiceManager.getInstance().shutdown();
        }
        if (liveBean != null) {
            ServiceMessageDispatcher.getInstance().removeListener(liveBean.getScid(), this);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 连接接口
     */
    private void startLive() {
        // Fetches room and share details; onGameAction later reads the share bean from this
        // fetcher.
        liveInfoFetcher = new LiveInfoFetcher(liveBean, this, 2);
        liveInfoFetcher.fetch();
        // With a mic-house id, the member whose id matches the logged-in member joins the bean's
        // own room and any other member joins the mic-house room. For example, if getMemberid
        // equals the logged-in id, getScid is joined. Without a mic-house id, getScid is joined.
        if (liveBean != null && liveBean.getStatus() <= 10) {
            if (!TextUtils.isEmpty(liveBean.getMicHouseScid())) {
                if (liveBean.getMemberid() == MemberBean.getInstance().getMemberid()) {
                    ImServiceManager.getInstance().joinRoom(liveBean.getScid());
                } else {
                    ImServiceManager.getInstance().joinRoom(liveBean.getMicHouseScid());
                }
            } else {
                ImServiceManager.getInstance().joinRoom(liveBean.getScid());
            }
        }
        // Registered whatever the status, so room events reach onUserUpdated, onMessageReceived
        // and the others.
        ServiceMessageDispatcher.getInstance().addListener(liveBean.getScid(), this);
    }

    private void setupListeners() {
        // Every listener below is wired only when both overlays exist; otherwise none of them is
        // registered.
        if (circleView != null && rectangleView != null) {
            //卫星事件
            circleView.setOnSatelliteListener(new GamePublishCircleView.OnSatelliteListener() {
                @Override
                public void onPauseClick() {
                    //图标事件
                    if (authorMode) {
                        // Pausing tells the recorder the anchor left, pauses the stream and sends
                        // status 3 to the room. Resuming below mirrors this with status 4.
                        if (recorder != null) recorder.onAnchorLeave();
                        GamePublishManager.getInstance().pausePublish();
                        setGameStatus(3);
                        authorMode = false;
                        if (circleView != null) {
                            circleView.setAuthorType(authorMode);
                        }
                        if (rectangleView != null) {
                            // The panel checkbox is checked exactly while paused, matching the
                            // icon state.
                            rectangleView.setIsPublishCheckBox(authorMode ? false : true);
                        }
                    } else {
                        if (recorder != null) recorder.onAnchorReturn();
                        GamePublishManager.getInstance().resumePublish();
                        setGameStatus(4);
                        authorMode = true;
                        if (circleView != null) {
                            circleView.setAuthorType(authorMode);
                        }
                        if (rectangleView != null) {
                            rectangleView.setIsPublishCheckBox(authorMode ? false : true);
                        }
                    }
                }

                @Override
                public void onSatelliteTwoClick() {
                    if (rectangleView != null) {
                        rectangleView.togglePanel();
                    }
                }

                @Override
                public void onSatelliteOneClick() {
                    StatisticsReporter.report(context, "CloseLiveClick", "CloseLiveClick");
                    // This only opens the prompt. The broadcast ends in the dialog callback set
                    // below, and only when the positive button is chosen.
                    DialogManager.getInstance().showExitConfirm(GamePublishService.this, 0);
                }

                @Override
                public void onMessageClick() {
                    // This shows or hides the panel and does not change messageVisible, so
                    // messages are still added to a hidden panel.
                    if (messageMode) {
                        if (rectangleView != null) {
                            rectangleView.hide();
                        }
                        messageMode = false;
                        if (circleView != null) {
                            circleView.setMessageType(messageMode);
                        }
                    } else {
                        if (rectangleView != null) {
                            rectangleView.show();
                        }
                        messageMode = true;
                        if (circleView != null) {
                            circleView.setMessageType(messageMode);
                        }
                    }
                }
            });
            //主播事件
            rectangleView.setOnPublishMessageListener(new GamePublishRectangleView.PublishMessageListener() {
                @Override
                public void onMessageVisibilityChanged(boolean hidden) {
                    messageVisible = !hidden;
                }

                @Override
                public void onAuthorModeToggled(boolean checked) {
                    if (circleView != null && rectangleView != null) {
                        if (authorMode) {
                            if (recorder != null) recorder.onAnchorLeave();
                            GamePublishManager.getInstance().pausePublish();
                            setGameStatus(3);
                            authorMode = false;
                            circleView.setAuthorType(authorMode);
                        } else {
                            if (recorder != null) recorder.onAnchorReturn();
                            GamePublishManager.getInstance().resumePublish();
                            setGameStatus(4);
                            authorMode = true;
                            circleView.setAuthorType(authorMode);
                        }
                    }

                }

                @Override
                public void onMicToggled(boolean checked) {
                    // checked means muted, so the microphone is enabled with the inverse value.
                    LivePublisher.setMicEnable(!checked);
                }

                @Override
                public void onGameAction(int type) {
                    // The share bean is fetched lazily and cached in the field. If the fetcher has
                    // none yet, a retry toast is shown and nothing is posted.
                    if (shareBean == null) {
                        if (liveInfoFetcher == null || (shareBean = liveInfoFetcher.getShareBean()) == null) {
                            ToastUtil.show(GamePublishService.this, "网络错误,请重试");
                            return;
                        }
                    }
                    // GameInfo carries the action type with the live and share beans to the
                    // EventBus subscribers.
                    EventBus.getDefault().post(new GameInfo(type, liveBean, shareBean));
                }

                @Override
                public void onMemberClick(final long memberId, final View clickView) {
                    if (clickView == null) {
                        System.out.println("------这里就空00000来");
                    }
                    // The popup receives the stream owner's id and room id along with the clicked
                    // member's id.
                    MemberPopupManager.getInstance().showMemberPopup(memberId, liveBean.getMemberid(), liveBean.getScid(),
                            GamePublishService.this.getApplicationContext(), clickView);
                }
            });

            // onResult(true) from the exit prompt and onConfirm from the disconnect tip both end
            // the broadcast; onResult(false) leaves it running.
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onResult(Boolean result) {
                    if (result) {
                        finishPublish();
                    }
                }

                @Override
                public void onConfirm() {
                    finishPublish();
                }
            });

            GamePublishManager.getInstance().setPublishCallback(new GamePublishManager.PublishCallback() {
                @Override
                public void onStarted() {
                    publishSession.startReporting();
                    // The anchor-return signal marks the stream as live for the heartbeat helper
                    // once pushing starts.
                    if (recorder != null) recorder.onAnchorReturn();
                    // The share request is posted to the main-thread handler instead of running
                    // inside the publish callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            checkPublishStatus();
                        }
                    });
                }

                @Override
                public void onPaused() {
                }

                @Override
                public void onStateChanged(int state) {
                    // State 1 shows the disconnect tip, type 2, whose button ends the broadcast
                    // through onConfirm. Other states are ignored.
                    if (state == 1) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogManager.getInstance().showNetworkTip(GamePublishService.this, 2);
                            }
                        });
                    }
                }
            });

            // Messages that were waiting for images come back here once loaded and pass through
            // onMessageReceived again.
            MsgPicCache.getInstance(this).setLoadListener(new MsgPicCache.PicLoadListener() {
                @Override
                public void onMsgLoaded(MsgBean msgBean) {
                    onMessageReceived(msgBean);
                }
            });
        }
    }

    private void finishPublish() {
        //make sure finishPublish() executes only once
        if (!finished) {
            // Reporting stops before the flag is set. Status 1 tells the room the stream ended,
            // and GameEventBean 2 notifies other subscribers.
            publishSession.stopReporting();
            finished = true;
            setGameStatus(1);
            EventBus.getDefault().post(new GameEventBean(2, liveBean));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The publish manager is released only on Lollipop and later, the same condition
                // under which capture was started.
                GamePublishManager.getInstance().release();
            }
            circleView.removeFromWindow();
            rectangleView.hide();
            if (recorder != null) {
                recorder.stopHeartbeat();
            }
            // stopSelf leads to onDestroy, which leaves the IM room when it was joined and removes
            // the room listener.
            stopSelf();
        }
    }

    private void checkPublishStatus() {
        // Runs after publishing starts and sends the room id and title to the share request. The
        // outcome goes to the base handling unchanged.
        new ShareWeiboRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, Object result) {
                // The result is cast to MemberBean, so the request has to deliver that type or
                // null.
                handleShare(isSuccess, msg, (MemberBean) result);
            }

            @Override
            public void handleShare(boolean isSuccess, String msg, MemberBean bean) {
                super.handleShare(isSuccess, msg, bean);
            }
        }.requestShareWeibo(this.liveBean.getScid(), this.liveBean.getTitle());
    }

    /**
     * 设置状态
     */
    private void setGameStatus(int value) {
        // Values used here are 1 on finish, 3 on pause and 4 on resume, each sent for this room.
        ImServiceManager.getInstance().updateStatus(liveBean.getScid(), value);
    }

    private void startForegroundMode() {
        GameSettings.getInstance().setEnabled(true);
        // The wallet lookup fills the panel's coin display when it answers.
        loadWalletBalance(MemberBean.getInstance().getMemberid());
        Notification.Builder builder = null;
        Notification notif = null;
        if (Build.VERSION.SDK_INT >= 16) {
            builder = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.ic_game_notif)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setTicker("战鲨直播已经开始").setContentTitle("战鲨正在直播").setContentText(liveBean.getTitle());

            notif = builder.build();
        }
        // The ongoing flag keeps the notification from being swiped away; id 1000 ties it to this
        // foreground service.
        notif.flags = Notification.FLAG_ONGOING_EVENT;
        startForeground(1000, notif);
        // The heartbeat for this room starts here and is stopped in finishPublish.
        recorder = LiveUpdateUtil.getInstance(liveBean.getScid());
        if (recorder != null) {
            recorder.startHeartbeat();
        }
    }

    private void loadWalletBalance(long memberId) {
        GoinRequestCallback request = new GoinRequestCallback() {
            @Override
            public void onResult(WalletInnerVoBean result, boolean isSuc) {
                if (result != null) {
                    // A result code of 1 with a panel shows the received gift coins. Any other
                    // code, or a missing panel, shows the server message as a toast.
                    if (result.getResult() == 1 && rectangleView != null) {
                        rectangleView.setMoney(result.getGiftgetgoldcoin());
                    } else {
                        ToastUtil.show(GamePublishService.this, result.getMsg());
                    }
                }
            }
        };
        request.request(memberId, DeviceUtil.getDeviceId(this));
    }

    @Override
    public void onUserUpdated(UserBean user, boolean isOnline, boolean onlinesChanged) {
        // The panel is updated only when the online count changed.
        if (onlinesChanged && rectangleView != null) {
            rectangleView.setPeople(user.getOnline());
        }
    }

    @Override
    public void onMessageReceived(MsgBean msgBean) {
        // The message is shown only if queueIfMissing returns true for the extra picture and, when
        // the suffix is valid, for the suffix too. After that it also needs non-empty text and
        // messageVisible. Messages held back re-enter later through the cache listener.
        if (MsgPicCache.getInstance(this).queueIfMissing(msgBean, msgBean.getExtPic())) {
            if (!PicUtil.isValid(msgBean.getSuffix()) || MsgPicCache.getInstance(this).queueIfMissing(msgBean, msgBean.getSuffix())) {
                if (!TextUtils.isEmpty(msgBean.getContent())) {
                    if (messageVisible) {
                        rectangleView.addMessage(msgBean);
                    }
                }
            }
        }
    }

    @Override
    public void onGiftReceived(BaseGiftBean giftBean) {
    }

    @Override
    public void onGiftDisplayed(BaseGiftBean giftBean) {
        if (rectangleView != null) {
            // The gift's coin value is cast to int before display.
            rectangleView.setMoney((int) giftBean.getGoldcoins());
        }
    }

    @Override
    public void onRoomInfoUpdated(LiveRoomInfoBean roomInfoBean) {
        // Status 1 or 2 from the server ends the broadcast on the main thread. The panel still
        // gets the diamonds and onlines from the same update.
        if (roomInfoBean.getStatus() == 1 || roomInfoBean.getStatus() == 2) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil3.log("GamePublishService", "长链接通知关闭直播间");
                    finishPublish();
                }
            });
        }
        if (rectangleView != null) {
            rectangleView.setMoney(roomInfoBean.getDiamonds());
            rectangleView.setPeople(roomInfoBean.getOnlines());
        }
    }

    @Override
    public void onStatusChanged(int status) {

    }
}
