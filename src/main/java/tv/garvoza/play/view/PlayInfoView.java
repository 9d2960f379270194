/*
 * Builds and drives the information overlay of a live-room screen: the anchor header, a
 * relayed-room header, the horizontal audience avatar list, the diamond count, a loading cover,
 * the anchor-level and weekly-star widgets, and a web panel for the anchor-level daily rank.
 * Callers push data in through setters and through numeric codes given to onValueChanged, which
 * become messages on one Handler. That way timer ticks, cover hiding, status text and list redraws
 * run in order on the thread that built the view. The view registers with the default EventBus
 * when built, so release must be called to drop both pending messages and that registration. The
 * rank panel needs an Activity, so it exists only after setHost or initAnchorLevelRank.
 */
package tv.garvoza.play.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.ImageLoadCallback;
import com.yixia.base.image.ImageLoader;
import com.yixia.base.image.ImageSize;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.recycler.DividerItemDecoration;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.util.ImageUtil;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.base.util.ViewAnimUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.bean.WalletInnerVoBean;
import tv.garvoza.play.bean.WeekStartRankBean;
import tv.garvoza.play.callback.IntValueListener;
import tv.garvoza.play.callback.UserSelectListener;
import tv.garvoza.play.chat.UserListAdapter;
import tv.garvoza.play.overlay.AnchorLevelTaskView;
import tv.garvoza.play.overlay2.AnchorLevelView;
import tv.garvoza.play.overlay2.PopularityRankView;
import tv.garvoza.play.request.wallet.GoinRequestCallback;
import tv.garvoza.play.reflex.analytics.StatisticsReporter;
import tv.garvoza.play.util.DeviceUtil;
import tv.garvoza.play.util.TimeFormatUtil;

/**
 * Also serves as an IntValueListener, so an int value from outside becomes a message code for the
 * handler below.
 */
public class PlayInfoView extends RelativeLayout implements IntValueListener {

    private RelativeLayout parentLayout;
    private ImageView coverView;
    private TextView awardUnreceiveText;
    private SimpleDraweeView animLoading;
    private InfoHeader infoHeader;
    private TurnInfoHeader turnInfoHeader;
    private TextView guardianListText;
    private View micAnchorInfo;

    private RecyclerView userListView;
    private RelativeLayout weekRankingLayout;
    @Nullable
    private View anchorLevelContainer;
    private GiftWeekStarRanking weekRanking;

    private Drawable arrowDrawable;
    private RelativeLayout userListLayout;

    private ImageView taskLiveView;
    /**
     * Set by updateTaskLive: true for a viewer in a room with status at most 10 whose award is
     * zero or less, false in the owner or higher-status case.
     */
    private boolean taskLiveShown;

    private DayTaskListener dayTaskListener;
    private InfoPopup helper = null;

    /**
     * startTime is the base of the elapsed-time tick; onlineNum is the count that message 34
     * pushes to both headers; diamondNum is the last known diamond total, kept when a coin request
     * fails.
     */
    private long startTime, onlineNum, diamondNum;
    /**
     * The header's normal status line, restored by messages 17 and 18 after the tick has been
     * writing the elapsed time there.
     */
    private String statusInfo;

    /**
     * Snapshot of the adapter's list taken just before an update, so message 34 can tell whether
     * the order of member ids changed.
     */
    private List<UserBean> users = new ArrayList<>();
    private UserListAdapter userAdapter;
    private UserSelectListener userInfoListener;
    private PlayInfoListener listener;

    private FrameLayout announcementLayout;

