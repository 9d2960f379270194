/*
 * Shows a member's profile page: header, avatar with a blurred background copy, guardians, a child
 * menu fragment and an action button. initData takes the logged-in MemberBean singleton, initView
 * builds the self or other-member layout, draws that cached bean at once and then calls
 * loadMemberInfo for fresh data. Every load funnels through bindMemberInfo, which sets the header
 * views. EventBus events (wallet diamonds, profile edits), pull-to-refresh and a committed
 * approval page each redraw or reload the same shared memberBean. findView must run before
 * initView and setListener, since both use the views it looks up.
 */
package com.yixia.live.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.activity.AnchoWatchListActivity;
import com.yixia.live.network.member.MemberInfoRequest;
import com.yixia.live.view.member.GuardianStandingsView;
import com.yixia.live.view.member.MemberView;
import com.yixia.live.view.member.MineMoreInfoMenu;
import com.yixia.live.view.member.OthersMemberView;
import com.yixia.privatechat.activity.ChatActivity;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.util.MsgTypeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WatchMember;
import tv.garvoza.base.bean.event.EventBusWalletBean;
import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.base.network.UrlConfig;
import tv.garvoza.base.util.ImageUtil;
import tv.garvoza.play.util.CelebrityViewUtil;
import tv.garvoza.play.util.LevelViewUtil;
import tv.yixia.login.activity.ApproveWebActivity;
import tv.yixia.login.activity.ModifyProfileActivity;

import com.valvivio.custom.AvatarLoader;
import tv.garvoza.base.callback.BitmapCallback;

/**
 *  我的个人详细页
 */
public class MemberInfoFragment extends BaseFragment implements View.OnClickListener {

    private ViewGroup memberInfoLayout;
    private ImageView backgroundImage;
    private ImageView headerImage;
    private TextView userIdText;
    private TextView nameText;
    private TextView signatureText;
    private TextView levelText;
    private ImageView genderImage;
    private Button actionButton;
    private MineMoreInfoMenu moreInfoMenu;
    private AppBarLayout appBarLayout;
    private SwipeRefreshLayout refreshLayout;
    private MemberView memberView;
    private MemberMenuFragment menuFragment;
    private GuardianStandingsView guardianListView;
    private LinearLayout celebrityTypeLayout;//红人认证的容器
    private TextView celebrityTypeText;//实名类型
    private ImageView applyImage;//申请
    private ImageView vipImage;//贵族标识

    /**
     * The member currently on display; it starts as the singleton and is replaced by each
     * successful load.
     */
    private MemberBean memberBean;

    /**
     * Created once in initView and refilled in place on each load, so guardianListView can keep
     * being handed the same list object.
     */
    private List<WatchMember> watchMembers;//守护信息

    /**
     * Picks the self variant (edit button, apply icon, login refresh) over the other-member
     * variant across initView, loadMemberInfo and onClick.
     */
    private boolean isSelf = true;

    /**
     * Request code 49 here must match the check in onActivityResult, which reloads the profile
     * when the page reports a commit.
     */
    private void openApprovePage() {
        Intent intent = new Intent(context, ApproveWebActivity.class);
        String url = UrlConfig.BASE_PROTOCOL + "m.app.example/www/mobile/apply?secdata=" + SecDataHelper.getSecData();
        intent.putExtra("url", url);
        startActivityForResult(intent, 49);
    }

