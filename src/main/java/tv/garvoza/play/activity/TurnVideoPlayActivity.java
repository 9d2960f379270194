/*
 * Runs a rotating-anchor live room. It swaps player fragments inside stacked layers of a player
 * container and keeps a chat fragment, an info header and a dialog container in step with the
 * room. Data arrives from the intent's bean, a room-info request, chat callbacks routed through
 * messageHandler, anchor-switch callbacks and event-bus pushes. liveBean holds the room's own
 * data, and loadLiveInfo replaces it once. nextLiveBean follows the anchor currently on the mic,
 * and the follow label, shop refresh and gift panel read it. Each player swap builds a new layer,
 * replaces a fragment into it and then calls setListener to wire the new player again. Screen
 * recording goes from MediaProjection consent to a record dialog and then RecordUploader, and
 * isUploadingRecord makes exit ask for confirmation first.
 */
package tv.garvoza.play.activity;

import android.animation.Animator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.valvivio.custom.DialogLauncher;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.CoverBean;
import tv.garvoza.base.bean.DirectBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.LiveShareBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.listener.AnimatorEndListener;
import tv.garvoza.base.listener.VisibilityChangedListener;
import tv.garvoza.base.util.ViewAnimUtil;
import tv.garvoza.base.util.DensityUtil;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.base.util.FileUtils;
import tv.garvoza.base.util.LogUtil3;
import tv.garvoza.base.util.SpUtil;
import tv.garvoza.base.util.StatusBarUtil;
import tv.garvoza.base.view.ToastUtil;
import tv.garvoza.gift.dialog.SendGiftsView;
import tv.garvoza.live.media.SharedLivePlayer;
import tv.garvoza.play.R;
import tv.garvoza.play.anchor.AnchorSwitchLoader;
import tv.garvoza.play.anchor.AnchorSwitchManager;
import tv.garvoza.play.bean.CloseBean;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.GiftUpdata;
import com.valvivio.gift.bean.IMGiftBean;
import tv.garvoza.play.bean.LiveRecordBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MoreMikeLiveRequestBean;
import tv.garvoza.play.bean.MoreMikeLiveResponseBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.PrivateChatPushBean;
import tv.garvoza.play.bean.PropCardBean;
import tv.garvoza.play.bean.ShopProductsBean;
import tv.garvoza.play.bean.TurnMicChatBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.fragment.ChatFragment;
import tv.garvoza.play.fragment.MorAnchorsPlayLiveFragment;
import tv.garvoza.play.fragment.PlayFragment;
import tv.garvoza.play.fragment.PlayLiveFragment;
import tv.garvoza.play.fragment.PlayVideoFragment;
import tv.garvoza.play.fragment.PrivateLiveFragment;
import tv.garvoza.play.fragment.WaitAnchorFragment;
import tv.garvoza.play.listener.MessageTarget;
import tv.garvoza.play.listener.PlayEventListener;
import tv.garvoza.play.listener.PlayHostCallback;
import tv.garvoza.play.listener.PlayScrollListener;
import tv.garvoza.play.listener.PlayStateListener;
import tv.garvoza.play.callback.UserSelectListener;
import tv.garvoza.play.listener.UserClickListener;
import tv.garvoza.play.record.RecordUploadDialog;
import tv.garvoza.play.record.ScreenRecordDialog;
import tv.garvoza.play.reflex.tracking.TrackingHelper;
import tv.garvoza.play.request.FollowRequest;
import tv.garvoza.play.request.LiveInfoRequest;
import tv.garvoza.play.request.NextAnchorRequest;
import tv.garvoza.play.request.RecordUploadRequest;
import tv.garvoza.play.request.SecretKeyRequest;
import tv.garvoza.play.request.ShopProductsRequest;
import tv.garvoza.play.service.DownloadGiftServer;
import tv.garvoza.play.util.LiveCoverHelper;
import tv.garvoza.play.util.MikeConnectHelper;
import tv.garvoza.play.util.PlayFlags;
import tv.garvoza.play.util.PlayerIdGenerator;
import tv.garvoza.play.util.RecordUploader;
import tv.garvoza.play.util.ReplayManager;
import tv.garvoza.play.util.LiveInfoFetcher;
import tv.garvoza.play.view.AnchorOnLiveDialog;
import tv.garvoza.play.view.BaseDialogView;
import tv.garvoza.play.view.CommonDialog;
import tv.garvoza.play.view.ConnMikeDialog;
import tv.garvoza.play.view.DialogContainerLayout;
import tv.garvoza.play.view.PlayInfoView;
import tv.garvoza.play.view.PropCardDialog;
import tv.garvoza.play.view.PropCardSuccessView;
import tv.garvoza.play.view.RecordSyntheticView;
import tv.garvoza.play.view.StrengthenFollowDialog;
import tv.garvoza.play.view.UserCardDialog;
import tv.garvoza.play.view.WatermarkView;
import tv.garvoza.play.view.finance.FinanceCourseInfoView;
import tv.garvoza.play.view.floating.FloatingHeartView;
import tv.garvoza.play.view.overlay.BackPressOverlay;
import tv.garvoza.play.view.shop.ShopRightView;

public class TurnVideoPlayActivity extends BaseActivity implements PlayHostCallback, MessageTarget {
    /**
     * Codes for switchHandler. MSG_RESET_PLAY is sent to messageHandler instead, which rebuilds a
     * player after a full teardown.
     */
    private static final int MSG_CHECK_FOLLOW = 19;
    private static final int MSG_SHOW_ANCHOR_ONLIVE = 20;
    private static final int MSG_RESET_PLAY = 21;
    private static final int MSG_SEND_SECRET_KEY = 22;
    /**
     * Request code for the screen-capture consent screen. onActivityResult starts recording only
     * for this code, and only when the player is a PlayLiveFragment.
     */
    private static final int REQUEST_CODE_RECORD = 101;

    private RelativeLayout videoParentLayout;//视频外层父布局
    private FrameLayout privateLiveLayout;//轮麦直播间下面的容器
    /**
     * createPlayFragment and createPlayLiveFragment each append their player here. A size above
     * one means older players are still attached. removeExtraFragments then trims the list to the
     * newest, and switchPlayFragment treats it as a cue for a full teardown.
     */
    public ArrayList<PlayFragment> playFragments = new ArrayList<PlayFragment>();//要显示的播放Fragment

    /**
     * Created in onCreate after super.onCreate. Its constructor looks up chat_layout, so the
     * layout must already be inflated by then.
     */
    private KeyboardHeightHelper keyboardHelper;

    private LinearLayout converLayout;

    /**
     * Built lazily on the first mic-rotation message; its AnchorSwitchCallback drives the whole
     * anchor switch flow.
     */
    @Nullable
    private AnchorSwitchManager micChatHandler;
    private ShopRightView shopRightView;//商品信息视图

    public LiveBean liveBean; // 当前的直播间对象
    public DialogContainerLayout dialogContainer;// 弹出框Frame
    private FrameLayout playerLayout; //播放控件FrameLayout
    private CheckBox lockCheckBox; // 播放锁定
    private FloatingHeartView floatingHeartView;// 爱心Frame
    public PlayFragment playFragment; //根据视频类型提供不同的播放界面
    private ChatFragment chatFragment; //聊天界面
    private PrivateLiveFragment privateLiveFragment;
    private WaitAnchorFragment waitAnchorFragment;
    // 当前轮麦主播的直播间对象
    @Nullable
    private LiveBean nextLiveBean;
    private List<GiftBean> giftBeans = new ArrayList<>();

    @Override
    public DialogContainerLayout getDialogContainer() {
        return dialogContainer;
    }

    /**
     * Non-null while a capture session exists. startRecording builds a new dialog only when this
     * is null, and resetRecordUi or a retake clear it so the next capture can start.
     */
    private ScreenRecordDialog recordDialog;
    private SendGiftsView giftsView; // 礼物发送View
    /**
     * Filled on the first successful onShareClick from shareHelper. Once set, it is reused as is,
     * even after an anchor switch has reloaded shareHelper.
     */
    @Nullable
    private LiveShareBean shareBean;
    /**
     * Created in initData only when the intent lacks the re_request flag. It is reloaded with the
     * new anchor on each switch and dropped in onDestroy.
     */
    @Nullable
    private LiveInfoFetcher shareHelper;
    /**
     * Created only by startReplay for rooms with status above 10, and released in onDestroy.
     */
    private ReplayManager replayHelper;
    /**
     * Created in initView only for status above 10. The video player's like click reads it when
     * tapped, which is after initView has finished.
     */
    private MikeConnectHelper pollHelper;
    /**
     * Room start time in seconds, taken from a status-10 room-info push. onRoomStatusChanged
     * multiplies it by 1000 to get elapsed milliseconds.
     */
    private long startTime;
    /**
     * Running sum of the first argument of every onGiftSent call. updateUserScore compares it
     * against 10000.
     */
    private int giftTotal;
    /**
     * Set as soon as onLiveEnded runs. After that, status pushes and play message 21 are ignored,
     * and the value is passed to the direct dialog as isCenter.
     */
    private boolean isLiveEnding;
    private FinanceCourseInfoView financeView;

    private PlayInfoView playInfoView;//头像和基本信息视图

    private int screenWidth;//屏幕宽度
    private int screenHeight;//屏幕高度
    /**
     * Shared uploader taken when the first upload dialog opens. hasRecordTask records that it was
     * registered, so onDestroy unregisters it.
     */
    private RecordUploader uploadManager;
    /**
     * Confirmation shown when leaving during an upload. showExitUploadDialog dismisses any earlier
     * instance first, so only one is on screen.
     */
    private CommonDialog endDialog;
    private RecordSyntheticView recordSyntheticView;//录制合成进度条
    private ImageButton closeButton;//关闭按钮
    /**
     * True when play_type is 1 or the source is 10018. In that case financeView exists, and
     * scroll, lock and share take their course-specific branches.
     */
    private boolean isFinanceCourse;
    /**
     * Set false in onStart and true in onStop. The upload-success callback skips the share dialog
     * while it is true.
     */
    public boolean isStopped;
    private PropCardDialog propCardDialog;//道具卡弹窗
    private PropCardSuccessView propCardSuccessView;//道具卡使用成功界面，不要和道具卡弹窗搞混

    private boolean isPending = false;
    private CommonDialog liveEndDialog;
    /**
     * True from startRecording until stopRecord or resetRecordUi. checkFollowDialog suppresses the
     * follow prompt while it is set.
     */
    private Boolean isRecordingStarted = false;
    /**
     * Mirrors the last value passed to setLandscapeControls. The recording resets use it to choose
     * between restoring the player controls and showing the record button again.
     */
    private boolean isControlsVisible = false;
    /**
     * True from upload start until success, abandon or confirmed exit. While it is set, back and
     * close open showExitUploadDialog instead of finishing.
     */
    private Boolean isUploadingRecord = false;
    /**
     * Set once showUploadDialog has registered the uploader, so onDestroy knows it must unregister
     * it.
     */
    private boolean hasRecordTask = false;
    /**
     * Upload retry dialog. showUploadFailedDialog dismisses the previous one before building
     * another.
     */
    private CommonDialog retryDialog;
    /**
     * Latch so that scheduleSwitch posts the delayed secret-key message at most once per activity;
     * nothing here resets it.
     */
    private boolean nextSwitchScheduled;