    /**
     * Created without an explicit Looper, so it binds to the thread that builds the view; all code
     * cases return true, so every message counts as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Elapsed-time tick: writes the duration since startTime and re-posts itself one
                // second later, so it runs until the messages are removed by stopTimers or
                // release.
                case 33:
                    infoHeader.setStatusInfo(String.format(Locale.CHINA, "%s", TimeFormatUtil.formatDuration(startTime)));
                    handler.sendEmptyMessageDelayed(33, 1000);
                    break;
                case 17://隐藏封面缓冲
                    // Hides the loading state and puts the saved statusInfo back in place of any
                    // elapsed-time text.
                    ViewAnimUtil.fade(coverView, true, 30);
                    parentLayout.removeViewInLayout(animLoading);
                    infoHeader.setStatusInfo(statusInfo);
                    break;
                case 18://跟新状态
                    infoHeader.setStatusInfo(statusInfo);
                    break;
                case 34://更新用户列表
                    // Starts true so that an exception while comparing still leads to a redraw.
                    boolean notifyFlag = true;
                    try {
                        int suppuserlist = 0;
                        // Counts positions where the snapshot and the current adapter list hold
                        // the same member id; the count is only taken when both lists have equal
                        // length.
                        if (userAdapter.getList() != null && userAdapter.getList().size() == users.size()) {

                            for (int i = 0; i < users.size(); i++) {
                                suppuserlist = users.get(i).getMemberid() == (userAdapter.getList().get(i).getMemberid()) ? suppuserlist + 1 : suppuserlist;
                            }

                        }
                        int sizeusers = 0;
                        if (userAdapter.getList() != null) {
                            sizeusers = userAdapter.getList().size();
                        }
                        // Redraw only when the matched count differs from the list size. Example:
                        // snapshot [A,B,C], adapter [A,D,C] gives 2 against 3, so a redraw;
                        // [A,B,C] against [A,B,C] gives 3 against 3, so none; a grown list leaves
                        // the count at 0 against the new size. A null adapter list gives 0 against
                        // 0, so no redraw.
                        notifyFlag = suppuserlist != sizeusers;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (notifyFlag) {
                        userAdapter.notifyDataSetChanged();
                    }

                    // A count of zero or less leaves both headers showing their previous online
                    // number.
                    if (onlineNum > 0) {
                        infoHeader.setOnline((int) onlineNum);
                        turnInfoHeader.setOnline((int) onlineNum);
                    }

                    break;
                case 36://更新转播信息
                    refreshTurnInfo();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    public PlayInfoView(Context context) {
        super(context);
        initView(context);
    }

    public PlayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    public void onValueChanged(int value) {
        // The value is used directly as the message code, so callers must send one of 17, 18, 33,
        // 34 or 36; any other code is ignored by the default case.
        handler.sendEmptyMessage(value);
    }

    private void initView(final Context context) {
        setKeepScreenOn(true);
        // Registration happens on every construction, so each instance must later be passed
        // through release to unregister.
        EventBus.getDefault().register(this);
        LayoutInflater.from(context).inflate(R.layout.view_play_info, this);
        parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
        coverView = (ImageView) findViewById(R.id.cover_iv);
        taskLiveView = (ImageView) findViewById(R.id.task_live);
        awardUnreceiveText = (TextView) findViewById(R.id.award_unreceive);
        animLoading = (SimpleDraweeView) findViewById(R.id.anim_loading);
        infoHeader = (InfoHeader) findViewById(R.id.info_header_view);
        guardianListText = (TextView) findViewById(R.id.guardian_list);
        micAnchorInfo = findViewById(R.id.mic_anchor_info);
        userListView = (RecyclerView) findViewById(R.id.user_list_view);
        turnInfoHeader = (TurnInfoHeader) findViewById(R.id.turn_info_header_view);
        userListLayout = (RelativeLayout) findViewById(R.id.ll_userlist);
        anchorLevelContainer = findViewById(R.id.anchor_level_container);
        weekRanking = (GiftWeekStarRanking) findViewById(R.id.week_ranking);
        weekRankingLayout = (RelativeLayout) findViewById(R.id.parent_week_ranking);
        announcementLayout = (FrameLayout) findViewById(R.id.announcement);
        // Bounds must be set by hand when a drawable is used as a compound drawable of a TextView;
        // without them it would draw at zero size.
        arrowDrawable = getContext().getResources().getDrawable(R.drawable.icon_arrow_right);
        if (arrowDrawable != null) {
            arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        }

        // The adapter is attached before the click listener is set, since setOnItemClickListener
        // is given the RecyclerView that shows it.
        userAdapter = new UserListAdapter();
        userListView.setAdapter(userAdapter);
        userListView.addItemDecoration(new DividerItemDecoration(context, R.drawable.shape_divider_user));
        userListView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        userAdapter.setOnItemClickListener(userListView, new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // A position of -1 means the item no longer has an adapter position, so no user is
                // looked up; the statistics are still reported.
                if (userInfoListener != null && position != -1) {
                    userInfoListener.onUserSelected(userAdapter.getItem(position));
                }
                StatisticsReporter.report(context, "LiveUseAvatarClick", "LiveUseAvatarClick");
                StatisticsReporter.report(context, "publish_rank", "publish_rank");
            }
        });

        // These two must run after the findViewById calls above, because they wrap views found
        // there.
        initAnchorLevelInfo();
        initAnchorLevelTask();
        findViewById(R.id.anchor_level_daily_rank).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The anchor id set through setAnchorId decides whether the click is counted as
                // the anchor's own or an audience member's.
                if (anchorId == MemberBean.getInstance().getMemberid())
                    StatisticsReporter.report(context, "publish_publishrank", "publish_publishrank");
                else
                    StatisticsReporter.report(context, "audience_publishrank", "audience_publishrank");
                // Does nothing until the rank panel has been created through setHost or
                // initAnchorLevelRank.
                loadAnchorLevelRank(PopularityRankView.getRankUrl());
            }
        });

        findViewById(R.id.task_live).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dayTaskListener != null) dayTaskListener.onDayTaskClick();
            }
        });

        applyGuardianGradient(context);
    }

    private void applyGuardianGradient(Context context) {
        // The gradient runs top to bottom over the height of one text size, so each line of the
        // count shades from white to a pale tint; pixels beyond that height keep the end colour
        // because of CLAMP.
        LinearGradient shader = new LinearGradient(0, 0, 0, guardianListText.getPaint().getTextSize(), Color.WHITE, Color.parseColor("#FFFFF3"), Shader.TileMode.CLAMP);
        guardianListText.getPaint().setShader(shader);
        // The font is loaded from the app's assets at this path each time a view is built.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/YZBID-Regular.otf");
        guardianListText.setTypeface(typeface);
    }

    public View getTaskView() {
        return taskLiveView;
    }

    public void setListener(PlayInfoListener listener) {
        this.listener = listener;
    }

    public void setDayTaskListener(DayTaskListener listener) {
        this.dayTaskListener = listener;
    }

    /**
     * 设置头像
     *
     * @param url
     * @param cvip
     */
    public void setInfo(long memberId, String info, String url, boolean celebrityIcon, int cvip) {
        // The text is kept in statusInfo so messages 17 and 18 and updateStatusVisibility can
        // reuse it later.
        statusInfo = info;
        infoHeader.setMemberId(memberId);
        infoHeader.setAvatar(url, celebrityIcon);
        infoHeader.setStatusInfo(statusInfo);
        infoHeader.setCelebrityVip(cvip);
        turnInfoHeader.setIvHeader(url);
    }

