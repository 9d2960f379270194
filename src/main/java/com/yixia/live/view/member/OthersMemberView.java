/*
 * Shows another member's profile header with a follow toggle and a private-message button, all
 * driven by the MemberBean given to setMemberBean. A follow click first redraws the button with
 * the state it expects. followUser or unfollowUser then sends the request behind a progress HUD.
 * Their callbacks write the server's state into memberBean, post a FollowEventBean on EventBus and
 * redraw from memberBean. The button is made unclickable on each click until a callback (or a new
 * setMemberBean) makes it clickable again, so taps are ignored while a request is pending. The
 * message button saves the member as a local chat contact and then opens ChatActivity.
 */
package com.yixia.live.view.member;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.api.member.CancelFollowRequest;
import com.yixia.live.api.member.FollowFriendsRequest;
import com.yixia.live.bean.FollowBean;
import com.yixia.live.utils.ViewHelper;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.privatechat.activity.ChatActivity;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.yixia.zprogresshud.ProgressHud2;

import java.lang.ref.SoftReference;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.FollowEventBean;

/**
 * 他人主播信息页
 */
public class OthersMemberView extends MemberView implements View.OnClickListener {

    /**
     * The member whose profile is shown; each follow click reads its isfocus, and a successful
     * request overwrites that value with the server's answer.
     */
    private MemberBean memberBean;
    private TextView followTv;
    private View followBtn;
    private boolean compact;
    private View messageBtn;
    private boolean detached;
    private Context context;

    public OthersMemberView(Context context) {
        super(context);
        initView(context);
    }

    public OthersMemberView(Context context, boolean compact) {
        super(context);
        this.compact = compact;
        initView(context);
    }

