/*
 * Profile header that shows a member's avatar, name, levels, badges, counts, weibo link and live
 * status, and routes taps to the follow and fans lists, avatar enlargement, medal, approval and
 * weibo screens. A host calls bindContainer first to set whether the profile is the viewer's own.
 * It then calls either loadMember, which fetches a MemberExpandBean and, on the main thread,
 * stores it through setBean and draws it through refreshView, or setBean followed by refreshView
 * itself. Click handlers and refreshView read the shared memberBean field. Weibo binding needs the
 * host activity to forward its results to onActivityResult.
 */
package com.yixia.live.modules.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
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

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.activity.FansActivity;
import com.yixia.live.activity.FollowActivity;
import com.yixia.live.activity.HeadEnlargeActivity;
import com.yixia.live.bean.MemberExpandBean;
import com.yixia.live.member.MemberInfoLoader;
import com.yixia.live.utils.LiveNavigator;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.live.view.HeadNobelMedalView;
import com.yixia.live.view.member.MemberView;
import com.yixia.live.view.member.OthersMemberView;
import com.yixia.zprogresshud.ProgressHud2;
import com.valvivio.framework.FrameworkConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

import tv.garvoza.base.bean.AnchorLevelInfoBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.base.util.NumberFormatUtil;
import tv.garvoza.play.request.LiveInfoRequest;
import tv.garvoza.play.util.CelebrityViewUtil;
import tv.garvoza.play.util.LevelBadgeUtil;
import tv.yixia.login.activity.ApproveWebActivity;
import tv.yixia.share.oauth.WBAuthActivity;
import tv.yixia.share.request.bind.BindWeiboRequest;

public class UserHeaderView extends RelativeLayout implements View.OnClickListener {
    private SimpleDraweeView headImage;
    private ImageView genderImage;
    private TextView nameText;
    private TextView signatureText;
    private TextView levelText;
    private TextView anchorLevelText;
    private TextView sentGoldText;
    private ImageView celebrityVipImage;
    private TextView celebrityTypeNameText;
    private LinearLayout celebrityTypeLayout;
    private ImageView celebrityApplyImage;
    private SimpleDraweeView awardTitleImage;
    private SimpleDraweeView pkIconImage;
    private ViewGroup memberInfoLayout;
    private HeadNobelMedalView nobleMedalView;
    private TextView followCountText;
    private TextView fansCountText;
    private TextView achieveCountText;

    private MemberView memberView;

    private FrameLayout containerLayout;

    private LinearLayout weiboLayout;
    private TextView weiboText;

    private LinearLayout liveOnLayout;
    private SimpleDraweeView liveOnImage;

    /**
     * Member being shown; set by setBean and read by refreshView and by the click handlers at tap
     * time.
     */
    private MemberBean memberBean;
    /**
     * Whether the profile belongs to the viewer; set only in bindContainer and used by refreshView
     * for the weibo link and listener notifications, so bindContainer has to run before
     * refreshView.
     */
    private boolean isSelf;
    private Handler handler = new Handler();

    /**
     * When false, refreshView leaves the weibo views alone; handleWeiboAuth sets it false after a
     * successful bind, so a later refresh with a bean that lacks a weibo id does not grey the link
     * out again.
     */
    private boolean showWeibo = true;

    public UserHeaderView(Context context) {
        super(context);
        init(context);
    }