    /**
     * The bitmap callback may arrive off the main thread, so every view update is posted with
     * runOnUiThread; load failures are ignored and leave the old images in place.
     */
    private void loadAvatar(String url) {
        new AvatarLoader().loadBitmap(context, url, null, new BitmapCallback() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onLoaded(final Bitmap bitmap) {
                final android.app.Activity activity = getActivity();
                // Drops the result once the fragment is leaving or has no activity, so a late load
                // cannot touch views of a gone screen.
                if (isRemoving() || isDetached() || activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        headerImage.setImageBitmap(bitmap);
                    }
                });

                final Bitmap blurBitmap = ImageUtil.scaleBitmap(bitmap, 100, 100);
                ImageUtil.blurBitMap(blurBitmap, 10);
                // The background is only replaced while it is visible; this check runs on the
                // callback thread, before the post.
                if (backgroundImage.getVisibility() == View.VISIBLE) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            backgroundImage.setImageBitmap(blurBitmap);
                        }
                    });
                }
            }
        });

    }

    private void bindMemberInfo(MemberBean bean) {
        // A fixed locale keeps the digits plain whatever the device language, e.g. member 12345
        // shows "ID:12345".
        userIdText.setText(String.format(Locale.CANADA, "ID:%d", bean.getMemberid()));
        nameText.setText(bean.getNickname());
        // Sex 1 and 2 pick the two gender icons; any other value sets resource 0, which clears the
        // icon.
        if (1 == bean.getSex()) {
            genderImage.setImageResource(R.drawable.gender_boy_imv);
        } else if (2 == bean.getSex()) {
            genderImage.setImageResource(R.drawable.gender_girl_imv);
        } else {
            genderImage.setImageResource(0);
        }
        if (!TextUtils.isEmpty(bean.getDesc())) {
            signatureText.setText(bean.getDesc());
        } else {
            // An empty description is cleared only for the logged-in member; for anyone else the
            // signature view keeps its previous text.
            if (bean.getMemberid() == MemberBean.getInstance().getMemberid()) {
                signatureText.setText("");
                actionButton.setText("");
            }
        }
        moreInfoMenu.setMemberBean(bean);
        moreInfoMenu.setFollowNum(bean.getFocustotal());
        moreInfoMenu.setFansNum(bean.getFanstotal());

        // memberView exists only in the other-member layout, so for the self layout this step is
        // skipped.
        if (memberView != null) {
            memberView.setMemberBean(bean);
        }
        loadAvatar(bean.getAvatar());
        // The apply icon is set only for the user's own profile; the vip icon and certification
        // name are set for everyone.
        if (isSelf) {//本人
            CelebrityViewUtil.setApplyIcon(applyImage, bean.getYtypevt(), bean.getMaster_progress());
        }
        CelebrityViewUtil.setVipIcon(vipImage, bean.getYtypevt());//设置贵族标识
        CelebrityViewUtil.setTypeName(celebrityTypeText, bean.getYtypevt(), "认证:", bean.getYtypename(), celebrityTypeLayout);
    }

    /**
     * Requests the profile of memberBean's id and rebinds on success; every caller in this class
     * passes true, which sends 1000 instead of 0 as the second request argument.
     */
    private void loadMemberInfo(boolean fromLocal) {
        new MemberInfoRequest(){
            public void handleResult(boolean success, String message, MemberBean bean) {
                // The spinner stops first, whatever the outcome, so a failed pull-to-refresh does
                // not hang; on failure nothing else changes and the cached data stays on screen.
                refreshLayout.setRefreshing(false);
                if (success) {
                    // Clear then addAll keeps the same list instance; a null guardian list from
                    // the server leaves it empty.
                    watchMembers.clear();
                    if (bean.getWatchmembers() != null) {
                        watchMembers.addAll(bean.getWatchmembers());
                    }
                    memberBean = bean;
                    bindMemberInfo(memberBean);
                    //设置级别
                    LevelViewUtil.setLevel(bean.getLevel(), levelText, context);
                    // Guardians are bound only for another member's page; the self layout hides
                    // guardianListView in initView.
                    if (bean.getWatchmembers() != null && !isSelf) {
                        guardianListView.bindMembers(watchMembers);
                    }
                    // For one's own profile the fresh bean gets the current access token copied in
                    // before MemberBean.login stores it, so the saved login keeps the token
                    // already held rather than whatever the response carries.
                    if (isSelf) {
                        bean.setAccesstoken(MemberBean.getInstance().getAccesstoken());
                        MemberBean.login(bean);
                    }
                }
            }

            @Override
            public void onFinish(boolean success, String message, Object data) {
                handleResult(success, message, (MemberBean) data);
            }
        }.request(memberBean.getMemberid(), fromLocal ? 1000 : 0);
    }

    /**
     * Registration here is paired with unregister in onDestroy; the two subscriber methods below
     * receive nothing until this has run.
     */
    @Override
    protected int onCreateView() {
        EventBus.getDefault().register(this);
        return R.layout.fragment_member_info;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the other-member view shows diamonds; with the self layout memberView is null and the
     * event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusWalletBean event) {
        long diamond = event.getDiamond();
        if (memberView != null) {
            memberView.setDiamond(diamond+"");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // Any string event other than "notice_member_modify" is ignored.
        if ("notice_member_modify".equals(event)) {
            //更新个人修改信息
            MemberBean memberBean = MemberBean.getInstance();
            // The local variable shadows the field, hence this.memberBean; only avatar, nickname,
            // sex and description are copied from the singleton, and every other field keeps its
            // loaded value.
            this.memberBean.setAvatar(memberBean.getAvatar());
            this.memberBean.setNickname(memberBean.getNickname());
            this.memberBean.setSex(memberBean.getSex());
            this.memberBean.setDesc(memberBean.getDesc());
            bindMemberInfo(this.memberBean);
        }
    }

    @Override
    protected void findView() {
        CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) rootView.findViewById(R.id.toolbarCollapse);
        toolbarLayout.setTitle("toolbarLayout");
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar_layout);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        memberInfoLayout = (ViewGroup) rootView.findViewById(R.id.member_info_layout);
        backgroundImage = (ImageView) rootView.findViewById(R.id.header_image);
        headerImage = (ImageView) rootView.findViewById(R.id.header_iv);
        userIdText = (TextView) rootView.findViewById(R.id.user_id);
        nameText = (TextView) rootView.findViewById(R.id.name_tv);
        levelText = (TextView) rootView.findViewById(R.id.level_tv);
        genderImage = (ImageView) rootView.findViewById(R.id.gender_imv);
        signatureText = (TextView) rootView.findViewById(R.id.signature_tv);
        moreInfoMenu = (MineMoreInfoMenu) rootView.findViewById(R.id.info_choose_view);
        actionButton = (Button) rootView.findViewById(R.id.action_settings);
        guardianListView = (GuardianStandingsView)rootView.findViewById(R.id.guardian_list_lay);
        vipImage = (ImageView) rootView.findViewById(R.id.celebrity_vip);
        applyImage = (ImageView) rootView.findViewById(R.id.celebrity_apply);//申请
        celebrityTypeText = (TextView) rootView.findViewById(R.id.celebrity_type_name);//实名类型
        celebrityTypeLayout = (LinearLayout) rootView.findViewById(R.id.celebrity_type_layout);//红人认证的容器
    }

    @Override
    protected void initData() {
        memberBean = MemberBean.getInstance();
    }

    @Override
    protected void initView() {
        // Must be created here, before loadMemberInfo below, because the result handler clears and
        // fills this list.
        watchMembers = new ArrayList<>();
        refreshLayout.setColorSchemeResources(R.color.app_theme);
        // A null memberBean also falls into the self layout, though bindMemberInfo further down
        // still dereferences it.
        if (memberBean == null || isSelf) {
            //本人信息
            guardianListView.setVisibility(View.GONE);
            Drawable right = getResources().getDrawable(R.drawable.s_btn_mine_edit);
            if (right != null) {
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                actionButton.setCompoundDrawables(null, null, right, null);
            }
        } else {
            memberView = new OthersMemberView(context);
            Drawable right = getResources().getDrawable(R.drawable.other_home_chat_icon);
            if (right != null) {
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                actionButton.setCompoundDrawables(null, null, right, null);
            }

            // Hides the chat button when the member shown is the logged-in user, so nobody opens a
            // chat with themselves.
            if (memberBean.getMemberid() == MemberBean.getInstance().getMemberid()) {
                actionButton.setVisibility(View.GONE);
            }
            memberInfoLayout.addView(memberView);
        }

        // The child menu fragment gets the same bean; commitAllowingStateLoss lets the add go
        // through even if state was already saved.
        menuFragment = MemberMenuLiveFragment.newInstance(memberBean, false);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(R.id.content_layout, menuFragment);
        ft.commitAllowingStateLoss();

        // Draws the cached bean immediately so the page is filled before the network reply;
        // loadMemberInfo then redraws it with fresh data.
        bindMemberInfo(memberBean);
        loadMemberInfo(true);
        refreshLayout.setNestedScrollingEnabled(false);
    }

    @Override
    protected void setListener() {
        actionButton.setOnClickListener(this);
        guardianListView.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Swipe-refresh works only while the app bar is fully expanded (offset 0); at an
                // offset such as -120 it is off, so scrolling the collapsed header does not start
                // a refresh.
                refreshLayout.setEnabled(i == 0);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refreshes both the child menu and the profile header.
                menuFragment.refresh();
                loadMemberInfo(true);
            }
        });
        applyImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                openApprovePage();
            }
        });
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_settings:
                if (isSelf) {
                    Intent intent = new Intent(context, ModifyProfileActivity.class);
                    getContext().startActivity(intent);
                } else {
                    // Before opening chat the member is stored for the chat list; isfocus 1 or 2
                    // records them as friends, any other value as not followed.
                    DaoBiz.insertUser(memberBean.getMemberid() + "", memberBean.getNickname(),
                            (memberBean.getIsfocus() == 1 || memberBean.getIsfocus() == 2) ? MsgTypeUtil.RELATION_FRIENDS : MsgTypeUtil.RELATION_NOATTENTON,
                            memberBean.getAvatar(), memberBean.getYtypevt(), memberBean.getLevel());
                    Intent intent = new Intent(getContext(), ChatActivity.class);
                    intent.putExtra("user_id", memberBean.getMemberid());
                    getContext().startActivity(intent);
                }
                break;
            case R.id.guardian_list_lay://守护列表
                // The member id is passed as a string here, while the chat intent above passes it
                // unconverted.
                Intent intent = new Intent(context,AnchoWatchListActivity.class);
                intent.putExtra("memberId",String.valueOf(memberBean.getMemberid()));
                intent.putExtra("name",memberBean.getNickname());
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for request 49 with approve_commit true; a cancelled page that returns no
        // data skips the reload.
        if (requestCode == 49 && data != null) {
            boolean commit = data.getBooleanExtra("approve_commit", false);
            if (commit) {
                loadMemberInfo(true);
            }
        }
    }
}