    public OthersMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OthersMemberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    /**
     * Every constructor calls this, so the child views and both click listeners exist before
     * setMemberBean or a click can use them.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_others_member, this);
        followBtn = findViewById(R.id.follow_btn);
        followBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Disabled before any request starts; the callbacks in followUser and
                    // unfollowUser make it clickable again whether the request succeeds or fails.
                    followBtn.setClickable(false);
                    if (memberBean != null) {
                        // States come in pairs: a click on 0 or 3 sends a follow and shows 1 or 2,
                        // and a click on 1 or 2 sends an unfollow and shows 0 or 3. The shown
                        // state stays provisional until a callback redraws from memberBean.
                        switch (memberBean.getIsfocus()) {
                            case 0:
                                /**
                                 * 刷新数据
                                 */
                                ViewHelper.setFollowState(followTv, 1);
                                ViewHelper.updateViewState(followBtn, 1);
                                followUser();
                                /**
                                 * 广播通知其他页面
                                 */
                                FollowEventBean mFollowEventBean = new FollowEventBean();
                                // Posted with focus 1 before the server answers; followUser posts
                                // a second event with the server's value if the request succeeds.
                                mFollowEventBean.setMember(memberBean.getMemberid());
                                mFollowEventBean.setFocus(1);
                                EventBus.getDefault().post(mFollowEventBean);
                                // Only the two follow branches report this click count; the
                                // unfollow branches report nothing.
                                UmengUtil.reportToUmengByType(getContext(), "PersonFollowClickNumber", "PersonFollowClickNumber");
                                break;
                            case 1:
                                /**
                                 * 刷新数据
                                 */
                                ViewHelper.setFollowState(followTv, 0);
                                ViewHelper.updateViewState(followBtn, 0);
                                unfollowUser();
                                break;
                            case 2:
                                /**
                                 * 刷新数据
                                 */
                                ViewHelper.setFollowState(followTv, 3);
                                ViewHelper.updateViewState(followBtn, 3);
                                unfollowUser();
                                break;
                            case 3:
                                /**
                                 * 刷新数据
                                 */
                                ViewHelper.setFollowState(followTv, 2);
                                ViewHelper.updateViewState(followBtn, 2);
                                followUser();
                                UmengUtil.reportToUmengByType(getContext(), "PersonFollowClickNumber", "PersonFollowClickNumber");
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        followTv = (TextView) findViewById(R.id.follow_tv);
        //对方发私信
        messageBtn = findViewById(R.id.message_btn);
        messageBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // An isfocus of 1 or 2 stores the contact with the friends relation, and any
                    // other value stores it with the no-attention relation; the member id is
                    // stored as a string.
                    if (memberBean != null) {
                        //写入数据库 联系人
                        DaoBiz.insertUser("" + memberBean.getMemberid(),
                                memberBean.getNickname(), memberBean.getIsfocus() == 1 || memberBean.getIsfocus() == 2 ? MsgTypeUtil.RELATION_FRIENDS : MsgTypeUtil.RELATION_NOATTENTON, memberBean.getAvatar(),
                                memberBean.getYtypevt(), memberBean.getLevel());
                        //转向 对方聊天界面
                        Intent mIntent = new Intent(getContext(), ChatActivity.class);
                        // ChatActivity receives the member id under the "user_id" extra.
                        mIntent.putExtra("user_id", memberBean.getMemberid());
                        getContext().startActivity(mIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so the click is reported even when memberBean is null
                // or opening the chat threw.
                UmengUtil.reportToUmengByType(getContext(), "ProfileIMClick", "ProfileIMClick");
            }
        });

    }

    /**
     * Required by View.OnClickListener; both buttons have their own listeners, so this stays
     * empty.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * bean must not be null, because its id is read at once. When that id equals the id of
     * MemberBean.getInstance(), the button shows state 1 and stays unclickable, so one cannot
     * follow oneself. Otherwise it shows bean's own isfocus and becomes clickable again, even if
     * an earlier click had disabled it.
     */
    @Override
    public void setMemberBean(MemberBean bean) {
        memberBean = bean;
        if (memberBean.getMemberid() == MemberBean.getInstance().getMemberid()) {
            ViewHelper.setFollowState(followTv, 1);
            ViewHelper.updateViewState(followBtn, 1);
            followBtn.setClickable(false);
        } else {
            followBtn.setClickable(true);
            ViewHelper.setFollowState(followTv, bean.getIsfocus());
            ViewHelper.updateViewState(followBtn, bean.getIsfocus());
        }

    }

    /**
     * Left empty, as is setDiamond below; this view draws neither a header image nor a diamond
     * count.
     */
    @Override
    public void setHeaderImageView(Bitmap bitmap) {


    }

    @Override
    public void setDiamond(String diamond) {

    }

    /**
     * Sends a follow request for memberBean behind a progress HUD; the HUD is dismissed in the
     * callback on both success and failure.
     */
    private void followUser() {
        final SoftReference<ProgressHud2> m = new SoftReference<ProgressHud2>(
                new ProgressHud2(getContext()));

        final ProgressHud2 progressHud = m.get();
        progressHud.setLabel("关注中");
        progressHud.show();

        FollowFriendsRequest request = new FollowFriendsRequest() {
            @Override
            public void onFinish(boolean success, String message, Map<Long, Integer> result) {
                onFollowResult(success, message, (Map<Long, Integer>) result);
            }

            public void onFollowResult(boolean success, final String message,
                                       final Map<Long, Integer> focusStatus) {

                progressHud.dismiss();
                if (success) {
                    // The result map is keyed by member id, and the value stored for this member
                    // becomes the new isfocus.
                    memberBean
                            .setIsfocus(focusStatus.get(memberBean
                                    .getMemberid()));
                    FollowBean follow = new FollowBean();
                    follow.setMemberid(memberBean.getMemberid());
                    follow.setIsfocus(memberBean.getIsfocus());
                    follow.setNickname(memberBean.getNickname());
                    follow.setAvatar(memberBean.getAvatar());
                    follow.setDesc(memberBean.getDesc());
                    // The event carries the member id and the focus value read from the result
                    // map, so other listeners get the server's state.
                    FollowEventBean mFollowEventBean = new FollowEventBean();
                    mFollowEventBean.setMember(follow.getMemberid());
                    mFollowEventBean.setFocus(focusStatus.get(memberBean
                            .getMemberid()));
                    EventBus.getDefault().post(mFollowEventBean);
                } else {
                    // On failure only the message is shown, and memberBean keeps the isfocus it
                    // had before the click.
                    ToastUtil.show(getContext(), message);
                }
                // This redraw runs after both outcomes. After a failure it restores the state from
                // before the click, undoing the provisional state the click handler drew.
                ViewHelper.setFollowState(followTv, memberBean.getIsfocus());
                ViewHelper.updateViewState(followBtn, memberBean.getIsfocus());
                followBtn.setClickable(true);
            }
        };
        // Only the member id is sent; the callback uses memberBean as it stands when the answer
        // arrives.
        request.followFriends(memberBean.getMemberid());

    }

    /**
     * Works the same way as followUser, but for an unfollow. On success the returned Integer
     * replaces isfocus and is posted on EventBus. On failure the error text is shown and the
     * pre-click state is redrawn. In both cases the button becomes clickable again.
     */
    private void unfollowUser() {

        final ProgressHud2 progressHud = ProgressHud2.create(getContext());
        progressHud.setLabel("取消中");
        progressHud.show();

        CancelFollowRequest cancelFollowRequest = new CancelFollowRequest() {
            @Override
            public void onFinish(boolean success, String message, Integer result) {
                onUnfollowResult(success, message, (Integer) result);
            }

            public void onUnfollowResult(boolean success, String error,
                                         Integer focus) {
                progressHud.dismiss();
                if (success) {
                    memberBean.setIsfocus(focus);
                    FollowEventBean mFollowEventBean = new FollowEventBean();
                    mFollowEventBean.setMember(memberBean.getMemberid());
                    mFollowEventBean.setFocus(focus);
                    EventBus.getDefault().post(mFollowEventBean);
                } else {
                    ToastUtil.show(getContext(), error);
                }
                ViewHelper.setFollowState(followTv, memberBean.getIsfocus());
                ViewHelper.updateViewState(followBtn, memberBean.getIsfocus());
                followBtn.setClickable(true);
            }

        };
        cancelFollowRequest.cancelFollow(memberBean.getMemberid());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

}