    /**
     * Every message adds exactly one floating heart whatever its what value. onLike passes the
     * like type as what, so any type produces a single heart.
     */
    private Handler heartHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            floatingHeartView.addHeart();
            return true;
        }
    });

    /**
     * Handler created with the field initializers, so it runs callbacks on the looper of the
     * thread that constructed the activity. Room-info pushes and the reset message go through it.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Forwards arg1 and arg2 as the two counts the header displays.
                case 17:
                    playInfoView.updateCount(msg.arg1, msg.arg2);
                    break;
                case 18:
                    LiveRoomInfoBean bean = (LiveRoomInfoBean) msg.obj;
                    //服务端传回来的状态hit为0时保持之前的hit不用服务端回传的hit
                    if (roomInfo == null || bean.getHits() != 0) {
                        roomInfo = bean;
                    }
                    // The status is copied even when the new bean was rejected for zero hits. For
                    // example, stored hits 500 and a push with hits 0 and status 3 keep 500 hits
                    // but still show the wait screen.
                    if (roomInfo != null) {
                        roomInfo.setStatus(bean.getStatus());
                        onRoomStatusChanged(roomInfo);
                    }
                    break;
                case MSG_RESET_PLAY://恢复playFragment
                    resetPlayFragment();
                    break;
            }
            return true;
        }
    });
    /**
     * Last accepted room-info snapshot. It is null until the first push, so that first push is
     * always kept even when its hits are zero.
     */
    private LiveRoomInfoBean roomInfo;

    /**
     * Handles the follow prompt, next-anchor dialog and secret-key codes. It also carries delayed
     * runnables for hiding the wait screen, cover init and private-live controls, all of which
     * onLiveEnded and onDestroy cancel.
     */
    private Handler switchHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_CHECK_FOLLOW:
                    checkFollowDialog();
                    break;
                case MSG_SHOW_ANCHOR_ONLIVE:
                    showAnchorOnLive();
                    break;
                case MSG_SEND_SECRET_KEY:
                    sendSecretKey();
            }
            return true;
        }
    });

    @Nullable
    private AnchorSwitchLoader loadingView;

    private BackPressOverlay overlayView;

    /**
     * Called on play message 17. When the room status is 10, it posts the secret-key request three
     * seconds later. Two 17 messages a second apart still send one request, because the latch is
     * already set.
     */
    private void scheduleSwitch() {
        if (liveBean.getStatus() == 10 && !nextSwitchScheduled) {
            nextSwitchScheduled = true;
            switchHandler.sendEmptyMessageDelayed(MSG_SEND_SECRET_KEY, 3000);
        }
    }

    /**
     * Sends nothing when the room has no secret key; the request carries the key with the room's
     * scid.
     */
    private void sendSecretKey() {
        if (!TextUtils.isEmpty(liveBean.getSecretkey())) {
            new SecretKeyRequest().request(liveBean.getSecretkey(), liveBean.getScid());
        }
    }

    /**
     * Set in onRecordScreenClick and read again in onActivityResult to turn the consent result
     * into a MediaProjection, so it must exist before the result arrives.
     */
    private MediaProjectionManager projectionManager;//录屏

    /**
     * Stops a running capture on pause, anchor switch, wait screen and live end. recordDialog is
     * left set, so startRecording will not build another dialog until resetRecordUi clears it.
     */
    private void stopRecord() {
        if (isRecordingStarted && recordDialog != null) {
            recordDialog.stop();
            isRecordingStarted = false;
        }
    }

    /**
     * Restores the screen after a capture. If landscape controls are hidden, the player controls
     * return; otherwise the record button reappears. Clearing recordDialog lets the next
     * startRecording build a new dialog.
     */
    private void resetRecordUi() {
        if (!isControlsVisible) {
            playFragment.hideControls(false);
        } else {
            recordSyntheticView.setVisibility(View.VISIBLE);
        }
        isRecordingStarted = false;
        recordDialog = null;
        closeButton.setVisibility(View.VISIBLE);
    }

    // 上传精彩时刻时退出的确认框
    private void showExitUploadDialog() {
        // Replaces any dialog already showing, so repeated back presses leave only one on screen.
        if (endDialog != null) {
            endDialog.dismissDialog();
            endDialog = null;
        }
        endDialog = new CommonDialog.CommonDialogBuilder(context)
                .setSingleButton(false)
                .setContent("退出直播间并取消上传？")
                .setContentColor(R.color.blackColor)
                .setContentSize(15)
                .setSubContent("退出将放弃未上传的精彩时刻")
                .setSubContentColor(R.color.blackColor)
                .setSubContentSize(12)
                .setTitleVisible(false)
                .setLeftText("仍然退出")
                .setLeftTextColor(R.color.orangeColor)
                .setRightText("在等一等")
                .setRightTextColor(R.color.whiteColor)
                .setCancelable(false)
                .setListener(new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onLeftClick(View view) {
                        // finish only schedules destruction, so the dialog is still dismissed and
                        // the upload flag cleared on this same pass.
                        TurnVideoPlayActivity.this.finish();
                        endDialog.dismissDialog();
                        endDialog = null;
                        isUploadingRecord = false;
                    }

                    @Override
                    public void onRightClick(View view) {
                        // Keeps both the upload and the activity running.
                        endDialog.dismissDialog();
                        endDialog = null;
                    }
                }).build();
        endDialog.showDialog();
    }

    /**
     * Stops playback and removes the current player. The fragment is not removed from
     * playFragments, so a later removeExtraFragments or removeAllFragments still sees it.
     * commitAllowingStateLoss allows this to run from callbacks that arrive after state has been
     * saved.
     */
    private void removePlayFragment() {
        if (playFragment != null) {
            playFragment.stopPlay();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(playFragment);
            transaction.commitAllowingStateLoss();
            playFragment = null;
        }
    }

    private void initMicChatHandler() {
        if (micChatHandler == null) {
            micChatHandler = new AnchorSwitchManager(new AnchorSwitchCallback());
        }
    }

    /**
     * Binds the loader once, to the switch-loading container with the application context.
     */
    private void initLoadingView() {
        if (loadingView == null) {
            loadingView = new AnchorSwitchLoader(
                    findViewById(R.id.anchor_switch_loading_container),
                    getApplicationContext());
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    /**
     * Opens the private-chat screen by explicit class name inside this app's package. The chat
     * buttons in setListener pass member id 0.
     */
    private void startPrivateChat(long memberId) {
        ComponentName name = new ComponentName(getPackageName(), "com.yixia.privatechat.activity.LivePrivateChatActivity");
        Intent intent = new Intent();
        intent.putExtra("memberID", memberId);
        intent.setComponent(name);
        startActivity(intent);
    }

    /**
     * Tears the room down and shows the end dialog. The end flag is set first so later status
     * pushes return early. switchHandler is cleared so a pending wait-screen hide or secret key
     * cannot fire. Chat and player are released before their fragments are removed. Any exception
     * stops the remaining steps after its stack trace is printed.
     */
    private void onLiveEnded(long hits, long duration) {
        CoverBean coverBean;
        try {
            coverBean = null;
            isLiveEnding = true;
            if (shopRightView != null) {
                shopRightView.hide();
            }
            // Only a landscape stream with the lock box checked is forced back to portrait before
            // the end dialog.
            if ((liveBean.getWidth() > liveBean.getHeight()) && lockCheckBox.isChecked()) {
                //推流时没有锁定竖屏又横屏状态结束直播后退回竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            findViewById(R.id.close_btn).setVisibility(View.GONE);
            EventBusBean bean = new EventBusBean(516, null);
            EventBus.getDefault().post(bean);
            // 清空Handler中的消息
            switchHandler.removeCallbacksAndMessages(null);
            if (chatFragment != null) {
                chatFragment.hideKeyboard();
                chatFragment.release();
                chatFragment.setPlayEventListener((PlayEventListener) null);
            }

            if (playFragment != null) {
                playFragment.onDestroy();
            }
            if (propCardDialog != null && propCardDialog.isShowing()) {
                propCardDialog.dismiss();
                propCardDialog = null;
            }
            // 清空弹出框内容
            dialogContainer.removeAllViews();
            // The cover behind the end dialog prefers the current mic anchor's cover and falls
            // back to the room's own.
            if (playInfoView != null) {
                if (nextLiveBean != null) {
                    coverBean = nextLiveBean.getCovers();
                } else if (liveBean != null) {
                    coverBean = liveBean.getCovers();
                }
                if (coverBean != null) {
                    playInfoView.setTurnCover(coverBean.getB());
                }
            }
            // All removals go into one transaction with fade animations; privateLiveFragment is
            // included only when it was created.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_with_alpha, R.anim.exit_with_alpha);
            // 移除ChatFragment
            transaction.remove(chatFragment);
            // 移除PlayFragment
            transaction.remove(playFragment);
            if (privateLiveFragment != null) {
                transaction.remove(privateLiveFragment);
            }
            // The dialog is shown before the commit. removeAllFragments then removes every tracked
            // player and empties playerLayout, using its own transactions.
            showLiveEndDialog();
            transaction.commitAllowingStateLoss();
            removeAllFragments();
            chatFragment = null;
            if (financeView != null) {
                financeView.setVisibility(View.GONE);
            }
            stopRecord();
            isUploadingRecord = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the first argument to giftTotal, refreshes the local user's score and then fills in the
     * gift bean before it goes to chat. Callers pass the gift's gold or the value reported as
     * duration here.
     */
    private void onGiftSent(long memberid, IMGiftBean bean) {
        giftTotal += memberid;
        updateUserScore();

        // Identity fields come from the MemberBean singleton, so the chat entry shows the local
        // viewer whichever path produced the gift. Further down, the gold value is raised by the
        // header's diamond count; for example, 50 with 1000 shown becomes 1050.
        bean.setMemberid(MemberBean.getInstance().getMemberid());
        // A nickname longer than 8 characters becomes its first 5 plus an ellipsis. For example, a
        // 10-character name shows 5 characters and three dots, while names of 8 or fewer pass
        // unchanged.
        String nickname = MemberBean.getInstance().getNickname();
        // 昵称超过8个字符时只显示前5个字符
        bean.setNickname(nickname.length() > 8 ? nickname.substring(0, 5) + "..." : nickname);
        bean.setAvatar(MemberBean.getInstance().getAvatar());
        bean.setLevel(MemberBean.getInstance().getLevel());
        bean.setYtypename(MemberBean.getInstance().getYtypename());
        bean.setYtypevt(MemberBean.getInstance().getYtypevt());
        // 主播数据钻石数累加
        bean.setGoldcoins(bean.getGoldcoins() + playInfoView.getDiamondNum());
        bean.setSenderGender(MemberBean.getInstance().getSex());
        // Precondition: the bean must carry a gift bean, because its duration is read here before
        // any check.
        bean.setCdtime(bean.getGiftBean().getDuration());
        if (bean.getGiftBean() != null && liveBean.getGroup() != null) {
            bean.getGiftBean().setGroup_level(liveBean.getGroup().getGroupLevel());
        }
        // Gifts of type 10 are not echoed as chat messages; every other type is added to the chat
        // list.
        if (bean.getGiftBean().getType() != 10) {
            chatFragment.addGiftMessage(bean); // 推一条礼物消息到消息列表
        }

    }

    /**
     * Hides the close button and player controls, then builds the record dialog only if none
     * exists. A second consent result while a dialog is alive only hides the controls. Cancel,
     * finish and error all end in resetRecordUi; retake starts the consent flow again instead.
     */
    private void startRecording(MediaProjection projection) {
        closeButton.setVisibility(View.GONE);
        playFragment.hideControls(true);
        if (recordDialog == null) {
            recordDialog = new ScreenRecordDialog(this, R.style.FansGroupDialog);
            recordDialog.show();
            recordDialog.start(projection, false);
            isRecordingStarted = true;
            recordDialog.setListener(new ScreenRecordDialog.ScreenRecordListener() {
                @Override
                public void onCancel() {
                    resetRecordUi();
                }

                @Override
                public void onFinish(int recordResult, File recordFile, int recordDuration) {
                    // Result 1 is the only case that offers an upload; any other result just
                    // restores the UI.
                    if (recordResult == 1) {
                        // 视频有效
                        showUploadDialog(recordFile, recordDuration);
                    }
                    resetRecordUi();
                    TrackingHelper.onEvent(TurnVideoPlayActivity.this.context, "Audience_REC_Cancel", "Audience_REC_Cancel");
                }

                @Override
                public void onError() {// 录制出错，通知重录
                    ToastUtil.show(TurnVideoPlayActivity.this.context, "录制视频失败，请重试");
                    resetRecordUi();
                }

                @Override
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                public void onRetake() { // 用户点击重新拍摄
                    // Retake asks for consent again through a throwaway View. recordDialog is
                    // cleared so that the coming result builds a new dialog.
                    onRecordScreenClick(new View(TurnVideoPlayActivity.this.context));
                    if (!isControlsVisible) {
                        playFragment.hideControls(false);
                    }
                    recordDialog = null;
                    TrackingHelper.onEvent(TurnVideoPlayActivity.this.context, "Audience_REC_Reset", "Audience_REC_Reset");
                }
            });
        }
    }

    /**
     * Registers the shared uploader with this context and sets hasRecordTask so onDestroy
     * unregisters it. The dialog's confirm passes the chosen cover, duration and title on to
     * uploadRecord.
     */
    private void showUploadDialog(File recordFile, int recordDuration) {
        uploadManager = RecordUploader.getInstance();
        uploadManager.register(context);
        hasRecordTask = true;
        new RecordUploadDialog(context, R.style.FansGroupDialog, recordFile, recordDuration, liveBean, new RecordUploadDialog.RecordUploadListener() {
            @Override
            public void onConfirm(File file, String picturePath, int duration, String recordTitle) {
                uploadRecord(file, picturePath, duration, recordTitle);
            }
        }).show();
    }

    /**
     * Starts an upload, passing the video's absolute path for both path arguments. The player's
     * upload UI follows only when the player is a PlayLiveFragment, but isUploadingRecord is set
     * on start in every case.
     */
    private void uploadRecord(final File videoPath, final String picturePath, final int recordDuration, final String recordTitle) {
        uploadManager.upload(context, liveBean, videoPath.getAbsolutePath(), videoPath.getAbsolutePath(), picturePath, recordDuration, recordTitle, new RecordUploader.UploadCallback() {
            @Override
            public void onStart() {
                if (playFragment instanceof PlayLiveFragment) {
                    ((PlayLiveFragment) playFragment).onUploadStart();
                    recordSyntheticView.setIsUploadMode(true);
                    recordSyntheticView.setPragress(0);
                }
                isUploadingRecord = true;
            }

            @Override
            public void onProgress(long progress) {
                // Progress arrives as a long and is converted through its decimal string, so a
                // value outside int range would throw NumberFormatException.
                if (playFragment instanceof PlayLiveFragment) {
                    ((PlayLiveFragment) playFragment).setUploadProgress(Integer.parseInt(String.valueOf(progress)));
                    recordSyntheticView.setPragress(Integer.parseInt(String.valueOf(progress)));
                }
            }

            @Override
            public void onSuccess(final String videoID, final String title, final Long memberID) {
                if (playFragment instanceof PlayLiveFragment) {
                    ((PlayLiveFragment) playFragment).onUploadEnd();
                    recordSyntheticView.setIsUploadMode(false);
                    if (chatFragment != null) {
                        chatFragment.onRecordUploaded();
                    }
                    new RecordUploadRequest() {
                        public void onResult(boolean success, String message, LiveRecordBean bean) {
                            // No share is offered when the server returned an empty record id or
                            // the app config has no record play URL.
                            if (bean.getRcid().equals("") || "".equals(APPConfigBean.getInstance().getRecordPlayUrl())) {
                                return;
                            }

                            String shareUrl = APPConfigBean.getInstance().getRecordPlayUrl();
                            // The {rcid} placeholder in the configured URL becomes the new record
                            // id. The share title falls back to the user's own title when the
                            // server sends no description.
                            shareUrl = shareUrl.replace("{rcid}", bean.getRcid());
                            String shareTitle = (bean.getShareDesc() != null && !"".equals(bean.getShareDesc())) ? bean.getShareDesc() : recordTitle;
                            LiveShareBean shareInfo = new LiveShareBean(shareTitle, shareTitle + " " + shareUrl, shareTitle, shareTitle, shareTitle,
                                    shareTitle, shareUrl, videoID);

                            // Shown only while the activity is not stopped and the returned member
                            // id matches the room's member id.
                            if (!isStopped && memberID == liveBean.getMemberid()) {
                                new DialogLauncher().showShare(context, liveBean, shareInfo, true, 99);
                            }
                        }

                        @Override
                        public void onFinish(boolean success, String message, Object result) {
                            onResult(success, message, (LiveRecordBean) result);
                        }
                    }.request(liveBean.getScid(), videoID, title, recordDuration);
                }
                isUploadingRecord = false;
                deleteRecordFile(picturePath);
            }

            @Override
            public void onFailure() {
                // A retry dialog is offered only for a PlayLiveFragment player; otherwise
                // isUploadingRecord stays as it was.
                if (playFragment instanceof PlayLiveFragment) {
                    showUploadFailedDialog(videoPath, picturePath, recordDuration, recordTitle);
                }
            }

            @Override
            public void onBusy() {
                // Posted through messageHandler so the toast runs on its looper, whatever thread
                // the uploader reports from.
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(context, "当前有一个任务正在执行，请稍后");
                    }
                });
            }
        });
    }

    /**
     * Deletes on a new background thread, and only when the file exists; a missing path is
     * ignored.
     */
    private void deleteRecordFile(String mPath) {
        final File deleteFile = new File(mPath);
        if (deleteFile.exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new FileUtils().deleteFile(deleteFile);
                }
            }).start();
        }
    }

    /**
     * Creates the loader on first use, then shows the given cover, avatar and name.
     */
    private void showLoadingView(@NonNull String coverUrl, @NonNull String avatarUrl, @NonNull String nickname) {
        initLoadingView();
        if (loadingView != null) {
            loadingView.show(coverUrl, avatarUrl, nickname);
        }
    }

    /**
     * Maps a room status to the UI: 1 or 2 end the live, 3 shows the wait screen, 4 hides it after
     * three seconds, and 10 refreshes start time, diamonds and online counts. Other values do
     * nothing, and the whole method is skipped once the live is ending.
     */
    private void onRoomStatusChanged(LiveRoomInfoBean bean) {
        long defaultDuration = 0L;
        if (isLiveEnding) {
            return;
        }
        switch (bean.getStatus()) {
            case 1:
            case 2: {
                // Elapsed milliseconds since a start time given in seconds. For example, start
                // 1,000,000 s with now at 1,000,060,000 ms gives 60,000 ms; with no start time
                // seen, it is zero.
                long duration = startTime != 0L ? System.currentTimeMillis() - startTime * 1000L : defaultDuration;
                LogUtil3.log("------------------轮麦房结束消息");
                onLiveEnded(bean.getHits(), duration);
                break;
            }
            case 3:
                showWaitAnchor();
                break;
            case 4:
                // The delayed hide runs on switchHandler, so onLiveEnded and onDestroy can cancel
                // it.
                switchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideWaitAnchor();
                    }
                }, 3000);
                break;
            case 10:
                startTime = bean.getStarttime();
                playInfoView.setTurnDiamond(bean.getGoldcoins());
                playInfoView.setOnline(bean.getOnlines(), bean.getOnline());
                hideWaitAnchor();
                break;
            default:
                break;
        }
    }

    /**
     * Focus values 1 and 2 count as followed; anything else, such as 0 or 3, counts as not
     * followed.
     */
    private void updateFollowState(int focus) {
        updateFollowInfo(focus == 1 || focus == 2);
    }

    /**
     * Receives mic-rotation stages from AnchorSwitchManager. Waiting shows the room cover, loading
     * shows the switch loader, ready names the coming anchor, and switch rebuilds the player for
     * the new anchor.
     */
    private class AnchorSwitchCallback implements AnchorSwitchManager.AnchorSwitchListener {

        @Override
        public void onWaiting() {
            LogUtil3.log("-----------------activity waiting next anchor");
            if (playInfoView != null) {
                CoverBean coverBean = liveBean.getCovers();
                if (coverBean != null) {
                    playInfoView.setTurnCover(coverBean.getB());
                }
            }
        }

        @Override
        public void onLoading(@NonNull String scid, String nickname, String avatar) {
            LogUtil3.log("-----------------activity show loading when load next anchor info");
            // The loader appears only when a different scid is loading. Only scid, name and avatar
            // are known at this stage, so the room's cover is used, or an empty URL when the room
            // has none.
            if (nextLiveBean != null && !scid.equals(nextLiveBean.getScid())) {
                CoverBean coverBean = liveBean.getCovers();
                String coverUrl = "";
                if (coverBean != null) {
                    coverUrl = coverBean.getB();
                }
                showLoadingView(coverUrl, avatar, nickname);
            }
        }

        @Override
        public void onReady(@NonNull LiveBean bean) {
            LogUtil3.log("-----------------activity anchor ready");
            if (playInfoView != null) {
                playInfoView.setMicAnchorName(bean.getNickname(), bean.getIsfocus() == 1 || bean.getIsfocus() == 2);
            }
        }

        @Override
        public void onSwitch(@NonNull LiveBean bean) {
            LogUtil3.log("-----------------activity anchor switch");
            if (nextLiveBean != null) {
                String scid_next = nextLiveBean.getScid();
                String scid_current = bean.getScid();
                // Returns early when both scids are equal and non-empty. For example, "a1" and
                // "a1" keep the current player, while two empty or null scids fall through and
                // switch anyway.
                if (!TextUtils.isEmpty(scid_next) && scid_next.equals(scid_current) || !TextUtils.isEmpty(scid_current) && scid_current.equals(scid_next)) {
                    // 换来换去还是同一个主播，不做处理
                    hideLoading();
                    LogUtil3.log("-----------------activity same anchor do not need switch");
                    return;
                }
            }

            // The new anchor keeps the mic-house scid of the room that was opened.
            nextLiveBean = bean;
            nextLiveBean.setMicHouseScid(liveBean.getMicHouseScid());

            // Each dependent view is pointed at the new anchor first. Then the old player is
            // removed and a PlayLiveFragment for nextLiveBean is added on a new layer.
            if (nextLiveBean != null) {
                stopRecord();
                updateFollowState(nextLiveBean.getIsfocus());
                if (playInfoView != null) {
                    playInfoView.reset();
                }
                if (shareHelper != null) {
                    shareHelper.reload(nextLiveBean);
                }
                CoverBean coverBean = nextLiveBean.getCovers();
                if (coverBean != null) {
                    showLoadingView(coverBean.getB(), nextLiveBean.getAvatar(), nextLiveBean.getNickname());
                }
                if (chatFragment != null) {
                    chatFragment.switchLiveBean(nextLiveBean);
                }
                if (playFragment != null) {
                    playFragment.onAnchorSwitch();
                }
                if (playInfoView != null) {
                    playInfoView.requestRoomInfo(String.valueOf(nextLiveBean.getMemberid()), nextLiveBean.getScid());
                }
                if (giftsView != null) {
                    giftsView.updateLiveBean(nextLiveBean);
                }
                setShopView(nextLiveBean);
                // removePlayFragment must run before switchToPlayLive, because the latter
                // overwrites playFragment and the old player could then no longer be stopped.
                removePlayFragment();
                switchToPlayLive();
            }
        }
    }

    /**
     * Adds the wait fragment over end_live_frame only when none is shown, so repeated status-3
     * pushes add it once. It also stops recording.
     */
    private void showWaitAnchor() {
        if (waitAnchorFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_with_alpha, R.anim.exit_with_alpha);
            transaction.add(R.id.end_live_frame, waitAnchorFragment = new WaitAnchorFragment());
            transaction.commitAllowingStateLoss();
            stopRecord();
        }
    }

    /**
     * Removes the wait fragment with a fade and clears the field, so a later showWaitAnchor can
     * add it again.
     */
    private void hideWaitAnchor() {
        if (waitAnchorFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_with_alpha, R.anim.exit_with_alpha);
            transaction.remove(waitAnchorFragment);
            transaction.commitAllowingStateLoss();
            waitAnchorFragment = null;
        }
    }

    /**
     * A non-cancelable end dialog. Its single button goes through onBreakClick, so the mic-connect
     * and upload guards still apply before finishing.
     */
    private void showLiveEndDialog() {
        liveEndDialog = new CommonDialog.CommonDialogBuilder(TurnVideoPlayActivity.this).setSingleButton(true)
                .setTitle("直播已结束")
                .setTitleColor(R.color.blackColor)
                .setContent("去看看精彩热门内容吧～")
                .setContentColor(R.color.grayColor)
                .setTitleVisible(true)
                .setButtonText("退出")
                .setButtonTextColor(R.color.whiteColor)
                .setCancelable(false)
                .setOnButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        liveEndDialog.dismissDialog();
                        onBreakClick(null);
                    }
                }).build();
        liveEndDialog.showDialog();
    }

    /**
     * Skipped on the anchor's own account. With a fan group, the badge is always shown, and for
     * followers the fans flag is true when expiry is 1 and false otherwise. Without a group, the
     * badge shows for focus 0 or 3, hides for 1 or 2, and other values leave it as it was.
     */
    private void updateFansGroup() {
        if (liveBean.getMemberid() == MemberBean.getInstance().getMemberid()) {
            return;
        }
        if (liveBean.getGroup() != null && liveBean.getGroup().getHasGroup() != 0) {
            if (liveBean.getIsfocus() != 0 && liveBean.getIsfocus() != 3) {
                //判断团员是否过期
                if (liveBean.getFansExpiry() == 1) {
                    //已过期
                    playInfoView.updateStatusVisibility(true);
                    playInfoView.setIsFansGroup(true);
                } else {
                    playInfoView.updateStatusVisibility(true);
                    playInfoView.setIsFansGroup(false);
                }
            } else {
                playInfoView.updateStatusVisibility(true);
            }
        } else {
            switch (liveBean.getIsfocus()) {
                case 0:
                case 3:
                    playInfoView.updateStatusVisibility(true);
                    break;
                case 1:
                case 2:// 已经关注
                    playInfoView.updateStatusVisibility(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fetches the anchor's next live by member id. On success, it adds a dialog whose enter action
     * restarts this activity with that bean.
     */
    private void showAnchorOnLive() {
        new NextAnchorRequest() {
            public void onResult(boolean success, String message, LiveBean bean) {
                if (success) {
                    final AnchorOnLiveDialog dialog = new AnchorOnLiveDialog(context);
                    dialog.setBean(bean);
                    dialog.setClickListener(new AnchorOnLiveDialog.AnchorOnLiveListener() {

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

            @Override
            public void onFinish(boolean success, String message, Object result) {
                onResult(success, message, (LiveBean) result);
            }
        }.request(liveBean.getMemberid());
    }

    /**
     * The prompt appears only if every guard passes: not recording, not following, the global flag
     * on, not the anchor's own account, keyboard hidden and no other dialog open.
     */
    private void checkFollowDialog() {
        // 判断是否弹出关注主播对话框
        if (!isRecordingStarted && liveBean != null && liveBean.getIsfocus() != 1 && liveBean.getIsfocus() != 2 && PlayFlags.followDialogEnabled && liveBean.getMemberid() != MemberBean
                .getInstance().getMemberid() && !keyboardHelper.isKeyboardVisible && dialogContainer.isEmpty()) {
            showFollowDialog(liveBean);
        }
    }

    /**
     * Refreshes the room from the server by scid. On success, the result takes the mic-house scid
     * from the old bean, then replaces both liveBean and nextLiveBean and updates chat, follow
     * state, fans badge and player.
     */
    private void loadLiveInfo() {
        new LiveInfoRequest() {
            @Override
            public void onResult(boolean success, String message, LiveBean result) {
                if (success) {
                    result.setMicHouseScid(liveBean.getMicHouseScid());
                    if (result.getShow_watermark() == 1) {
                        WatermarkView mWatermarkView = (WatermarkView) findViewById(R.id.water_mark);
                        // The watermark id prefers a positive enumber and falls back to the member
                        // id; the creation time is converted from seconds to milliseconds.
                        mWatermarkView.setWatermark(result.getEnumber() > 0 ? result.getEnumber() :
                                        result.getMemberid(), result.getWatermark(),
                                result.getCreatetime() * 1000L);
                    }
                    setShopView(result);
                    liveBean = result;
                    nextLiveBean = result;
                    chatFragment.updateLiveBean(liveBean);
                    // 更新关注状态
                    updateFollowState(liveBean.getIsfocus());
                    updateFansGroup();
                    if (playFragment != null) {
                        playFragment.updateLiveBean(nextLiveBean);
                    }

                }
            }

            @Override
            public void onFinish(boolean success, String message, Object result) {
                onResult(success, message, (LiveBean) result);
            }
        }.request(liveBean.getScid());
    }


    /**
     * Builds either the multi-anchor player or a normal live player for liveBean, wires chat
     * messages and the like button, and records the player in playFragments. The caller must still
     * set the host and commit it. A like click sends a chat like, adds a heart and logs two
     * tracking events.
     */
    public PlayFragment createPlayFragment(boolean morAnchors) {
        final PlayFragment playFragment;
        if (morAnchors) {
            playFragment = MorAnchorsPlayLiveFragment.newInstance(liveBean);
        } else {
            playFragment = PlayLiveFragment.newInstance(liveBean, this);
        }
        if (chatFragment != null) {
            playFragment.bindListener(chatFragment.getMessageListener());
        }
        playFragment.bindListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatFragment.sendLike();
                floatingHeartView.addHeart();
                TrackingHelper.onEvent(context, "LikeNumber", "LikeNumber");
                TrackingHelper.onEvent(context, "audience_like", "audience_like");
            }
        });
        playFragments.add(playFragment);
        return playFragment;
    }

    /**
     * The scid is passed only while status is 10; otherwise the guardian list gets an empty
     * string.
     */
    public void shareAnchorInfo() {
        new DialogLauncher().showGuardianList(context, liveBean.getMemberid(), liveBean.getNickname(), liveBean.getStatus() == 10 ? liveBean.getScid() : "");
    }

    /**
     * Ignored once finishing or destroyed; isDestroyed is checked only on API 17 and above.
     * Message 21 ends the live on the UI thread unless it is already ending. Message 17 schedules
     * the secret key, hides the loader and trims old players. Every message except 21 is forwarded
     * to the header, the private-live fragment and the finance view.
     */
    @Override
    public void onPlayMessage(int msg) {
        if (isFinishing() || (Build.VERSION.SDK_INT >= 17 && isDestroyed())) {
            return;
        }
        if (msg == 21) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isLiveEnding) {
                        onLiveEnded(liveBean.getViews(), liveBean.getDuration());
                    }
                }
            });
        } else {
            if (msg == 17) {
                scheduleSwitch();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        removeExtraFragments();

                    }
                });
                hideWaitAnchor();
            }

            if (playInfoView != null) {
                playInfoView.onPlayMessage(msg);
            }
            if (privateLiveFragment != null) {
                privateLiveFragment.onPlayMessage(msg);
            }
            if (financeView != null) {
                financeView.onPlayMessage(msg);
            }
        }
    }

    /**
     * Type 10 opens the chat screen and any other type opens the no-attention list, both by class
     * name in the live package. The flags start a task if needed and clear activities above the
     * target.
     */
    public void openChatPage(int mtype, long memberid, boolean isToIndex) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String className = "com.yixia.privatechat.activity.";
        if (mtype == 10) {
            className += "ChatActivity";
        } else {
            className += "NoAttentionListActivity";
        }
        intent.setClassName("tv.garvoza.live", className);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("isToIndex", isToIndex);
        intent.putExtra("user_id", memberid);
        startActivity(intent);
    }

    /**
     * Only play types 0 and 1 restart; any other type does nothing. A new instance carrying the
     * bean and its play type starts before this one finishes.
     */
    protected void restartWithBean(final LiveBean bean) {
        if (bean.getPlay_type() == 0 || bean.getPlay_type() == 1) {
            Intent intent = new Intent(context, TurnVideoPlayActivity.class);
            intent.putExtra("bean", bean);
            intent.putExtra("play_type", bean.getPlay_type());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Shows a card only when no dialog is open. It starts transparent and fades in, offers mic
     * connect except in multi-anchor mode, and sets the report option from whether the user is the
     * room's anchor. Private chat reads the member id stored as a Long tag on the clicked view.
     */
    protected void showUserCard(final UserBean bean) {
        if (dialogContainer.isEmpty()) {
            chatFragment.hideKeyboard();
            final UserCardDialog dialog = new UserCardDialog(context);
            dialog.setPrivateChatClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        long mid = (Long) v.getTag();
                        startPrivateChat(mid);
                    }
                }
            });
            dialog.setData(bean, liveBean);
            if (!(playFragment instanceof MorAnchorsPlayLiveFragment)) {
                dialog.showConnectMike();
            }
            dialog.setReportShow(liveBean.getMemberid() == bean.getMemberid());
            dialog.setAlpha(0);
            dialog.setDialogListener(new BaseDialogView.DialogListener() {

                @Override
                public void onDismiss() {
                    dialogContainer.removeView(dialog);
                }
            });
            dialogContainer.addView(dialog);
            dialog.showAnimation();
        }
    }

    @Override
    protected void findView() {
        floatingHeartView = (FloatingHeartView) findViewById(R.id.floating_heart_view);
        dialogContainer = (DialogContainerLayout) findViewById(R.id.dialog_frame);
        playerLayout = (FrameLayout) findViewById(R.id.player_layout);
        lockCheckBox = (CheckBox) findViewById(R.id.btn_play_lock);
        videoParentLayout = (RelativeLayout) findViewById(R.id.video_parent_layout);
        converLayout = (LinearLayout) findViewById(R.id.conver_clear_screen_hine);
        privateLiveLayout = (FrameLayout) findViewById(R.id.private_live_layout);
        recordSyntheticView = (RecordSyntheticView) findViewById(R.id.record_synthetic_view);
        closeButton = (ImageButton) findViewById(R.id.close_btn);
    }

    @Override
    public ArrayList<PlayFragment> getPlayFragments() {
        return playFragments;
    }

    @Nullable
    @Override
    public ActionBar getActionBar() {
        return super.getActionBar();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_turn_video_play;
    }

    @Override
    public LiveBean getLiveBean() {
        return liveBean;
    }

    @Override
    public PlayFragment getPlayFragment() {
        return playFragment;
    }

    /**
     * Writes app_state 1, stops the app-wide shared player, reads the room bean from the intent
     * and sets the cover. Unless the intent carries re_request, it fetches fresh room info and
     * share data and returns true; otherwise it returns false.
     */
    @Override
    protected boolean initData() {
        boolean login = false;
        SharedPreferences turnSharedPreferences = getSharedPreferences("directSP", MODE_PRIVATE);
        turnSharedPreferences.edit().putInt("app_state", 1).apply();
        SharedLivePlayer.getSharedInstance(getApplicationContext(), true).stopPlay();
        liveBean = (LiveBean) getIntent().getParcelableExtra("bean");
        nextLiveBean = liveBean;
        playInfoView = (PlayInfoView) findViewById(R.id.info_layout);
        isFinanceCourse = (liveBean.getPlay_type() == 1 || "10018".equals(liveBean.getSource()));
        if (liveBean != null) {
            // Recomputed with a null source treated as an empty string.
            isFinanceCourse = liveBean.getPlay_type() == 1 || "10018".equals(liveBean.getSource() == null ? "" : liveBean.getSource());
            if (liveBean.getLivetype() == 1) {
                TrackingHelper.onEvent(context, "VideoChatClickIn", "VideoChatClickIn");
            }
            CoverBean coverBean = liveBean.getCovers();
            if (coverBean != null) { //直播结束设置封面
                playInfoView.setTurnCover(coverBean.getB());
            }
            // With re_request set, both fetches are skipped and shareHelper stays null, so
            // onShareClick reports a network error unless shareBean is already set.
            if (!getIntent().getBooleanExtra("re_request", false)) {
                loadLiveInfo();

                shareHelper = new LiveInfoFetcher(liveBean, context, 2);
                shareHelper.load();

                login = true;
            }
        }
        return login;
    }

    /**
     * Builds chat and the first player, which is a video player for status above 10 and a live
     * player otherwise. It then sets up the header, finance and private-live parts, sizes the
     * player area to the screen, starts the gift download service and schedules cover init two
     * seconds later.
     */
    @Override
    protected void initView() {
        chatFragment = ChatFragment.newInstance(liveBean, this);
        chatFragment.setTurnMode(true);
        // 设置Fragment视图
        playFragment = liveBean.getStatus() > 10 ? createVideoFragment() : createPlayFragment(false);
        playFragment.setHost(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Each player sits in its own new layer inserted at index 0 of playerLayout, so the newest
        // layer is always at index 0 and older ones above it until they are trimmed.
        transaction.replace(createPlayerLayer(), playFragment);
        transaction.replace(R.id.chat_layout, chatFragment);
        transaction.commitAllowingStateLoss();
        playInfoView.setInfo(liveBean.getMemberid(), liveBean.getNickname(), liveBean.getCarouselCover(), false, liveBean.getYtypevt());
        // Status above 10 starts a replay with view counts and a MikeConnectHelper for likes;
        // otherwise the header is tagged as live.
        if (liveBean.getStatus() > 10) {
            startReplay(liveBean);
            playInfoView.setMaxOnline(liveBean.getViews());
            playInfoView.setGoin(liveBean.getMemberid());

            pollHelper = new MikeConnectHelper();
        } else {
            playInfoView.setTagMsg("直播中");
        }
        // Room info is requested only for viewers other than the anchor, and only when the global
        // flag does not disable it.
        if (liveBean.getMemberid() != MemberBean.getInstance().getMemberid() && !PlayFlags.disableRoomInfo) {
            playInfoView.setListener(new PlayInfoView.InfoListener() {
            });
            playInfoView.requestRoomInfo("" + liveBean.getMemberid(), liveBean.getScid());
        }


        // Square and landscape streams get the full-screen drawable on the lock box.
        if (liveBean.getWidth() >= liveBean.getHeight()) {
            lockCheckBox.setButtonDrawable(R.drawable.btn_full_screen);
        }
        if (isFinanceCourse) {
            // Watch status 2 restores lock, chat and playback; 3 hides them and stops playback; 1
            // hides them but keeps playing.
            financeView = FinanceCourseInfoView.create(this, (LiveBean) getIntent().getParcelableExtra("finance_bean"), new FinanceCourseInfoView.WatchStatusListener() {
                @Override
                public void onStatusChanged(int liveType, int status) {
                    if (status == 2) {
                        lockCheckBox.setVisibility(View.VISIBLE);
                        findViewById(R.id.chat_layout).setVisibility(View.VISIBLE);
                        playFragment.resumePlay();
                        setLandscapeControls(false);
                    }
                    if (status == 3) {
                        lockCheckBox.setVisibility(View.GONE);
                        showPlayerUi();
                        findViewById(R.id.chat_layout).setVisibility(View.GONE);
                        playFragment.stopPlay();
                    }
                    if (status == 1) {
                        lockCheckBox.setVisibility(View.GONE);
                        showPlayerUi();
                        findViewById(R.id.chat_layout).setVisibility(View.GONE);
                    }
                }
            });
            privateLiveLayout.addView(financeView);
            lockCheckBox.setVisibility(View.VISIBLE);
            lockCheckBox.setButtonDrawable(R.drawable.course_detail_icon);
            floatingHeartView.setCourseMode(true);
        }

        // Added for play type 2 or show type 3. While its state is live, the player controls are
        // hidden 100 ms later on switchHandler, after the transaction above.
        if (liveBean.getPlay_type() == 2 || liveBean.getShowtype().equals("3")) {
            privateLiveFragment = PrivateLiveFragment.newInstance(liveBean, new PrivateLiveFragment.PrivateLiveListener() {
                @Override
                public void onStateChanged(int playType, int liveType) {
                    if (liveType == PrivateLiveFragment.STATE_NOT_STARTED) { //未开始
                        playFragment.stopPlay();
                    }
                    if (liveType == PrivateLiveFragment.STATE_ENDED) { //已结束
                        playFragment.resumePlay();
                        playFragment.hideControls(false);
                    }
                }
            });
            getSupportFragmentManager().beginTransaction().replace(R.id.private_live_layout, privateLiveFragment).commitAllowingStateLoss();
            if (privateLiveFragment.getLiveState() == PrivateLiveFragment.STATE_LIVE) {
                // 直播
                switchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playFragment.hideControls(true);
                    }
                }, 100);
            }
        }
        // Below API 19, the status bar height is subtracted. For example, 1920 px with a 50 px bar
        // gives a player 1870 px tall.
        DisplayMetrics displayMetrics = ScreenUtil.getDisplayMetrics(getApplicationContext());
        int heightPixels = ScreenUtil.getScreenHeight(getApplicationContext());
        screenHeight = heightPixels;
        screenWidth = displayMetrics.widthPixels;
        if (Build.VERSION.SDK_INT < 19) {
            screenHeight = heightPixels - ScreenUtil.getStatusBarHeight(context);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        playerLayout.setLayoutParams(layoutParams);
        Intent intent = new Intent(context, DownloadGiftServer.class);
        intent.putExtra("id", liveBean.getScid());
        startService(intent);
        // The clear-screen hint shows only on the first visit, and the flag is saved straight
        // away.
        if (!SpUtil.getInstance().get("isShowConver", false)) {
            converLayout.setVisibility(View.VISIBLE);
            SpUtil.getInstance().put("isShowConver", true);
        }

        // Cover helper init waits two seconds on switchHandler, so leaving earlier cancels it.
        switchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LiveCoverHelper.getInstance().init(context.getApplicationContext(), liveBean);
            }
        }, 2000);
        playInfoView.setScid(liveBean.getMicHouseScid());
        // Initial follow label from the intent's bean; loadLiveInfo sets it again once fresh data
        // arrives.
        updateFollowState(liveBean.getIsfocus());  //房间默认关注状态
    }

    @Override
    public boolean isTurnPlay() {
        return true;
    }

    @Override
    public PlayInfoView getPlayInfoView() {
        return playInfoView;
    }

    /**
     * Builds the replay player. Unlike the live builders, it is not added to playFragments, and
     * its like click reports through pollHelper rather than chat.
     */
    public PlayFragment createVideoFragment() {
        final PlayVideoFragment playFragment = PlayVideoFragment.newInstance(liveBean);
        playFragment.bindListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pollHelper.onLikeClick(context, liveBean.getScid(), 0);
                floatingHeartView.addHeart();
            }
        });
        return playFragment;
    }

    // 关注主播对话框
    public void showFollowDialog(LiveBean liveBean) {
        // Returns for a null bean or focus 1 or 2. The dialog is inserted at index 0, so it sits
        // beneath any dialog already shown.
        if (liveBean == null || liveBean.getIsfocus() == 1 || liveBean.getIsfocus() == 2) {
            return;
        }
        final StrengthenFollowDialog dialog = new StrengthenFollowDialog(context);
        dialog.setData(liveBean.getAvatar(), liveBean.getYtypevt(), liveBean.getMemberid());
        dialog.setDialogListener(new BaseDialogView.DialogListener() {
            @Override
            public void onDismiss() {
                dialogContainer.removeView(dialog);
            }
        });
        dialogContainer.addView(dialog, 0);
        dialog.showAnimation();
    }

    public void switchPlayFragment(boolean turn) {
        // turn true asks for the multi-anchor player and false for the normal live player. It
        // returns when the current player already has the requested class.
        if (!turn && (playFragment instanceof PlayLiveFragment) || turn && (playFragment instanceof MorAnchorsPlayLiveFragment)) {
            return;
        }
        // With more than one tracked player, everything is removed and MSG_RESET_PLAY rebuilds a
        // normal live player one second later, whatever turn was. Otherwise, the multi-anchor mic
        // is stopped and a player of the requested kind replaces the current one.
        if (playFragments.size() > 1) {
            removeAllFragments();
            messageHandler.sendEmptyMessageDelayed(MSG_RESET_PLAY, 1000);
        } else {
            if (playFragment instanceof MorAnchorsPlayLiveFragment) {
                ((MorAnchorsPlayLiveFragment) playFragment).getMikeHelper().stopMike();
            }
            getSupportFragmentManager().beginTransaction();
            playFragment = (liveBean.getStatus() > 10 ? createVideoFragment() : createPlayFragment(turn));
            playFragment.setHost(this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(createPlayerLayer(), playFragment);
            transaction.commitAllowingStateLoss();
            setListener();
            if (turn) {
                recordSyntheticView.setIsUploadMode(false);
            }
        }
        // app_state becomes 1 for a live player and 3 for anything else, checked against
        // playFragment as it stands after the branch above.
        SharedPreferences turnSharedPreferences = getSharedPreferences("directSP", MODE_PRIVATE);
        if (playFragment instanceof PlayLiveFragment) {
            turnSharedPreferences.edit().putInt("app_state", 1).apply();
        } else {
            turnSharedPreferences.edit().putInt("app_state", 3).apply();
        }
    }

    /**
     * Drops every tracked player except the last added, and every player layer except index 0,
     * where the newest layer sits.
     */
    public void removeExtraFragments() {
        while (playFragments.size() > 1) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(playFragments.get(0));
            transaction.commitAllowingStateLoss();
            playFragments.remove(0);
        }
        while (playerLayout.getChildCount() > 1) {
            playerLayout.removeViewAt(1);
        }
    }

    /**
     * Removes all tracked players with one transaction each, then all layers. playFragment itself
     * still points at the removed instance.
     */
    public void removeAllFragments() {
        while (playFragments.size() > 0) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(playFragments.get(0));
            transaction.commitAllowingStateLoss();
            playFragments.remove(0);
        }
        while (playerLayout.getChildCount() > 0) {
            playerLayout.removeViewAt(0);
        }
    }

    /**
     * Rebuilds a normal live player, or a video player for status above 10, on a new layer after a
     * full teardown, then wires its listeners again.
     */
    public void resetPlayFragment() {
        playFragment = (liveBean.getStatus() > 10 ? createVideoFragment() : createPlayFragment(false));
        playFragment.setHost(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(createPlayerLayer(), playFragment);
        transaction.commitAllowingStateLoss();
        setListener();
    }

    /**
     * Installs a live player for nextLiveBean on a new layer and wires it; used after
     * removePlayFragment during an anchor switch.
     */
    public void switchToPlayLive() {
        playFragment = createPlayLiveFragment();
        playFragment.setHost(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(createPlayerLayer(), playFragment);
        transaction.commitAllowingStateLoss();
        setListener();
    }

    /**
     * Same wiring as createPlayFragment, but for nextLiveBean, the anchor now on the mic.
     */
    public PlayFragment createPlayLiveFragment() {
        final PlayFragment playFragment = PlayLiveFragment.newInstance(nextLiveBean, this);
        if (chatFragment != null) {
            playFragment.bindListener(chatFragment.getMessageListener());
        }
        playFragment.bindListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatFragment.sendLike();
                floatingHeartView.addHeart();
                TrackingHelper.onEvent(context, "LikeNumber", "LikeNumber");
                TrackingHelper.onEvent(context, "audience_like", "audience_like");
            }
        });
        playFragments.add(playFragment);
        return playFragment;
    }

    /**
     * Builds the user card from nextLiveBean, so it shows the anchor currently on the mic rather
     * than the room owner.
     */
    public void micAnchorNameClick(View view) {
        if (nextLiveBean == null) {
            return;
        }
        final UserBean bean = new UserBean();
        bean.setMemberid(nextLiveBean.getMemberid());
        bean.setAvatar(nextLiveBean.getAvatar());
        bean.setDesc(nextLiveBean.getDesc());
        bean.setNickname(nextLiveBean.getNickname());
        bean.setIsfocus(nextLiveBean.getIsfocus());
        bean.setYtypevt(nextLiveBean.getYtypevt());
        bean.setYtypename(nextLiveBean.getYtypename());
        showUserCard(bean);
    }

    /**
     * Follows the current mic anchor. Success updates only the name label's follow state; failure
     * shows the server message.
     */
    public void micFollowClick(View view) {
        if (nextLiveBean == null) {
            return;
        }
        new FollowRequest() {
            public void onResult(boolean success, String message, Map<Long, Integer> hashMap) {
                if (success) {
                    updateFollowInfo(true);
                } else {
                    ToastUtil.show(getApplicationContext(), message);
                }
            }

            @Override
            public void onFinish(boolean success, String message, Object result) {
                onResult(success, message, (Map) result);
            }
        }.request(Long.valueOf(nextLiveBean.getMemberid()));
    }

    /**
     * Finance results are forwarded first. For the record request with a live player, a null
     * projection, whether refused or below Lollipop, restores the close button and, when controls
     * show, the record button. Otherwise the record button is hidden and recording starts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (financeView != null) {
            financeView.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_CODE_RECORD && playFragment instanceof PlayLiveFragment) {
            MediaProjection projection = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                projection = projectionManager.getMediaProjection(resultCode, data);
            }
            if (projection == null) {
                if (isControlsVisible) {
                    recordSyntheticView.setVisibility(View.VISIBLE);
                }
                closeButton.setVisibility(View.VISIBLE);
            } else {
                if (isControlsVisible) {
                    recordSyntheticView.setVisibility(View.GONE);
                }
                startRecording(projection);
            }
        }
    }

    /**
     * Back is taken by the first matching layer: overlay, shop panel, open dialogs, gift panel,
     * then the dialog container's own handler. Only after that come the landscape, mic-link and
     * upload checks; in landscape it unchecks the lock instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (overlayView != null) {
            overlayView.close();
            return;
        }
        if (shopRightView != null && shopRightView.hide()) {
            return;
        }
        if (dialogContainer != null && !dialogContainer.isEmpty()) {
            dialogContainer.removeAllViews();
        } else if (giftsView != null && giftsView.getVisibility() == View.VISIBLE) {
            setChatVisible(false);
            giftsView.setVisibility(View.GONE);
        } else if (dialogContainer.consumeBack()) {
            // 返回事件已由弹框容器处理
        } else {
            // Unchecking the lock runs its listener, which sets the controls and rotates a
            // landscape stream back.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                lockCheckBox.setChecked(false);
            } else if (playFragment instanceof MorAnchorsPlayLiveFragment && playFragments.size() > 0) {
                ToastUtil.show(context, "请在小视频窗口中结束连线");
            } else if (isUploadingRecord) {
                showExitUploadDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Close is refused while a multi-anchor link holds players, and asks for confirmation while
     * uploading; otherwise the activity finishes.
     */
    @Override
    public void onBreakClick(View view) {
        if (playFragment instanceof MorAnchorsPlayLiveFragment && playFragments.size() > 0) {
            ToastUtil.show(context, "请在小视频窗口中结束连线");
        } else if (isUploadingRecord) {
            showExitUploadDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        // Blacklisted viewers get a toast instead of the input box.
        if (vid == R.id.btn_chat) {
            if (liveBean.getIsblack() == 1) {
                ToastUtil.show(context, "你被主播列入黑名单");
                return;
            }
            chatFragment.showInput();
            // 点击上方聊天按钮数据上报
            TrackingHelper.onEvent(context, "CommentClick", "CommentClick");
            TrackingHelper.onEvent(context, "audience_comment", "audience_comment");
        } else if (vid == R.id.btn_gift) {
            showGiftPanel();
            TrackingHelper.onEvent(context, "audience_gift", "audience_gift");
        } else if (vid == R.id.guardian_list) {
            shareAnchorInfo();
            TrackingHelper.onEvent(context, "audience_gold", "audience_gold");
        }
    }

    /**
     * Increments the saved count of open play pages; onDestroy decrements it again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyboardHelper = new KeyboardHeightHelper(this);
        // 计算当前LivePlayActivity中包含直播播放页数量
        long count = SpUtil.getInstance().get(PlayLiveFragment.LIVE_COUNT_KEY, 0L) + 1L;
        SpUtil.getInstance().put(PlayLiveFragment.LIVE_COUNT_KEY, count);
    }

    /**
     * Saves isVideoPlay false, ends a multi-anchor link through the bus, and clears all three
     * handlers before views are released so no delayed work reaches them. The finance view is
     * released after super. The uploader is unregistered only if a task was registered.
     */
    @Override
    protected void onDestroy() {
        // Floored at zero. For example, a stored 0 gives -1, which is saved as 0.
        long count = SpUtil.getInstance().get(PlayLiveFragment.LIVE_COUNT_KEY, 0L) - 1L;
        count = (count >= 0) ? count : 0;
        SpUtil.getInstance().put(PlayLiveFragment.LIVE_COUNT_KEY, count);
        saveVideoPlayState(false);
        if (playFragment instanceof MorAnchorsPlayLiveFragment) {
            EventBus.getDefault().post(new MoreMikeLiveRequestBean(liveBean.getMemberid(), (byte) 3));
        }
        if (chatFragment != null) {
            chatFragment.release();
        }
        // 清空消息队列
        messageHandler.removeCallbacksAndMessages(null);
        heartHandler.removeCallbacksAndMessages(null);
        switchHandler.removeCallbacksAndMessages(null);
        playInfoView.release();

        if (replayHelper != null) {
            replayHelper.release();
        }
        shareHelper = null;
        super.onDestroy();
        // financeView exists whenever isFinanceCourse is true, because initView creates it under
        // the same flag.
        if (isFinanceCourse) {
            financeView.release();
        }
        // app_state 0 overwrites the 1 or 3 written while playing.
        getSharedPreferences("directSP", MODE_PRIVATE).edit().putInt("app_state", 0).apply();
        if (hasRecordTask) {
            uploadManager.unregister(context);
            hasRecordTask = false;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventClose(CloseBean bean) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(FollowEventBean bean) {
        if (liveBean == null || bean == null) {
            return;
        }
        // yourfans 1 marks group membership, which requires the room's group to be non-null,
        // before the fans badge is refreshed.
        if (bean.getMember() == liveBean.getMemberid()) {
            liveBean.setIsfocus(bean.getFocus());
            if (bean.getYourfans() == 1) {
                liveBean.getGroup().setInGroup(1);
            }
            updateFansGroup();
        }
        // The mic anchor's label is updated separately when the event's member is the anchor now
        // on the mic.
        if (nextLiveBean != null && bean.getMember() == nextLiveBean.getMemberid()) {
            updateFollowState(bean.getFocus());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DirectBean directBean) {
        if (overlayView != null) {
            overlayView.close();
        }
        // Reads only the top task. If its top activity is already the direct dialog, event 1024 is
        // posted before a new dialog opens.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        if (cn.getClassName().equals("com.yixia.live.view.profession.DirectActivityDialog")) {
            EventBus.getDefault().post(new EventBusBean(1024, ""));
        }

        if (directBean != null) {
            Intent mAdIntent = new Intent();
            String className = "com.yixia.live.view.profession.DirectActivityDialog";
            mAdIntent.setClassName(context, className);
            mAdIntent.putExtra("directBean", directBean);
            // isCenter carries whether the live is ending.
            mAdIntent.putExtra("isCenter", isLiveEnding);
            mAdIntent.putExtra("isPlay", true);
            startActivity(mAdIntent);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        super.onEventMainThread(bean);
        // Event 515 finishes the room after the base class has handled the event.
        if (bean.getId() == 515) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMoreMikeLive(MoreMikeLiveResponseBean bean) {
        // Ignores responses for other rooms. Type 2 agreed switches to multi-anchor, while refused
        // resets the mic button. Types 3 and 6 switch back to the normal player, with a toast that
        // depends on blacklist and agreement.
        if (!bean.getScid().equals(liveBean.getScid())) {
            return;
        }
        if (bean.getType() == 2) {
            if (bean.isAgree()) {
                if (playFragment instanceof PlayLiveFragment) {
                    ((PlayLiveFragment) playFragment).onMikeAccepted();
                }
                switchPlayFragment(true);
            } else {
                ToastUtil.show(this, "主播拒绝您的连线请求!");
                if (playFragment instanceof PlayLiveFragment) {
                    ConnMikeDialog.setConnMikeState(0);
                    ((PlayLiveFragment) playFragment).resetMikeButton();
                }
            }
        } else if (bean.getType() == 3) {
            if (playFragment instanceof MorAnchorsPlayLiveFragment) {
                if (liveBean.getIsblack() == 1) {
                    ToastUtil.show(this, "由于主播的权限设置，无法使用此功能");
                } else if (!bean.isAgree()) {
                    ToastUtil.show(this, "主播结束了与你的连线");
                }
            }
            switchPlayFragment(false);
        } else if (bean.getType() == 6) {
            if (playFragment instanceof MorAnchorsPlayLiveFragment) {
                ToastUtil.show(this, "连线中断");
                ((MorAnchorsPlayLiveFragment) playFragment).getMikeHelper().stopMike();
            }
            switchPlayFragment(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPrivateChatPush(PrivateChatPushBean bean) {
        // A live player finishes the room before the chat opens, and a multi-anchor link leaves
        // everything as it is. A video player stays open with the chat on top.
        if (!(playFragment instanceof PlayVideoFragment)) {
            if (playFragment instanceof MorAnchorsPlayLiveFragment) {
                return;
            }
            finish();
        }
        openChatPage(bean.getType(), bean.getFrom_user_id(), bean.isToIndex());
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRecord();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onRecordScreenClick(View view) {
        TrackingHelper.onEvent(context, "Audience_REC", "Audience_REC");
        try {
            projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_CODE_RECORD);

        } catch (Exception e) {
            ToastUtil.show(context, "抱歉您的手机暂不支持该功能");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtil.from(getWindow()).apply();
        // isVideoPlay stays true from each resume until onDestroy writes false.
        saveVideoPlayState(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存Fragment状态，避免重建时恢复旧的Fragment
        super.onSaveInstanceState(outState);
        // This must run after super, which is what writes the fragment key being cleared.
        if (outState != null) {
            outState.putParcelable("android:support:fragments", null);
        }
    }


    public void onShareClick(View view) {
        // Finance courses share at once, skipping the blacklist and share-bean checks.
        if (isFinanceCourse) {
            new DialogLauncher().showShare(context, liveBean, shareBean);
            return;
        }
        if (liveBean.getIsblack() == 1) {
            ToastUtil.show(context, "你被主播列入黑名单");
            return;
        }
        // The assignment inside the condition caches the helper's bean. If the helper has data, it
        // is cached and shown; if not, the toast shows and the next click asks the helper again.
        if (shareBean == null && (shareHelper == null || (shareBean = shareHelper.getShareBean()) == null)) {
            ToastUtil.show(context, "网络错误,请重试");
            return;
        }
        new DialogLauncher().showShare(context, liveBean, shareBean);
        TrackingHelper.onEvent(context, "audience_share", "audience_share");
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (chatFragment != null) {
            chatFragment.refresh();
        }
        isStopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
    }

    /**
     * Wires listeners onto whatever playFragment and chatFragment point to now, so it must run
     * again after every player swap.
     */
    @Override
    protected void setListener() {
        chatFragment.setUserClickListener(new UserClickListener() {
            @Override
            public void onUserClick(UserBean bean) {
                showUserCard(bean);
            }
        });

        // Portrait streams only. When a vertical swipe ends below -20 px it passes false, above
        // 200 px it passes true, and in between nothing changes; for example, 150 does nothing.
        // Finance courses apply this only in watch status 2 and set the controls directly instead
        // of through the lock box.
        if (liveBean.getWidth() < liveBean.getHeight()) {
            playFragment.setScrollListener(new PlayScrollListener() {
                int offsetY = 0;

                @Override
                public void onScrollStart() {
                    offsetY = 0;
                }

                @Override
                public void onScroll(int offsetY) {
                    this.offsetY = offsetY;
                }

                @Override
                public void onScrollEnd() {
                    if (offsetY < -20 && !isFinanceCourse || (offsetY < -20 && isFinanceCourse && financeView.getWatchStatus() == 2)) {
                        if (isFinanceCourse) {
                            setLandscapeControls(false);
                        } else {
                            lockCheckBox.setChecked(false);
                        }
                    }
                    if (offsetY > 200 && !isFinanceCourse || (offsetY > 200 && isFinanceCourse && financeView.getWatchStatus() == 2)) {
                        if (isFinanceCourse) {
                            setLandscapeControls(true);
                        } else {
                            lockCheckBox.setChecked(true);
                        }
                    }
                }
            });
        }
        LiveCoverHelper.getInstance().setListener(new LiveCoverHelper.LiveCoverListener() {
            @Override
            public void onGiftEffect(int giftId, String address, int dialogDuration) {
                if (playFragment instanceof PlayLiveFragment) {
                    ((PlayLiveFragment) playFragment).showGiftDialog(giftId, address, dialogDuration);
                }
            }

            @Override
            public void onGiftSent(long duration, IMGiftBean bean) {
                TurnVideoPlayActivity.this.onGiftSent(duration, bean);
            }

            @Override
            public void onGift(GiftBean bean) {
                if (playFragment instanceof PlayLiveFragment) {
                    ((PlayLiveFragment) playFragment).showSmallGift(bean);
                }
            }
        });

        playFragment.setPlayStateListener(new PlayStateListener() {
            @Override
            public void onProgress(int currentPosition, int duration) {
                // Completion is reported once the position reaches the duration.
                if (currentPosition >= duration) {
                    playInfoView.onPlayCompleted();
                }
            }

            @Override
            public void onStateChanged(PlayState state) {
                // NORMAL checks the lock box and any other state unchecks it; a real change of the
                // box also fires its listener.
                if (PlayState.NORMAL == state) {
                    lockCheckBox.setChecked(true);
                } else {
                    lockCheckBox.setChecked(false);
                }
            }

        });

        chatFragment.setPlayEventListener(new PlayEventListener() {
            @Override
            public void onGift(IMGiftBean bean) {
            }

            @Override
            public void onTurnMicChat(TurnMicChatBean bean) {
                // Handler built on the first rotation message.
                if (micChatHandler == null) {
                    initMicChatHandler();
                }
                micChatHandler.onMicChat(bean);
            }

            @Override
            public void onMessage(final MsgBean message) {
                // Handled on the UI thread. Type 13 refreshes shop products; 14 updates gift
                // counts in the header and broadcasts a GiftUpdata; 22 is dropped; any other type
                // goes to the dialog container.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (message.getMtype() == 13) {
                            // 刷新商品信息
                            loadShopProducts();
                        } else if (message.getMtype() == 14) {
                            playInfoView.updateCount(message.getCount(), message.getGiftid());
                            EventBus.getDefault().post(new GiftUpdata(2, Integer.valueOf(message.getCount()).intValue(), message.getGiftid()));
                        } else if (message.getMtype() != 22) {
                            dialogContainer.showMessage(message);
                        }
                    }
                });
            }

            @Override
            public void onGiftReceived(IMGiftBean bean) {
                // Only received gifts of type 13 count toward giftTotal and the chat echo.
                if (bean.getGiftBean().getType() == 13) {
                    onGiftSent(bean.getGiftBean().getGoldcoin(), bean);
                }
            }

            // 更新点赞
            @Override
            public void onLike(int type) {
                heartHandler.sendEmptyMessage(type);
            }

            @Override
            public void onUserJoin(UserBean bean) {
                playInfoView.updateUserList(bean, false);
            }

            // 更新直播间信息
            @Override
            public void onRoomInfo(LiveRoomInfoBean bean) {
                // Routed as code 18 through messageHandler, so status changes are applied on its
                // looper in arrival order.
                Message msg = messageHandler.obtainMessage(18);
                msg.obj = bean;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onUserUpdate(UserBean bean, boolean isDown) {
                playInfoView.updateUserList(bean, isDown);
            }
        });
        playInfoView.setUserInfoClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserBean bean = new UserBean();
                bean.setMemberid(liveBean.getMemberid());
                bean.setAvatar(liveBean.getAvatar());
                bean.setDesc(liveBean.getDesc());
                bean.setNickname(liveBean.getNickname());
                bean.setIsfocus(liveBean.getIsfocus());
                bean.setYtypevt(liveBean.getYtypevt());
                bean.setYtypename(liveBean.getYtypename());
                showUserCard(bean);
            }
        });

        playInfoView.setUserInfoListener(new UserSelectListener() {
            @Override
            public void onUserSelected(UserBean bean) {
                showUserCard(bean);
                TrackingHelper.onEvent(context, "LiveAvatarClick", "LiveAvatarClick");
                TrackingHelper.onEvent(context, "audience_publisher", "audience_publisher");
            }
        });
        lockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // A finance course whose view is hidden only reveals the course view. Otherwise
                // the controls are set, hidden again during a private live, and a landscape stream
                // is rotated.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinanceCourse && financeView.getVisibility() != View.VISIBLE) {
                            financeView.showView();
                        } else {
                            setLandscapeControls(isChecked);
                            if (liveBean.getPlay_type() == 2 || liveBean.getShowtype().equals("3")) {
                                //直播中
                                if (privateLiveFragment.getLiveState() == PrivateLiveFragment.STATE_LIVE) {
                                    playFragment.hideControls(true);
                                }
                            }
                            if (liveBean.getWidth() > liveBean.getHeight()) {
                                toggleOrientation();
                                if (playFragment instanceof PlayLiveFragment && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && liveBean.getPlay_type() == 0) {
                                    ViewAnimUtil.fade(recordSyntheticView, true, 200);
                                }
                            }
                        }
                    }
                });
                TrackingHelper.onEvent(context, "LockClick", "LockClick");
            }
        });
        // Chat buttons are wired only for status up to 10, the case that uses live players.
        if (liveBean.getStatus() <= 10) {
            if (playFragment instanceof PlayLiveFragment) {
                ((PlayLiveFragment) playFragment).setChatClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackingHelper.onEvent(context, "audience_message", "audience_message");
                        startPrivateChat(0);
                    }
                });
            } else if (playFragment instanceof MorAnchorsPlayLiveFragment) {
                ((MorAnchorsPlayLiveFragment) playFragment).setChatClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackingHelper.onEvent(context, "audience_message", "audience_message");
                        startPrivateChat(0);
                    }
                });
            }
        }
        converLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                converLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected String setTitle() {
        return null;
    }

    // 监听软键盘弹出和收起，调整聊天区域
    public class KeyboardHeightHelper {
        /**
         * Last visible-frame height handled; layout passes with an unchanged height do nothing.
         */
        private int lastVisibleHeight;
        private RelativeLayout.LayoutParams chatLayoutParams;
        private View chatLayout;
        /**
         * Read by checkFollowDialog; the enclosing activity can reach this private field of its
         * inner class.
         */
        private boolean isKeyboardVisible;

        /**
         * Runs on every global layout of the content view. chat_layout must have RelativeLayout
         * parameters for the cast.
         */
        private KeyboardHeightHelper(Activity activity) {
            FrameLayout contentLayout = (FrameLayout) activity.findViewById(android.R.id.content);
            chatLayout = activity.findViewById(R.id.chat_layout);
            contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    updateKeyboardState();
                }
            });
            chatLayoutParams = (RelativeLayout.LayoutParams) chatLayout.getLayoutParams();
        }

        /**
         * The keyboard counts as open when the hidden part of the root is more than a quarter of
         * its height. For example, root 1920 with 1100 visible gives offset 820, above 480, so
         * chat moves to 1100 plus 3 dp. With 1850 visible, the offset is 70 and chat returns to
         * normal.
         */
        private void updateKeyboardState() {
            int currentVisibleHeight = getVisibleHeight();
            if (currentVisibleHeight != lastVisibleHeight) {
                int rootHeight = chatLayout.getRootView().getHeight();
                int offset = rootHeight - currentVisibleHeight;
                if (offset > rootHeight / 4) {
                    if (chatFragment != null) {
                        chatFragment.adjustLayout(false, rootHeight - offset + DensityUtil.dip2px(context, 3));
                    }
                    playInfoView.onKeyboardChanged(true, true, true);
                    isKeyboardVisible = true;
                } else {
                    if (chatFragment != null) {
                        chatFragment.adjustLayout(true, 0);
                    }
                    StatusBarUtil.from(getWindow()).apply();
                    playInfoView.onKeyboardChanged(true, false, false);
                    isKeyboardVisible = false;
                }
                chatLayout.requestLayout();
                lastVisibleHeight = currentVisibleHeight;
            }
        }

        /**
         * Height of the window area left visible by system bars and the keyboard.
         */
        private int getVisibleHeight() {
            Rect visibleDisplayFrameRect = new Rect();
            chatLayout.getWindowVisibleDisplayFrame(visibleDisplayFrameRect);
            return visibleDisplayFrameRect.bottom - visibleDisplayFrameRect.top;
        }
    }

    private void setShopView(LiveBean result) {
        if (playInfoView != null) {
            // Keeps the view the header returns, so back can hide it.
            shopRightView = playInfoView.showShop(result);
        }
    }

    /**
     * Records the state, fades header, hearts and chat in step with show, and fades the record
     * button the opposite way for a plain live player. It then tells the player and chat and
     * closes any open dialog.
     */
    private void setLandscapeControls(boolean show) {
        isControlsVisible = show;
        chatFragment.onLockChanged(show);
        ViewAnimUtil.fade(playInfoView, show, 200);
        ViewAnimUtil.fade(floatingHeartView, show, 200);
        if (playFragment instanceof PlayLiveFragment && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && liveBean.getPlay_type() == 0) {
            ViewAnimUtil.fade(recordSyntheticView, !show, 200);
        }
        if (chatFragment != null && chatFragment.getView() != null) {
            ViewAnimUtil.fade(chatFragment.getView(), show, 200);
            chatFragment.toggleVisibility(show);
        }
        if (playFragment != null) {
            playFragment.hideControls(show);
            chatFragment.setLocked(lockCheckBox.isChecked());
        }
        if (dialogContainer.getChildCount() > 0) {
            dialogContainer.removeAllViews();
        }
    }

    private void startReplay(LiveBean liveBean) {
        replayHelper = new ReplayManager();
        replayHelper.setListener(new ReplayManager.ReplayListener() {

            @Override
            public void onViewsChanged(int hits) {
                // The parameter shadows the field, so the outer instance is named to update the
                // room's view count.
                TurnVideoPlayActivity.this.liveBean.setViews(hits);
                playInfoView.setMaxOnline(hits);
            }

            @Override
            public void onMessage(MsgBean bean) {
                try {
                    if (chatFragment != null) {
                        chatFragment.addMessage(bean);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUser(UserBean bean) {
                playInfoView.updateUserList(bean, false);
            }

            @Override
            public void onLike(int num) {
                floatingHeartView.addHeart();
            }
        });

        replayHelper.start(liveBean);
        Log.d("ReplayLog", "getReplayEvent()");
    }

    /**
     * The same value goes to chat, player controls and header. The gift panel passes true when
     * shown and false when hidden.
     */
    private void setChatVisible(boolean visible) {
        if (chatFragment != null) {
            chatFragment.toggleVisibility(visible);
        }
        if (playFragment != null) {
            playFragment.hideControls(visible);
        }
        ViewAnimUtil.fade(playInfoView, visible, 200);
    }

    private void saveVideoPlayState(boolean isVision) {
        // isVideoPlay lives in the same directSP file as app_state.
        SharedPreferences directSP = getSharedPreferences("directSP", MODE_PRIVATE);
        SharedPreferences.Editor editor = directSP.edit();
        editor.putBoolean("isVideoPlay", isVision);
        editor.apply();
    }

    private void updateFollowInfo(boolean focus) {
        // Does nothing until both the header and a mic anchor exist.
        if (playInfoView != null && nextLiveBean != null) {
            playInfoView.setMicAnchorName(
                    nextLiveBean.getNickname(),
                    focus);
        }
    }

    // 获取直播间商品信息
    private void loadShopProducts() {
        // Product data is written into nextLiveBean and the shop view is rebuilt from it; a
        // failure or null result changes nothing.
        if (nextLiveBean == null) {
            return;
        }
        new ShopProductsRequest() {
            public void onResult(boolean success, String message, ShopProductsBean bean) {
                if (success && bean != null) {
                    nextLiveBean.setProduct_link(bean.getProduct_link());
                    nextLiveBean.setWith_product(bean.getWith_product());
                    nextLiveBean.setProduct(bean.getProduct());
                    setShopView(nextLiveBean);
                }
            }

            @Override
            public void onFinish(boolean success, String message, Object result) {
                onResult(success, message, (ShopProductsBean) result);
            }

        }.request(nextLiveBean.getMemberid());
    }

    /**
     * 切换竖屏,横屏
     */
    private void toggleOrientation() {
        // Picks the direction from the requested orientation and swaps width and height for the
        // player area. With 1080x1920, landscape sizes the player 1920x1080 and hides the close
        // button, and portrait restores 1080x1920 and shows it.
        FrameLayout.LayoutParams layoutParams = null;
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            layoutParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
            playFragment.setFullScreen(false, screenWidth, screenHeight);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            closeButton.setVisibility(View.VISIBLE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            layoutParams = new FrameLayout.LayoutParams(screenHeight, screenWidth);
            playFragment.setFullScreen(true, screenHeight, screenWidth);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            closeButton.setVisibility(View.GONE);
        }
        playerLayout.setLayoutParams(layoutParams);

        // The watermark moves only when it is enabled. The orientation is read again after the
        // change, giving a 20 dp top margin in landscape and 75 dp in portrait.
        if (liveBean.getShow_watermark() != 1) {
            return;
        }
        WatermarkView mWatermarkView = (WatermarkView) findViewById(R.id.water_mark);
        RelativeLayout.LayoutParams wmLayoutParams = (RelativeLayout.LayoutParams) mWatermarkView.getLayoutParams();
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            wmLayoutParams.topMargin = DensityUtil.dip2px(context, 20);
        } else {
            wmLayoutParams.topMargin = DensityUtil.dip2px(context, 75);
        }

        mWatermarkView.requestLayout();
    }

    /**
     * Used when finance status 1 or 3 hides chat. It fades the header with false and the hearts
     * and chat view with true, and hides the player controls.
     */
    private void showPlayerUi() {
        ViewAnimUtil.fade(playInfoView, false, 200);
        ViewAnimUtil.fade(floatingHeartView, true, 200);
        if (chatFragment != null && chatFragment.getView() != null) {
            ViewAnimUtil.fade(chatFragment.getView(), true, 200);
        }
        if (playFragment != null) {
            playFragment.hideControls(true);
            chatFragment.setLocked(lockCheckBox.isChecked());
        }

    }

    /**
     * Builds a new panel when none exists or the old one is invalid, removing the old one first.
     * Otherwise it re-adds the existing panel as the only dialog, refreshes the coin balance and
     * shows it. Sends go to onGiftSent, and the prop card entry opens its own dialog.
     */
    private void showGiftPanel() {
        if (giftsView == null || !giftsView.isValid()) {
            if (giftsView != null) {
                dialogContainer.removeView(giftsView);
            }
            giftsView = new SendGiftsView(context, nextLiveBean);
            giftsView.setPlayInfoView(playInfoView);
            giftsView.setOnSendGiftListener(new SendGiftsView.OnSendGiftListener() {
                @Override
                public void onSendGift(long totalGold, IMGiftBean mImGiftBean) {
                    onGiftSent(totalGold, mImGiftBean);
                }

            });
            giftsView.setOnGiftViewListener(new SendGiftsView.OnGiftViewListener() {
                @Override
                public void onPropCardClick() {
                    //道具卡
                    if (propCardDialog == null) {
                        // Only one prop card dialog exists at a time; onDismiss clears the field
                        // so the next click builds a new one.
                        propCardDialog = new PropCardDialog(context, R.style.PropCardDialog, 2);
                        propCardDialog.setListener(new PropCardDialog.PropCardDialogListener() {
                            @Override
                            public void onBack() {
                                //返回礼物面板
                                showGiftPanel();
                            }

                            @Override
                            public void onUseSuccess(final PropCardBean bean) {
                                // A second success while the animation still runs is ignored; the
                                // view removes itself when the animation ends.
                                if (propCardSuccessView == null) {
                                    propCardSuccessView = new PropCardSuccessView(context);
                                    propCardSuccessView.show(bean, new AnimatorEndListener() {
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
                            public void onHideGift() {
                                if (giftsView != null) {
                                    giftsView.setVisibility(View.GONE);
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
            });
            setChatVisible(true);
            // When the panel becomes GONE, chat and header come back through
            // setChatVisible(false).
            giftsView.setVisibilityChangedListener(new VisibilityChangedListener() {
                @Override
                public void onVisibilityChanged(int visibility) {
                    if (visibility == View.GONE) {
                        setChatVisible(false);
                    }
                }
            });
            dialogContainer.addView(giftsView);
        } else {
            dialogContainer.removeAllViews();
            dialogContainer.addView(giftsView);
            giftsView.setGoldCoin(WalletBean.localWallet);
            giftsView.setVisibility(View.VISIBLE);
            setChatVisible(true);
        }
    }

    /**
     * Creates a transparent full-size layer with an id from PlayerIdGenerator and inserts it at
     * index 0, so it draws beneath existing layers. The returned id is the container for the next
     * fragment replace.
     */
    private int createPlayerLayer() {
        int id = PlayerIdGenerator.nextId();
        FrameLayout layout = new FrameLayout(context);
        layout.setId(id);
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundResource(R.color.clearColor);
        playerLayout.addView(layout, 0);
        return id;
    }

    /**
     * Abandon ends upload mode and clears isUploadingRecord. Retry calls uploadRecord again with
     * the same file, cover path, duration and title.
     */
    private void showUploadFailedDialog(final File videoPath, final String picturePath, final int recordDuration, final String recordTitle) {
        if (retryDialog != null) {
            retryDialog.dismissDialog();
            retryDialog = null;
        }
        retryDialog = new CommonDialog.CommonDialogBuilder(context)
                .setSingleButton(false)
                .setContent("当前网络不稳定")
                .setContentColor(R.color.blackColor)
                .setContentSize(15)
                .setSubContent("精彩时刻上传失败")
                .setSubContentColor(R.color.blackColor)
                .setSubContentSize(12)
                .setTitleVisible(false)
                .setLeftText("放弃")
                .setLeftTextColor(R.color.orangeColor)
                .setRightText("重试")
                .setRightTextColor(R.color.whiteColor)
                .setCancelable(false)
                .setListener(new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onLeftClick(View view) {
                        ((PlayLiveFragment) playFragment).onUploadEnd();
                        isUploadingRecord = false;
                        recordSyntheticView.setIsUploadMode(false);
                        retryDialog.dismissDialog();
                        retryDialog = null;
                    }

                    @Override
                    public void onRightClick(View view) {
                        uploadRecord(videoPath, picturePath, recordDuration, recordTitle);
                        retryDialog.dismissDialog();
                        retryDialog = null;
                    }
                }).build();
        retryDialog.showDialog();
    }

    /**
     * Once giftTotal passes 10000, the local user's entry gets Double.MAX_VALUE as its score and
     * is submitted again; 9,999 does nothing, while 10,001 updates it. A user missing from the
     * header list is skipped.
     */
    private void updateUserScore() {
        if (giftTotal > 10000) {
            UserBean userBean = playInfoView.findUserById(MemberBean.getInstance().getMemberid());
            if (userBean != null) {
                userBean.setScore(Double.MAX_VALUE);
                playInfoView.updateUserList(userBean, false);
            }
        }
    }

}
