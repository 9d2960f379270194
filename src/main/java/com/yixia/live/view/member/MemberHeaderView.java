/*
 * Fills a member profile header with the avatar and a blurred background, nickname, levels,
 * gender, signature, IDs, follow and fan counts, and rows for Weibo, the guardian list and a fans
 * group. Call updateMode first: it picks which rows show and may add an OthersMemberView into a
 * container. Then loadMember fetches the member, stores it in the shared bean field and runs
 * fillData, which reads isFromMine and that view. Every click handler reads bean, so clicks rely
 * on one being set. refreshLines recomputes the divider lines from row visibility, and an optional
 * listener gets state codes and each new bean.
 */
package com.yixia.live.view.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.ImageLoadCallback;
import com.yixia.base.image.ImageLoader;
import com.yixia.base.image.ImageSize;
import com.yixia.live.R;
import com.yixia.live.activity.AnchoWatchListActivity;
import com.yixia.live.activity.FansActivity;
import com.yixia.live.activity.FollowActivity;
import com.yixia.live.activity.HeadEnlargeActivity;
import com.yixia.live.api.member.MemberInfoRequest2;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.live.view.FansGroupItemView;
import com.valvivio.framework.UrlConfig;

import java.util.Locale;

import tv.garvoza.base.bean.AnchorLevelInfoBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.base.util.ImageUtil;
import tv.garvoza.base.util.NumberFormatUtil;
import tv.garvoza.play.activity.TrueLoveActivity;
import tv.garvoza.play.util.CelebrityUtil;
import tv.garvoza.play.util.LevelUtil;
import tv.yixia.login.activity.ApproveWebActivity;

public class MemberHeaderView extends RelativeLayout implements View.OnClickListener {
    private GuardianStandingsPersonView guardianListView;
    private ViewGroup memberInfoLayout;
    private SimpleDraweeView groupIcon;
    private ImageView headerImage;
    private SimpleDraweeView headerIv;
    private ImageView genderImv;
    private ImageView celebrityVip;
    private ImageView celebrityApply;
    private SimpleDraweeView awardTitle;
    private TextView cuteIdTv;
    private TextView userIdTv;
    private TextView levelTv;
    private ImageView anchorLevelImv;
    private TextView nameTv;
    private TextView signatureTv;
    private TextView celebrityTypeNameTv;
    private TextView hasSendGoldTv;
    private MoreInfoMenu moreInfoMenu;
    private LinearLayout celebrityTypeLayout;
    private WeiBoMenu weiboMenu;
    private TextView followCountTv;
    private TextView fansCountTv;
    private RelativeLayout followFansCountLayout;
    private FansGroupItemView trueLoveView;
    /**
     * Profile shown in the header. It is set by setBean or by a successful loadMember and read by
     * every click handler, so handlers assume it is non-null.
     */
    private MemberBean bean;
    /**
     * Set only by updateMode. fillData reads it to keep the Weibo and fans group rows hidden when
     * it is true.
     */
    private boolean isFromMine;
    /**
     * Created at most once, by updateMode when fromMine is false and a container is given.
     * fillData passes it each new bean.
     */
    private MemberView memberView;
    /**
     * Container passed to updateMode. It holds memberView in one mode and is hidden in the other.
     */
    private FrameLayout layout;
    private MemberInfoUpdateListener updateListener;
    /**
     * Created with the view, so runnables posted from the image callback run on the looper of the
     * thread that built the view.
     */
    private Handler handler = new Handler();