    /**
     * 任务直播
     *
     * @param liveBean
     * @param award
     */
    public void updateTaskLive(LiveBean liveBean, int award) {
        if (liveBean != null) {
            // Viewer case: someone other than the signed-in member, and a room status of 10 or
            // less. Any other case, including the owner's own room, hides the task button and
            // badge.
            if (liveBean.getMemberid() != MemberBean.getInstance().getMemberid() && (liveBean.getStatus() <= 10)) {
                // With a positive award the visibility is left as it was; only the badge text
                // changes below.
                if (award <= 0) {
                    awardUnreceiveText.setVisibility(View.GONE);
                    taskLiveShown = true;
                }
            } else {
                taskLiveView.setVisibility(View.INVISIBLE);
                awardUnreceiveText.setVisibility(View.GONE);
                taskLiveShown = false;
            }
            // The badge text is always refreshed, even when the badge stays hidden.
            awardUnreceiveText.setText(String.valueOf(award));
            // Landscape overrides both branches above and hides the task button and badge.
            if (isLandscape()) {
                awardUnreceiveText.setVisibility(View.GONE);
                taskLiveView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setBtnClick(LiveBean liveBean) {
        if (liveBean != null) {
            // A source equal to "10050" turns off clicks on the diamond count; every other source,
            // including an empty one, turns them on. A null liveBean leaves the state unchanged.
            if (!TextUtils.isEmpty(liveBean.getSource()) && liveBean.getSource().equals("10050")) {
                guardianListText.setClickable(false);
            } else {
                guardianListText.setClickable(true);
            }
        }
    }

    /**
     * 显示类型
     *
     * @param type
     */
    public void setDirectType(int type) {
        infoHeader.setDirectType(type);
    }

    /**
     * 金币获取
     *
     * @param profileId
     */
    public void setGoin(long profileId) {
        // The request is asynchronous; the guardian text is written only from the result callback.
        new GoinRequestCallback() {
            @Override
            public void onResult(WalletInnerVoBean bean, boolean goin) {
                if (bean != null) {
                    // A result of 1 replaces the stored diamond total; any other result keeps the
                    // old total on screen and shows the server message as a toast. A null bean
                    // changes nothing.
                    if (bean.getResult() == 1) {
                        diamondNum = bean.getGiftgetgoldcoin();
                        guardianListText.setText(String.valueOf(diamondNum));
                    } else {
                        guardianListText.setText(String.valueOf(diamondNum));
                        ToastUtil.show(getContext(), bean.getMsg());
                    }
                }
            }
        }.request(profileId, DeviceUtil.getDeviceId(getContext()));
    }

    /**
     * 最多在线人数
     *
     * @param online
     */
    public void setMaxOnline(long online) {
        infoHeader.setMaxOnline(online);
        if (turnInfoHeader != null) {
            turnInfoHeader.setMaxOnline(online);
        }
    }

    /**
     * 钻石
     *
     * @param diamond
     */
    public void setDiamond(long diamond) {
        // One value drives both the relayed header's money figure and the guardian text, so the
        // two stay in step.
        diamondNum = diamond;
        turnInfoHeader.setTvMoneyNumber(diamondNum);
        guardianListText.setText(String.valueOf(diamond));
    }

    public void setTurnDiamond(long diamond) {
        diamondNum = diamond;
        setDiamond(diamondNum);
    }

    public long getTurndiamond() {
        return diamondNum;
    }

    public long getDiamondNum() {
        return diamondNum;
    }

    /**
     * 在线人数
     *
     * @param online
     */
    public void setOnline(int online) {
        // Stores the count for message 34 as well as showing it now; the relayed header is updated
        // only when it was found in the layout.
        onlineNum = online;
        infoHeader.setOnline(online);
        if (turnInfoHeader != null) {
            turnInfoHeader.setOnline(online);
        }
    }

    public long getOnLineNum() {
        return onlineNum;
    }

    public void setOnline(int online, int maxOnline) {
        onlineNum = maxOnline;
        infoHeader.setOnline(online, maxOnline);
        if (turnInfoHeader != null) {
            turnInfoHeader.setOnline(online, maxOnline);
        }
    }

    /**
     * Does directly what message 17 does, but leaves the status text untouched.
     */
    public void hideCoverLoading() {
        ViewAnimUtil.fade(coverView, true, 30);
        parentLayout.removeViewInLayout(animLoading);
    }

    public void setCover(String url) {
        loadBlurCover(url);
    }

    public void setTurnCover(String url) {
        ViewAnimUtil.fade(coverView, false, 30);
        loadBlurCover(url);
    }

    private void loadBlurCover(String url) {
        // The cover is requested at 100 by 100 and blurred, so a small source image is enough.
        new ImageLoader().load(getContext().getApplicationContext(),
                url,
                new ImageSize(100, 100),
                new ImageLoadCallback() {

                    @Override
                    public void onSuccess(final Bitmap bitmap) {
                        ImageUtil.blurBitMap(bitmap, 10);
                        // Visibility is read when the load finishes, not when it starts; if the
                        // cover is not visible by then, the image is dropped.
                        if (coverView.getVisibility() == VISIBLE) {
                            // Posting to the handler moves setImageBitmap onto the thread that
                            // owns the view.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    coverView.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    public void setViewsVisible(boolean headerShow, boolean turnShow, boolean userListShow) {
        // Each flag is passed straight to fade as the show flag for its group of views.
        ViewAnimUtil.fade(infoHeader, headerShow, 200);
        ViewAnimUtil.fade(guardianListText, headerShow, 200);
        ViewAnimUtil.fade(weekRankingLayout, headerShow, 200);

        if (anchorLevelContainer != null) {
            ViewAnimUtil.fade(anchorLevelContainer, headerShow, 200);
        }
        // In landscape the anchor-level and weekly-rank views are faded in whatever headerShow
        // says.
        if (isLandscape()) {
            ViewAnimUtil.fade(anchorLevelContainer, true, 200);
            ViewAnimUtil.fade(weekRankingLayout, true, 200);
        }
        ViewAnimUtil.fade(userListLayout, userListShow, 200);
        ViewAnimUtil.fade(turnInfoHeader, turnShow, 200);
        ViewAnimUtil.fade(micAnchorInfo, turnShow, 200);
        // With neither the relayed header nor the user list shown, the list is given new params:
        // 50dp tall, aligned to the top and right of the relayed header, with 10dp left and 44dp
        // right margins.
        if (!turnShow && !userListShow) {
            LayoutParams ll = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getContext(),50));
            ll.addRule(RelativeLayout.ALIGN_TOP, R.id.turn_info_header_view);
            ll.addRule(RelativeLayout.RIGHT_OF, R.id.turn_info_header_view);
            ll.setMargins(DensityUtil.dip2px(getContext(), 10), 0, DensityUtil.dip2px(getContext(), 44), 0);
            userListLayout.setLayoutParams(ll);
        }
        if (headerShow && !turnShow) {
            // The existing params are changed in place, so the BELOW rule stays on them after a
            // later call.
            LayoutParams ll = (LayoutParams) announcementLayout.getLayoutParams();
            ll.addRule(RelativeLayout.BELOW, R.id.mic_anchor_info);
            announcementLayout.setLayoutParams(ll);
            taskLiveView.setVisibility(View.INVISIBLE);
        }
    }

    public void setTagMsg(String tagMsg) {
        infoHeader.setTagMsg(tagMsg);
    }

    public void setStartTime(long start) {
        // Only a start time equal to or later than the stored one is accepted. Example: stored
        // 1000 and new 900 is ignored, so the tick keeps counting from 1000.
        if (start >= startTime) {
            this.startTime = start;
            handler.sendEmptyMessage(33);
        }
    }

    public void setUserInfoListener(UserSelectListener listener) {
        this.userInfoListener = listener;
    }

    public void release() {
        // Passing null removes every pending message and runnable, which also ends the
        // self-repeating tick of message 33.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 更新用户列表
     *
     * @param userBean
     * @param hasUser
     */
    public boolean updateUserList(UserBean userBean, boolean hasUser) {
        // userBean must not be null. The snapshot is taken before updateUser so message 34 can
        // compare the old order with the new one; the result is always true.
        users.clear();
        users.addAll(userAdapter.getList());
        // The bean's online count becomes onlineNum, which message 34 shows only when positive.
        onlineNum = userBean.getOnline();
        userAdapter.updateUser(userBean, userBean.getMemberid(), 1);
        handler.sendEmptyMessage(34);
        return true;
    }

    public void setIconForHorizontalScreen() {
        infoHeader.setBackgroundForHorizontalScreen();
    }

    public UserBean findUserById(long id) {
        UserBean bean = null;
        // Linear scan of the adapter's list; returns the first bean whose member id matches, or
        // null when none does.
        for (UserBean ubean : userAdapter.getList()) {
            if (ubean.getMemberid() == id) {
                bean = ubean;
                break;
            }
        }
        return bean;
    }

    /**
     * 更新当前用户的StatusVisibility
     */
    public void updateStatusVisibility(boolean followshow) {
        // The mic-anchor follow button follows the same flag, because setMicAnchorName hides it
        // when its second argument is true. The saved status text is used as the name.
        infoHeader.showFollowButton(followshow);
        setMicAnchorName(statusInfo, !followshow);
    }

    public void setUserInfoClick(OnClickListener onClickListener) {
        infoHeader.setOnClickListener(onClickListener);
    }

    public void setIsFansGroup(boolean isFansGroup){
        infoHeader.setFansButton(isFansGroup);
    }
    public interface PlayInfoListener {

    }

    /**
     * 观看页的信息栏回调
     */
    public interface FollowListener extends PlayInfoListener {
    }

    /**
     * 轮播直播间的信息栏回调
     */
    public interface InfoListener extends PlayInfoListener {
    }

    /**
     * 返回键先关闭主播等级榜
     *
     * @return 关掉了一个面板
     */
    public boolean handleBack() {
        // True only when the rank panel exists and reports that it hid itself, so the caller knows
        // the back press was consumed.
        return anchorLevelRankWebView != null && anchorLevelRankWebView.hideWithAnimation();
    }

    /**
     * 键盘弹出时收起信息栏
     *
     * @param shown      键盘弹出
     * @param portrait   竖屏
     * @param hideHeader 收起信息栏
     */
    public void onKeyboardChanged(boolean shown, boolean portrait, boolean hideHeader) {
        // Only portrait is handled; in landscape the overlay's visibility is left as it is.
        if (portrait) {
            setVisibility(shown && hideHeader ? INVISIBLE : VISIBLE);
        }
    }

    /**
     * 直播间的叫法：主播等级榜挂在这个页面上
     */
    public void setHost(@NonNull Activity activity) {
        initAnchorLevelRank(activity);
    }

    /**
     * 周星榜跟着这个主播
     */
    public void updateRank(long memberId) {
        setWeekRankingAnchor(memberId);
    }

    /**
     * 主播等级的日榜名次
     */
    public void updateRank(int rankCount) {
        setAnchorLevelCount(rankCount);
    }

    public void updateStatus(int value) {
        // Goes through onValueChanged, so value is a handler message code.
        onValueChanged(value);
    }

    public UserBean findUser(long id) {
        return findUserById(id);
    }

    public boolean updateUser(UserBean userBean, boolean hasUser) {
        return updateUserList(userBean, hasUser);
    }

    public void showFollowButton(boolean followshow) {
        updateStatusVisibility(followshow);
    }

    /**
     * 主播等级榜在显示
     */
    public boolean isPanelShowing() {
        return isAnchorLevelRankShowing();
    }

    /**
     * 信息栏打开的粉丝团浮层在显示
     */
    public boolean isDialogShowing() {
        // Reads a static flag on the dialog class, so it reflects any open fans dialog, not only
        // one opened from this view.
        return FansGroupDialog.showing;
    }

    /**
     * 停掉信息栏的计时消息（每秒的33）
     */
    public void stopTimers() {
        // Same removal as release but keeps the EventBus registration.
        handler.removeCallbacksAndMessages(null);
    }

    public interface DayTaskListener {

        void onDayTaskClick();

    }


    /**
     * 收藏后在用户列表中直接改变状态
     *
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(FollowEventBean bean) {
        if (bean == null)
            return;
        // Updates the follow flag on the first user with that member id. The adapter is not
        // notified here, so rows show the new flag when they are next bound.
        for (UserBean ubean : userAdapter.getList()) {
            if (ubean.getMemberid() == bean.getMember()) {
                ubean.setIsfocus(bean.getFocus());
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusBean bean) {
        if (bean == null) {
            return;
        }
        // Any other id is ignored.
        if (bean.getId() == 1593)
            infoHeader.dismissPopup();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWeekRank(WeekStartRankBean bean) {
        if (bean != null) {
            weekRanking.updateRank(bean);
        }
    }

    public void setScid(String scid) {
        if (turnInfoHeader != null) {
            turnInfoHeader.setScid(scid);
        }
    }

    /**
     * 刷新转播信息
     */
    public void refreshTurnInfo() {
        if (turnInfoHeader != null) {
            // Drops queued refresh messages, so a refresh that ran early is not followed by
            // another that is still pending.
            handler.removeMessages(36);//移除尚未执行的刷新消息
            turnInfoHeader.hideReadyOver();
        }
    }

    public void showMicAnchorInfo() {
        ViewAnimUtil.fade(micAnchorInfo, true, 200);
    }

    public void setMicAnchorName(String hostName, boolean followed) {
        // The follow button is updated even when the name is empty or null; only the name text is
        // then left unchanged.
        if (micAnchorInfo != null) {
            View followButton = micAnchorInfo.findViewById(R.id.mic_anchor_follow);
            if (followButton != null) {
                followButton.setVisibility(followed ? View.GONE : View.VISIBLE);
            }
            TextView micAnchorName = (TextView) micAnchorInfo.findViewById(R.id.mic_anchor_name);
            if (micAnchorName != null && !TextUtils.isEmpty(hostName)) {
                // Names of 7 or more characters keep their first 5 and gain "...". Example:
                // "ABCDEFG" becomes "ABCDE..."; a 6-character name is shown whole.
                if (hostName.length() > 6) {
                    //超过6个字时截断
                    hostName = hostName.substring(0, 5) + "...";
                }
                micAnchorName.setText(hostName);
            }
        }
    }

    public void setScidAndStatus(String scid, long memberid, int status) {
        infoHeader.setScidAndStatus(scid, memberid, status);
    }

    @Nullable
    private AnchorLevelTaskView openAnchorLevelTask;
    private void initAnchorLevelTask() {
        // Created once; later calls keep the first wrapper.
        if (openAnchorLevelTask == null)
            openAnchorLevelTask = new AnchorLevelTaskView(findViewById(R.id.open_anchor_level_task));
    }

    public void updateAnchorLevelTask(int current, int total) {
        if (openAnchorLevelTask != null)
            openAnchorLevelTask.setProgress(current, total);
    }

    public void dismissAnchorLevelTask() {
        if (openAnchorLevelTask != null)
            openAnchorLevelTask.hide();
    }

    @Nullable
    private AnchorLevelView anchorLevelInfoManager;
    private void initAnchorLevelInfo() {
        // No wrapper is made when the layout lacks the container, and then every later
        // anchor-level call does nothing.
        if (anchorLevelInfoManager == null && anchorLevelContainer != null)
            anchorLevelInfoManager = new AnchorLevelView(anchorLevelContainer);
    }

    public void updateAnchorLevelProgress(int level, float currentAndTotal) {
        if (anchorLevelInfoManager != null) anchorLevelInfoManager.showLevel(level, currentAndTotal, getContext());
    }

    public void setAnchorLevelCount(int rankCount) {
        if (anchorLevelInfoManager != null) {
            String rank = String.valueOf(rankCount);
            // Counts above 500 show as "500+". Example: 501 gives "500+", while 500 gives "500".
            if (rankCount > 500) rank = "500+";
            anchorLevelInfoManager.setRank(rank);
        }
    }

    public void setWeekRankingAnchor(long memberId) {
        if (weekRanking != null) weekRanking.loadRanking(memberId);
    }

    @Nullable
    private PopularityRankView anchorLevelRankWebView;
    private long anchorId;

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    public void initAnchorLevelRank(@NonNull Activity activity) {
        if (anchorLevelRankWebView == null) {
            // The panel is given a size of 1.2 times the screen width, for example 1296 pixels on
            // a 1080-pixel-wide screen. It is created only once, so an Activity passed on a later
            // call is ignored.
            int width = ScreenUtil.getDisplayMetrics(this.getContext()).widthPixels;
            anchorLevelRankWebView = new PopularityRankView((FrameLayout) findViewById(R.id.anchor_level_daily_rank_webview_container), activity, (int) (width * 1.2f));
        }
    }

    private void loadAnchorLevelRank(String url) {
        if (anchorLevelRankWebView != null) {
            String finalUrl = url;
            // The parameter is appended with "&", so the base url must already carry a query
            // string. An anchor id of zero or less adds nothing.
            if (anchorId > 0) finalUrl += "&anchor_id=" + anchorId;
            anchorLevelRankWebView.open(finalUrl);
        }
    }

    public boolean isAnchorLevelRankShowing() {
        return anchorLevelRankWebView != null && anchorLevelRankWebView.isShowing();
    }

    public boolean isAnchorLevelRankReady() {
        return anchorLevelRankWebView != null && anchorLevelRankWebView.isLoaded();
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape drops the headers' top margin and the list's right margin and hides the task,
        // badge, weekly-rank and anchor-level views.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) infoHeader.getLayoutParams();
            lp.topMargin = 0;
            infoHeader.setLayoutParams(lp);
            // infoHeader's own params object is handed to turnInfoHeader too, so both headers
            // share one instance and later changes to it affect both.
            turnInfoHeader.setLayoutParams(lp);
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) userListLayout.getLayoutParams();
            lp2.rightMargin = 0;
            userListLayout.setLayoutParams(lp2);
            taskLiveView.setVisibility(View.INVISIBLE);
            awardUnreceiveText.setVisibility(View.GONE);
            weekRankingLayout.setVisibility(View.INVISIBLE);
            if (anchorLevelContainer != null) anchorLevelContainer.setVisibility(View.INVISIBLE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait restores the margins from dimension resources and shows the weekly-rank and
            // anchor-level views again; the task button is not shown again here.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) infoHeader.getLayoutParams();
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.header_padding_top_height);
            infoHeader.setLayoutParams(lp);
            turnInfoHeader.setLayoutParams(lp);
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) userListLayout.getLayoutParams();
            lp2.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp44);
            userListLayout.setLayoutParams(lp2);
            awardUnreceiveText.getText().toString();
            weekRankingLayout.setVisibility(View.VISIBLE);
            if (anchorLevelContainer != null) anchorLevelContainer.setVisibility(View.VISIBLE);
        }
    }

    public boolean isInfoHeaderVisible() {
        // Reports whether the header's fans dialog is open, not whether the header itself is
        // visible.
        return infoHeader.isFansDialogShowing();
    }

    public AnchorLevelView getmAnchorLevelInfoManager() {
        return anchorLevelInfoManager;
    }

    public void resetWeekRanking() {
        if (weekRanking != null) weekRanking.release();
    }
}