    public UserHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the header layout into this view, looks up each child view once and wires the click
     * listeners; the listeners read memberBean when tapped, so they act on whichever bean was set
     * last.
     */
    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_user_info_header_container, this);

        memberInfoLayout = (ViewGroup) findViewById(R.id.member_info_layout);
        headImage = (SimpleDraweeView) findViewById(R.id.header_iv);
        genderImage = (ImageView) findViewById(R.id.gender_imv);
        celebrityVipImage = (ImageView) findViewById(R.id.celebrity_vip);
        celebrityTypeNameText = (TextView) findViewById(R.id.celebrity_type_name);
        celebrityApplyImage = (ImageView) findViewById(R.id.celebrity_apply);
        awardTitleImage = (SimpleDraweeView) findViewById(R.id.award_title);
        pkIconImage = (SimpleDraweeView) findViewById(R.id.pk_icon);
        nameText = (TextView) findViewById(R.id.name_tv);
        signatureText = (TextView) findViewById(R.id.signature_tv);
        levelText = (TextView) findViewById(R.id.level_tv);
        anchorLevelText = (TextView) findViewById(R.id.anchor_level);
        sentGoldText = (TextView) findViewById(R.id.has_send_gold_tv);
        nobleMedalView = (HeadNobelMedalView) findViewById(R.id.noble_medal_level);
        celebrityTypeLayout = (LinearLayout) findViewById(R.id.celebrity_type_layout);
        followCountText = (TextView) findViewById(R.id.follow_count);
        fansCountText = (TextView) findViewById(R.id.fans_count);
        achieveCountText = (TextView) findViewById(R.id.achieve_count);
        weiboLayout = (LinearLayout) findViewById(R.id.layout_weibo);
        weiboText = (TextView) findViewById(R.id.text_weibo);

        liveOnLayout = (LinearLayout) findViewById(R.id.layout_live_on);
        liveOnImage = (SimpleDraweeView) findViewById(R.id.image_live_on);


        nobleMedalView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only members with a positive noble level open the medal screen; a null bean or
                // missing noble info also returns.
                if (memberBean == null || memberBean.getNobleInfo() == null
                        || memberBean.getNobleInfo().getNobleLevel() <= 0) {
                    return;
                }
                // The medal screen is started by action string, with the noble level passed as
                // both type and medal level, plus the member id.
                Intent mIntent = new Intent("tv.garvoza.play.activity.MedalCoolShowActivity");
                mIntent.putExtra("type", memberBean.getNobleInfo().getNobleLevel());
                mIntent.putExtra("userMedalLeven", memberBean.getNobleInfo().getNobleLevel());
                mIntent.putExtra("memberID", memberBean.getMemberid());
                mIntent.putExtra("", 0);
                context.startActivity(mIntent);
            }
        });

        celebrityApplyImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The approval page URL is the configured base with SecDataHelper.getSecData()
                // appended.
                Intent intent = new Intent(getContext(), ApproveWebActivity.class);
                intent.putExtra("url", FrameworkConfig.APPROVE_WEB_URL + "" + SecDataHelper.getSecData());
                getContext().startActivity(intent);
            }
        });
        headImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enlarging happens only when the member has an avatar.
                if (!TextUtils.isEmpty(memberBean.getAvatar())) {
                    Intent it = new Intent(context, HeadEnlargeActivity.class);
                    it.putExtra("memberid", memberBean.getMemberid());
                    it.putExtra("image", TextUtils.isEmpty(memberBean.getAvatar()) ? memberBean.getIcon() : memberBean.getAvatar());
                    it.putExtra("position", 0);
                    // The thumbnail's screen coordinates and size go to HeadEnlargeActivity, which
                    // then starts with the default window transition turned off.
                    int[] location = new int[2];
                    headImage.getLocationOnScreen(location);
                    it.putExtra("locationX", location[0]);
                    it.putExtra("locationY", location[1]);
                    it.putExtra("width", headImage.getWidth());
                    it.putExtra("height", headImage.getHeight());
                    // The context has to be an Activity here, because the next line casts it to
                    // call overridePendingTransition.
                    context.startActivity(it);
                    ((Activity) context).overridePendingTransition(0, 0);
                }
            }
        });

        celebrityVipImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the VIP icon toasts the member's ytypename.
                ToastUtil.show(context, "" + memberBean.getYtypename());
            }
        });
        weiboLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a bound weibo id the tap opens that profile; otherwise it starts weibo
                // authorization with request code 48, and the result comes back through
                // onActivityResult into handleWeiboAuth; the context has to be an Activity for
                // startActivityForResult.
                if (!TextUtils.isEmpty(memberBean.getWeibo_openid())) {
                    openWeiboProfile();
                } else {
                    Intent it = new Intent(context, WBAuthActivity.class);
                    ((Activity) getContext()).startActivityForResult(it, 48);
                }
            }
        });
    }

    /**
     * Reports the tap to Umeng, then tries the weibo app's own URI scheme; if starting it throws,
     * for example when no app handles the scheme, it falls back to the web profile in a new task,
     * started only when some activity resolves the intent.
     */
    private void openWeiboProfile() {
        UmengUtil.reportToUmengByType(getContext(), "profile_weibo", "profile_weibo");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("sinaweibo://userinfo?uid=" + memberBean.getWeibo_openid()));
            getContext().startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://m.weibo.cn/u/" + memberBean.getWeibo_openid()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent
                    .FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                    .FLAG_ACTIVITY_MULTIPLE_TASK);
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * Records ownership. For another member's profile it adds one OthersMemberView to the given
     * container, skipped if memberView already exists or the container is null; for the viewer's
     * own profile it hides the container. Follow and fans counts become clickable in both cases.
     */
    public void bindContainer(final boolean self, FrameLayout containerLayout) {
        this.containerLayout = containerLayout;
        this.isSelf = self;
        if (!self) {
            if (this.memberView == null && this.containerLayout != null) {
                this.containerLayout.setVisibility(View.VISIBLE);
                this.containerLayout.addView(this.memberView = new OthersMemberView(getContext(), self));
            }
            achieveCountText.setOnClickListener(this);
        } else {
            if (this.containerLayout != null) {
                this.containerLayout.setVisibility(View.GONE);
            }
        }
        followCountText.setOnClickListener(this);
        fansCountText.setOnClickListener(this);
        onUpdated();
    }

    /**
     * Stores the bean and posts it on the default EventBus for subscribers of its type; it does
     * not redraw, so callers follow it with refreshView.
     */
    public void setBean(MemberBean bean) {
        this.memberBean = bean;
        EventBus.getDefault().post(bean);
    }

    /**
     * Draws the whole header from memberBean and returns at once if no bean is set; along the way
     * it notifies memberInfoListener and ends the main drawing with onUpdated.
     */
    public void refreshView() {
        if (memberBean == null) {
            return;
        }
        String nickName = memberBean.getNickname();
        // Nicknames over 14 characters are cut: a 20-character name shows its first 14 characters
        // followed by three dots.
        if (!TextUtils.isEmpty(nickName) && nickName.length() > 14) {
            nickName = nickName.substring(0, 14) + "...";
        }
        nameText.setText(nickName);
        // On another member's profile, extra type 1 is reported when a weibo id is present, and
        // type 2 when the group's hasGroup is 1.
        if (!isSelf && memberBean.getWeibo_openid() != null && memberInfoListener != null) {
            memberInfoListener.onExtraChanged(1);
        }

        if (memberBean.getGroup() != null && memberBean.getGroup().hasGroup == 1 && !isSelf && memberInfoListener != null) {
            memberInfoListener.onExtraChanged(2);
        }
        if (memberInfoListener != null) {
            memberInfoListener.onMemberUpdated(memberBean);
        }

        LevelBadgeUtil.setUserLevel(memberBean.getLevel(), levelText, getContext());
        AnchorLevelInfoBean anchorLevelInfo = memberBean.getAnchorLevelInfo();
        // The anchor badge is shown only for a positive anchor level; otherwise it is hidden.
        if (anchorLevelInfo != null && anchorLevelInfo.getAnchorLevel() > 0) {
            LevelBadgeUtil.setAnchorLevel(anchorLevelInfo.getAnchorLevel(), anchorLevelText, getContext());
            anchorLevelText.setVisibility(VISIBLE);
        } else {
            anchorLevelText.setVisibility(GONE);
        }

        // Sex 1 shows the male icon, 2 the female icon, and any other value clears the image with
        // resource 0.
        if (1 == memberBean.getSex()) {
            genderImage.setImageResource(R.drawable.icon_small_male);
        } else if (2 == memberBean.getSex()) {
            genderImage.setImageResource(R.drawable.icon_small_female);
        } else {
            genderImage.setImageResource(0);
        }
        // An empty description gets the default sentence only on the viewer's own profile; on
        // other profiles the previous text stays.
        if (!TextUtils.isEmpty(memberBean.getDesc())) {
            signatureText.setText(memberBean.getDesc());
        } else {
            if (memberBean.getMemberid() == MemberBean.getInstance().getMemberid()) {
                signatureText.setText("这家伙很懒，什么都没有留下");
            }
        }
        // Sent diamonds, follows, fans and achievement value each go through
        // NumberFormatUtil.formatDiamond before being set.
        sentGoldText.setText(String.format("", NumberFormatUtil
                .formatDiamond(memberBean.getSent_diamond())));
        followCountText.setText(String.format(Locale.CHINA, "", NumberFormatUtil
                .formatDiamond(memberBean.getFocustotal())));
        fansCountText.setText(String.format(Locale.CHINA, "", NumberFormatUtil
                .formatDiamond(memberBean.getFanstotal())));
        achieveCountText.setText(String.format(Locale.CHINA, "", NumberFormatUtil
                .formatDiamond(memberBean.getAchieve_value())));
        // Without a weibo id the icon turns grey and, on another member's profile, the link is
        // disabled; with one, the link is enabled and the colored icon is shown.
        if (showWeibo) {
            int drawId = R.drawable.weibo_icon;
            if (TextUtils.isEmpty(memberBean.getWeibo_openid())) {
                drawId = R.drawable.weibo_icon_gray;
                weiboText.setText("");
                weiboText.setTextColor(Color.parseColor(""));
                if (!isSelf) {
                    weiboLayout.setEnabled(false);
                }
            } else {
                weiboLayout.setEnabled(true);
                String weibo = isSelf ? "" : "";
                weiboText.setText(weibo);
            }
            weiboText.setCompoundDrawablesWithIntrinsicBounds(drawId, 0, 0, 0);
        }
        // memberView exists only after bindContainer ran for another member's profile, and it
        // receives the same bean.
        if (memberView != null) {
            memberView.setMemberBean(memberBean);
        }
        // The avatar is preferred over the icon; loadAvatar decides whether the image actually
        // reloads.
        loadAvatar(memberBean.getAvatar(), memberBean.getIcon());
        // The approval status icon is set only on the viewer's own profile.
        if (memberBean.getMemberid() == MemberBean.getInstance().getMemberid()) {
            CelebrityViewUtil.setApplyStatusIcon(celebrityApplyImage, memberBean.getYtypevt(), memberBean.getMaster_progress());
        }
        CelebrityViewUtil.hideIcon(celebrityVipImage, memberBean.getYtypevt());

        // A true return from setNobelMedal hides both the approval and VIP icons; noble level 5 or
        // above also recolors the name.
        if (memberBean.getNobleInfo() != null) {
            boolean flag = nobleMedalView.setNobelMedal(memberBean.getNobleInfo().getNobleLevel(), memberBean.getNobleInfo().getCurrentStarLevel());
            if (flag) {
                celebrityApplyImage.setVisibility(View.GONE);
                celebrityVipImage.setVisibility(View.GONE);
            }
            if (memberBean.getNobleInfo().getNobleLevel() >= 5) {
                nameText.setTextColor(getResources().getColor(R.color.noble_nickname_color2));
            }
        }


        // The award image replaces the celebrity title text when prize_url is non-null and is not
        // the word null in any letter case; otherwise CelebrityViewUtil fills in the title.
        if (memberBean.getPrize_url() != null && (!memberBean.getPrize_url().toUpperCase().equals("NULL")
                && !memberBean.getPrize_url().toUpperCase().equals(""))) {
            awardTitleImage.setImageURI(memberBean.getPrize_url());
            awardTitleImage.setVisibility(View.VISIBLE);
            celebrityTypeNameText.setVisibility(View.GONE);
        } else {
            CelebrityViewUtil.setTitleText(celebrityTypeNameText, memberBean.getYtypevt(), "", memberBean.getYtypename(), celebrityTypeLayout);
        }

        if (memberInfoListener != null) {
            memberInfoListener.onExtraChanged(1);
        }
        onUpdated();

        // The sent-gold line is the default and is swapped for the animated live-on badge only
        // when the bean is a MemberExpandBean with a live entry, so a refresh after the live ends
        // restores it.
        sentGoldText.setVisibility(View.VISIBLE);
        liveOnLayout.setVisibility(View.GONE);
        if (memberBean instanceof MemberExpandBean && ((MemberExpandBean) memberBean).getLive() != null) {
            sentGoldText.setVisibility(View.GONE);
            liveOnLayout.setVisibility(View.VISIBLE);
            // The animation is loaded from the bundled asset and plays automatically.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setOldController(liveOnImage.getController()) //上一次的img
                    .setUri(Uri.parse("asset:///living_room_anim.webp"))
                    .build();
            liveOnImage.setController(controller);
        }
        if (null != memberBean.getPkLevelInfoBean()) {
            if (!TextUtils.isEmpty(memberBean.getPkLevelInfoBean().getPkIcon())) {
                pkIconImage.setImageURI(memberBean.getPkLevelInfoBean().getPkIcon());
                pkIconImage.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Empty hook called at the end of bindContainer and refreshView; subclasses can override it to
     * react to updates.
     */
    public void onUpdated() {

    }

    /**
     * Does nothing unless the bean is a MemberExpandBean with a live entry; in that case the room
     * is first looked up by its scid.
     */
    public void enterLiveRoom() {
        if (memberBean instanceof MemberExpandBean) {
            MemberExpandBean bean = (MemberExpandBean) memberBean;
            if (bean.getLive() != null) {
                requestLiveRoom(bean.getLive().getScid());
            }
        }

    }

    /**
     * Shows a progress HUD and requests live info for the scid. The callback dismisses the HUD,
     * then opens the live in a new task when the request succeeded with a bean, or toasts the
     * message otherwise; onFinish only casts the payload to LiveBean and forwards it.
     */
    private void requestLiveRoom(String scid) {
        final ProgressHud2 hud = new ProgressHud2(getContext());
        hud.setMessage("");
        hud.show();
        new LiveInfoRequest() {
            @Override
            public void onFinish(boolean result, String message, Object o) {
                onRequestResult(result, message, (LiveBean) o);
            }

            @Override
            public void onRequestResult(boolean result, String message, LiveBean bean) {
                hud.dismiss();
                if (result && bean != null) {
                    LiveNavigator.openLiveInNewTask(getContext(), bean);
                } else {
                    ToastUtil.show(getContext(), message);
                }
            }
        }.start(scid);
    }

    /**
     * Updates the shown member when a follow event concerns them: focus 1 or 2 adds one fan and
     * any other value removes one, e.g. 10 fans with focus 2 gives 11. Only the bean changes; the
     * count text updates on the next refreshView.
     */
    public void onFollowEvent(FollowEventBean bean) {
        if (memberBean.getMemberid() == bean.getMember()) {
            memberBean.setIsfocus(bean.getFocus());
            if (bean.getFocus() == 1 || bean.getFocus() == 2) {
                memberBean.setFanstotal(memberBean.getFanstotal() + 1);
            } else {
                memberBean.setFanstotal(memberBean.getFanstotal() - 1);
            }
        }
    }

    /**
     * The view's tag remembers the last URI loaded, and backIcon becomes icon whenever icon is
     * non-empty. Loading is skipped when a tag exists and icon is empty or equal to it. For
     * example, tag a with icon a returns, tag a with icon b loads b and retags, and no tag with an
     * empty icon loads the fallback.
     */
    private void loadAvatar(String icon, String backIcon) {
        String tag = (String) headImage.getTag();
        backIcon = TextUtils.isEmpty(icon) ? backIcon : icon;
        if (!TextUtils.isEmpty(tag) && (TextUtils.isEmpty(icon) || tag.equals(icon))) {
            return;
        }
        headImage.setImageURI(backIcon);
        headImage.setTag(backIcon);
    }


    /**
     * Builds a MemberInfoLoader for the id, enables its basic, archive, live, shop, group and
     * wallet parts, and starts it with loadAll.
     */
    public void loadMember(long memberId) {
        MemberInfoLoader loader = new MemberInfoLoader();
        loader.setMemberId(memberId)
                .setListener(new MemberInfoLoader.MemberInfoListener() {
                    @Override
                    public void onLoaded(final MemberExpandBean bean) {
                        // The result is moved to the Android main thread before any view is
                        // touched, and a null bean is dropped.
                        io.reactivex.Observable.just(bean)
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new io.reactivex.functions.Consumer<MemberExpandBean>() {
                                    @Override
                                    public void accept(MemberExpandBean bean) throws Exception {
                                        if (bean == null) {
                                            return;
                                        }
                                        setBean(bean);
                                        refreshView();
                                        // For the viewer's own profile, the bean is saved through
                                        // MemberBean.login after the current access token is
                                        // copied in and live is cleared; because this is the same
                                        // object as memberBean, enterLiveRoom then finds no live
                                        // entry.
                                        if (bean.getMemberid() == MemberBean.getInstance().getMemberid()) {
                                            bean.setAccesstoken(MemberBean.getInstance().getAccesstoken());
                                            bean.setLive(null);
                                            MemberBean.login(bean);
                                        }
                                    }
                                });
                    }
                });
        loader.enableBasicInfo().enableArchive().enableLiveInfo().enableShop().enableGroup().enableWallet().loadAll();
    }


    /**
     * Follow and fans counts open the matching list screen with the bean and an isSelf flag; ids
     * without a case return without doing anything.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.follow_count:
                intent = new Intent(getContext(), FollowActivity.class);
                UmengUtil.reportToUmengByType(getContext(), "user_profile_follow", "user_profile_follow");
                break;
            case R.id.fans_count:
                intent = new Intent(getContext(), FansActivity.class);
                UmengUtil.reportToUmengByType(getContext(), "user_profile_fans", "user_profile_fans");
                break;
            case R.id.noble_medal_level:
                intent = null;
                break;
            default:
                return;
        }

        // the live (Parcelable, not Serializable) stays out of the intent and comes back after it
        LiveBean live = null;
        if (memberBean instanceof MemberExpandBean) {
            MemberExpandBean bean = (MemberExpandBean) memberBean;
            live = bean.getLive();
            bean.setLive(null);
            this.memberBean = bean;
        }
        intent.putExtra("bean", memberBean);
        // isSelf here comes from comparing member ids, not from the field set by bindContainer.
        intent.putExtra("isSelf", memberBean.getMemberid() == MemberBean.getInstance().getMemberid());

        getContext().startActivity(intent);
        // Putting live back keeps enterLiveRoom and the live-on badge working for this bean.
        if (live != null) {
            ((MemberExpandBean) memberBean).setLive(live);
        }
    }


    /**
     * Optional listener; refreshView checks it for null before each notification.
     */
    public void setOnMemberInfoUpdateListener(MemberInfoListener listener) {
        memberInfoListener = listener;
    }

    private MemberInfoListener memberInfoListener;

    /**
     * refreshView reports extra types 1 and 2, and passes the bean to onMemberUpdated on every
     * refresh that has a bean.
     */
    public interface MemberInfoListener {
        void onExtraChanged(int type);

        void onMemberUpdated(MemberBean memberBean);
    }

    /**
     * Sends the openid, token, refresh token and refresh time from the authorization result,
     * together with the current member id, to BindWeiboRequest while a progress HUD is shown.
     */
    private void handleWeiboAuth(Intent data) {
        final ProgressHud2 progressHud2 = new ProgressHud2(getContext());
        progressHud2.setMessage("");
        progressHud2.show();
        new BindWeiboRequest() {
            @Override
            public void onFinish(boolean result, String message, Object o) {
                onRequestResult(result, message, (MemberBean) o);
            }

            public void onRequestResult(boolean result, String message, MemberBean o) {
                showWeibo = true;
                // The HUD is dismissed only on API 17 or newer, where Activity.isDestroyed exists,
                // and only while the HUD is showing and the activity is alive.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && progressHud2 != null && progressHud2.isShowing()
                        && !((Activity) getContext()).isDestroyed()) {
                    progressHud2.dismiss();
                }
                // On success the current member is marked as weibo-checked and the link is shown
                // enabled with the colored icon; on failure the message is toasted.
                if (result) {
                    showWeibo = false;
                    MemberBean.getInstance().setCheck_weibo(1);
                    weiboLayout.setEnabled(true);

                    String weibo = isSelf ? "" : "";
                    weiboText.setText(weibo);
                    weiboText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weibo_icon, 0, 0, 0);
                } else {
                    ToastUtil.show(getContext(), message);
                }
            }
        }.start("" + MemberBean.getInstance().getMemberid(), data.getStringExtra("openid"), data.getStringExtra("token"),
                data.getStringExtra("refreshtoken"), data.getStringExtra("refreshtime"));
    }

    /**
     * Host activities forward their results here; only request code 48, the code used by the weibo
     * tap, is handled.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 48) {
            handleWeiboAuth(data);
        }
    }
}