    public MemberHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public MemberHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MemberHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout, looks up every child view and wires the two listeners that do not
     * depend on the mode. The mode-specific listeners are attached later in updateMode.
     */
    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_member_info_header, this);
        guardianListView = (GuardianStandingsPersonView) findViewById(R.id.guardian_list_lay);
        memberInfoLayout = (ViewGroup) findViewById(R.id.member_info_layout);
        headerImage = (ImageView) findViewById(R.id.header_image);
        headerIv = (SimpleDraweeView) findViewById(R.id.header_iv);
        genderImv = (ImageView) findViewById(R.id.gender_imv);
        celebrityVip = (ImageView) findViewById(R.id.celebrity_vip);
        celebrityApply = (ImageView) findViewById(R.id.celebrity_apply);
        awardTitle = (SimpleDraweeView) findViewById(R.id.award_title);
        groupIcon = (SimpleDraweeView) findViewById(R.id.group_icon);
        cuteIdTv = (TextView) findViewById(R.id.cute_id);
        userIdTv = (TextView) findViewById(R.id.user_id);
        nameTv = (TextView) findViewById(R.id.name_tv);
        signatureTv = (TextView) findViewById(R.id.signature_tv);
        levelTv = (TextView) findViewById(R.id.level_tv);
        anchorLevelImv = (ImageView) findViewById(R.id.anchor_level);
        celebrityTypeNameTv = (TextView) findViewById(R.id.celebrity_type_name);
        hasSendGoldTv = (TextView) findViewById(R.id.has_send_gold_tv);
        moreInfoMenu = (MoreInfoMenu) findViewById(R.id.info_choose_view);
        celebrityTypeLayout = (LinearLayout) findViewById(R.id.celebrity_type_layout);
        weiboMenu = (WeiBoMenu) findViewById(R.id.weibo_menu);
        followCountTv = (TextView) findViewById(R.id.follow_count);
        fansCountTv = (TextView) findViewById(R.id.fans_count);
        followFansCountLayout = (RelativeLayout) findViewById(R.id.follow_fans_count);
        trueLoveView = (FansGroupItemView) findViewById(R.id.true_love_view);

        celebrityApply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ApproveWebActivity.class);
                // The approval page URL is UrlConfig.APPROVE_URL with the value from
                // SecDataHelper.getSecData() appended.
                intent.putExtra("url", UrlConfig.APPROVE_URL + "" + SecDataHelper.getSecData());
                getContext().startActivity(intent);
            }
        });

        headerIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens if the bean has no avatar, even when an icon URL is present. The
                // image passed on is the icon when one exists, otherwise the avatar.
                if (!TextUtils.isEmpty(bean.getAvatar())) {
                    Intent intent = new Intent(context, HeadEnlargeActivity.class);
                    intent.putExtra("memberid", bean.getMemberid());
                    intent.putExtra("image", TextUtils.isEmpty(bean.getIcon()) ? bean.getAvatar() : bean.getIcon());
                    intent.putExtra("position", 0);
                    // Screen position and size of the avatar go to the enlarge screen along with
                    // the image, so it can start from the avatar's on-screen bounds.
                    int[] location = new int[2];
                    headerIv.getLocationOnScreen(location);
                    intent.putExtra("locationX", location[0]);
                    intent.putExtra("locationY", location[1]);
                    intent.putExtra("width", headerIv.getWidth());
                    intent.putExtra("height", headerIv.getHeight());
                    // overridePendingTransition(0, 0) turns off the default activity animation.
                    // The cast requires the view's context to be an Activity.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(0, 0);
                }
            }
        });

    }

    /**
     * Must run before fillData, whose Weibo and fans group checks read isFromMine and whose counts
     * go to memberView. It ends with refreshLines so the dividers match the new visibility.
     */
    public void updateMode(boolean fromMine, FrameLayout layout) {
        this.layout = layout;
        this.isFromMine = fromMine;
        if (fromMine) {
            trueLoveView.setVisibility(GONE);
        }

        if (!fromMine) {
            followFansCountLayout.setVisibility(VISIBLE);
            // The memberView check keeps a repeat call from adding a second OthersMemberView to
            // the container.
            if (memberView == null && layout != null) {
                layout.setVisibility(VISIBLE);
                layout.addView(memberView = new OthersMemberView(getContext()));
            }

            guardianListView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengUtil.reportToUmengByType(getContext(), "profile_guard", "profile_guard");
                    Intent intent = new Intent(getContext(), AnchoWatchListActivity.class);
                    intent.putExtra("memberId", bean.getMemberid());
                    intent.putExtra("name", bean.getNickname());
                    getContext().startActivity(intent);
                }
            });

            trueLoveView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), TrueLoveActivity.class);
                    intent.putExtra("anchorId", bean.getMemberid());
                    intent.putExtra("anchorNick", bean.getNickname());
                    // bean.getGroup() is not null-checked here. fillData shows this row only when
                    // the group exists with hasGroup == 1.
                    intent.putExtra("status", bean.getGroup().getInGroup());
                    getContext().startActivity(intent);
                    UmengUtil.reportToUmengByType(getContext(), "Profile_FansGroup", "Profile_FansGroup");
                }
            });

            // Both counts go to this class's onClick, which tells them apart by view id.
            followCountTv.setOnClickListener(this);
            fansCountTv.setOnClickListener(this);
        } else {
            // In this mode the follow and fan counts show through moreInfoMenu, and the
            // other-profile rows are hidden.
            if (layout != null) {
                layout.setVisibility(GONE);
            }
            weiboMenu.setVisibility(GONE);
            guardianListView.setVisibility(GONE);
            followFansCountLayout.setVisibility(GONE);
            moreInfoMenu.setVisibility(VISIBLE);
        }
        refreshLines();
    }

    public void setBean(MemberBean bean) {
        this.bean = bean;
    }

    /**
     * Writes every field of bean into the views and notifies the listener in a fixed order.
     * onStateChanged(1) is sent when the Weibo row appears and again at the end, onStateChanged(2)
     * when the fans group row appears, and onBeanUpdated runs before the level and count fields
     * are filled.
     */
    private void fillData() {
        userIdTv.setText(String.format(Locale.CANADA, "", bean.getMemberid()));
        nameTv.setText(bean.getNickname());

        // The Weibo row is only ever turned on here. When it appears, the guardian divider is
        // shown at once, and refreshLines settles it at the end.
        if (!isFromMine && bean.getWeibo_openid() != null) {
            weiboMenu.setVisibility(VISIBLE);
            weiboMenu.bindMember(bean);
            guardianListView.showDivider();
            if(updateListener!=null){
                updateListener.onStateChanged(1);
            }
        }

        if (bean.getGroup() != null && bean.getGroup().hasGroup == 1 && !isFromMine) {
            trueLoveView.setVisibility(VISIBLE);
            trueLoveView.setBean(bean);
            if(updateListener!=null){
                updateListener.onStateChanged(2);
            }
        }

        if(updateListener!=null){
            updateListener.onBeanUpdated(bean);
        }

        // The user level is always set. The anchor level icon shows only for a positive level. For
        // example, 0 or a missing anchor level hides the icon.
        LevelUtil.setUserLevel(bean.getLevel(), levelTv, getContext());
        AnchorLevelInfoBean anchorLevel = bean.getAnchorLevelInfo();
        if (null != anchorLevel && anchorLevel.getAnchorLevel() > 0) {
            LevelUtil.setAnchorLevel(anchorLevel.getAnchorLevel(), anchorLevelImv, getContext());
            anchorLevelImv.setVisibility(VISIBLE);
        } else {
            anchorLevelImv.setVisibility(GONE);
        }

        // Sex 1 selects gender_boy_imv and 2 selects gender_girl_imv. Any other value clears the
        // icon with resource 0.
        if (1 == bean.getSex()) {
            genderImv.setImageResource(R.drawable.gender_boy_imv);
        } else if (2 == bean.getSex()) {
            genderImv.setImageResource(R.drawable.gender_girl_imv);
        } else {
            genderImv.setImageResource(0);
        }

        // An empty description sets the placeholder text only when the profile's member id matches
        // the logged-in MemberBean.getInstance(). Otherwise signatureTv keeps its text.
        if (!TextUtils.isEmpty(bean.getDesc())) {
            signatureTv.setText(bean.getDesc());
        } else if (bean.getMemberid() == MemberBean.getInstance().getMemberid()) {
            signatureTv.setText("这家伙很懒，什么都没有留下");
        }

        hasSendGoldTv.setText(String.format("", NumberFormatUtil.formatCount(bean.getSent_diamond())));

        // The bean and counts always go to moreInfoMenu, even while it is hidden.
        moreInfoMenu.setMemberBean(bean);
        moreInfoMenu.setFollowNum(bean.getFocustotal());
        moreInfoMenu.setFansNum(bean.getFanstotal());

        followCountTv.setText(String.format(Locale.CHINA, "", NumberFormatUtil.formatCount(bean.getFocustotal())));
        fansCountTv.setText(String.format(Locale.CHINA, "", NumberFormatUtil.formatCount(bean.getFanstotal())));

        // memberView is null unless updateMode created it, so this is skipped in the other mode.
        if (memberView != null) {
            memberView.setMemberBean(bean);
        }

        // The round avatar prefers the icon URL, but the blurred background always comes from the
        // avatar URL.
        loadHeaderImage(bean.getAvatar(), bean.getIcon());

        CelebrityUtil.setCelebrityIcon(celebrityVip, bean.getYtypevt());

        // Picks which ID line shows. With isenumber 1 and enumber 42, cuteIdTv shows "42" and
        // userIdTv is hidden. With isenumber 0 and enumber 42, userIdTv's text is replaced and it
        // stays visible. With enumber 0, userIdTv keeps the text set at the start of this method.
        if (1 == bean.getIsenumber() && bean.getEnumber() > 0) {
            cuteIdTv.setText(bean.getEnumber() + "");
            userIdTv.setVisibility(GONE);
            cuteIdTv.setVisibility(VISIBLE);
        } else if (bean.getEnumber() > 0) {
            userIdTv.setText(String.format(Locale.CANADA, "", bean.getEnumber()));
            userIdTv.setVisibility(VISIBLE);
            cuteIdTv.setVisibility(GONE);
        } else {
            userIdTv.setVisibility(VISIBLE);
            cuteIdTv.setVisibility(GONE);
        }

        if(updateListener!=null){
            updateListener.onStateChanged(1);
        }
        // Runs last, after this method may have turned on the Weibo and fans group rows.
        refreshLines();
    }

    /**
     * Pure function of the current visibility of three rows. With the guardian and Weibo rows
     * visible and the fans group row gone, the guardian divider shows and the fans group line is
     * hidden. With all three visible, both show.
     */
    public void refreshLines() {
        if (guardianListView.getVisibility() == VISIBLE && (trueLoveView.getVisibility() == VISIBLE || weiboMenu.getVisibility() == VISIBLE)) {
            guardianListView.showDivider();
        } else {
            guardianListView.hideDivider();
        }

        if (trueLoveView.getVisibility() == VISIBLE && weiboMenu.getVisibility() == VISIBLE) {
            trueLoveView.setLineVisiable(VISIBLE);
        } else {
            trueLoveView.setLineVisiable(GONE);
        }
    }

    /**
     * Only updates the stored bean's follow flag and fan total when the event's member matches.
     * Nothing is redrawn until fillData runs again.
     */
    public void onFollowEvent(FollowEventBean followEventBean) {
        if (bean.getMemberid() == followEventBean.getMember()) {
            bean.setIsfocus(followEventBean.getFocus());
            // Focus 1 or 2 adds one fan and any other value removes one. For example, 10 fans with
            // focus 1 becomes 11, and with focus 0 becomes 9.
            if (followEventBean.getFocus() == 1 || followEventBean.getFocus() == 2) {
                bean.setFanstotal(bean.getFanstotal() + 1);
            } else {
                bean.setFanstotal(bean.getFanstotal() - 1);
            }
        }
    }

    /**
     * Sets the round avatar directly, then loads url at 100x100 for the header background.
     */
    private void loadHeaderImage(String url, String iconUrl) {
        headerIv.setImageURI(TextUtils.isEmpty(iconUrl) ? url : iconUrl);

        // The avatar is also loaded, scaled and blurred as the header background
        ImageLoader loader = new ImageLoader();
        loader.load(getContext(), url,
                new ImageSize(100, 100),
                new ImageLoadCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        // The loaded bitmap is scaled to 100x100 and passed to blurBitMap, and
                        // that same reference is what gets displayed.
                        final Bitmap blurred = ImageUtil.scaleBitmap(bitmap, 100, 100);
                        ImageUtil.blurBitMap(blurred, 10);

                        // Visibility is checked inside the callback, before posting. If
                        // headerImage is not visible then, the result is dropped.
                        if (headerImage.getVisibility() == VISIBLE) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    headerImage.setImageBitmap(blurred);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }

    /**
     * Request completion goes through handleMember. On failure nothing changes and the previous
     * bean stays.
     */
    public void loadMember(long memberId) {
        new MemberInfoRequest2() {
            @Override
            public void onFinish(boolean success, String message, MemberBean member) {
                handleMember(success, message, (MemberBean) member);

            }

            public void handleMember(boolean success, String message, MemberBean memberBean) {

                // setBean must precede fillData, which reads the field. The guardian list is bound
                // afterwards, and only when it is visible, since updateMode hides it when fromMine
                // is true.
                if (success) {
                    MemberHeaderView.this.setBean(memberBean);
                    fillData();

                    if (guardianListView.getVisibility() == VISIBLE) {
                        guardianListView.bindMembers(memberBean.getWatchmembers());
                    }

                    // When the fetched profile is the logged-in member, it replaces the stored
                    // session. The current access token is copied in first, so the stored member
                    // keeps it after MemberBean.login.
                    if (memberBean.getMemberid() == MemberBean.getInstance().getMemberid()) {
                        memberBean.setAccesstoken(MemberBean.getInstance().getAccesstoken());
                        MemberBean.login(memberBean);
                    }
                }
            }


        }.requestMemberInfo(memberId, 1000);
    }

    /**
     * Handles the follow and fan count taps. Any other id returns early, so intent is never null
     * past the switch.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.follow_count:
                intent = new Intent(getContext(), FollowActivity.class);
                UmengUtil.reportToUmengByType(getContext(), "user_profile_follow", "user_profile_follow");
                break;

            case R.id.fans_count:
                intent = new Intent(getContext(), FansActivity.class);
                UmengUtil.reportToUmengByType(getContext(), "user_profile_fans", "user_profile_fans");
                break;

            default:
                return;
        }

        intent.putExtra("bean", bean);
        // isSelf is true only when the bean's id matches the logged-in member's id.
        intent.putExtra("isSelf", bean.getMemberid() == MemberBean.getInstance().getMemberid());
        getContext().startActivity(intent);
    }

    public void setOnMemberInfoUpdateListener(MemberInfoUpdateListener listener){
        this.updateListener=listener;

    }

    /**
     * Callbacks from fillData. fillData sends only the codes 1 and 2 to onStateChanged, and calls
     * onBeanUpdated once per fill with the new bean.
     */
    public interface MemberInfoUpdateListener{

        public void onStateChanged(int state);
        public void onBeanUpdated(MemberBean bean);
    }
}
