/*
 * Renders one entry of the followed-activity feed, which is a live stream, a video or a photo, and
 * handles that entry's own buttons. The constructors inflate the layout, bind the child views,
 * give the photo and avatar their Fresco hierarchies and route every click to onClick. Callers
 * must call setViewType before setLiveBean, because setLiveBean reads the mediaType and aspect
 * ratio that setViewType sets. Both methods store the bean that the click handlers later read.
 * Comment, praise and successful deletes go back to the owner through ItemEditorListener with the
 * position from setPosition; follow results go out through EventBus.
 */
package com.yixia.live.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yixia.base.image.HierarchyBuilder;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.activity.MemberInfoActivity;
import com.yixia.live.activity.MicHouseDetailInfoActivity;
import com.yixia.live.activity.ShareDialogActivity;
import com.yixia.live.activity.TopticDetailedActivity;
import com.yixia.live.api.member.FollowFriendsRequest;
import com.yixia.live.api.picture.DeletePictureRequest;
import com.yixia.live.api.video.DeleteLiveVideoRequest;
import com.yixia.live.bean.FollowBean;
import com.yixia.live.model.MediaType;
import com.yixia.live.utils.ViewHelper;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.zprogresshud.ProgressHud2;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.util.NumberFormatUtil;
import tv.garvoza.base.view.actionsheet.ActionSheetBuilder;
import tv.garvoza.base.view.actionsheet.OnDialogItemClickListener;
import tv.garvoza.play.util.CelebrityViewUtil;
import tv.garvoza.play.util.TimeFormatUtil;

/**
 * 关注动态列表的item
 */
public class DynamicItemView extends RelativeLayout implements View.OnClickListener {

    /**
     * Header row with avatar and name; its click opens the profile, and setCanSeeUserInfo can
     * switch that off.
     */
    private View userInfoLayout;
    private SimpleDraweeView headerIv;
    private SimpleDraweeView celebrityVip;
    private TextView nameTv;
    private TextView timeTv;
    /**
     * Right-hand label: heat for LIVE, view count for VIDEO and creation time for PHOTO; it is
     * hidden whenever the follow button takes its place.
     */
    private TextView timeTvRight;//热度和观看人数
    private ImageButton followBtn;
    private SimpleDraweeView photoIv;
    private ImageView tagIv;
    private ImageView videoIm;
    private TextView descTv;
    private TextView videoDescTv;
    private View descLine;
    private View featuresLayout;
    private View featuresLayoutBack;
    private TextView praiseTv;
    private TextView praiseBack;
    private TextView commentTv;
    private TextView commentBack;
    private TextView moreTv;
    /**
     * Set by setViewType; setLiveBean and the icon choice branch on it.
     */
    private MediaType mediaType;
    /**
     * Current item, which every click handler dereferences, so it must be set before the view can
     * be clicked.
     */
    private LiveBean liveBean;
    /**
     * List position echoed back in every ItemEditorListener callback.
     */
    private int position;
    /**
     * Optional; each callback site checks it for null before use.
     */
    private ItemEditorListener editorListener;
    private LinearLayout ebProductLayout;

    /**
     * Kept as a field because onClick reads its on-screen location for the praise callback.
     */
    private FrameLayout praiseFm;

    public DynamicItemView(Context context) {
        super(context);

        init(context);
    }

    public DynamicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public DynamicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * Inflation must come first, since bindViews and setListeners look children up by id inside
     * the inflated layout.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_dynamic, this);
        bindViews();
        setupViews();
        setListeners();
    }

    private void bindViews() {

        userInfoLayout = findViewById(R.id.user_info_layout);
        headerIv = (SimpleDraweeView) findViewById(R.id.header_iv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        timeTvRight = (TextView) findViewById(R.id.time_tv_right);
        followBtn = (ImageButton) findViewById(R.id.follow_btn);
        photoIv = (SimpleDraweeView) findViewById(R.id.photo_iv);
        tagIv = (ImageView) findViewById(R.id.tag_iv);
        videoIm = (ImageView) findViewById(R.id.video_im);
        descTv = (TextView) findViewById(R.id.desc_tv);
        descLine = findViewById(R.id.desc_line);
        descLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        videoDescTv = (TextView) findViewById(R.id.video_desc_tv);
        featuresLayout = findViewById(R.id.features_layout);
        featuresLayoutBack = findViewById(R.id.features_layout_back);
        praiseTv = (TextView) findViewById(R.id.praise_tv);
        praiseBack = (TextView) findViewById(R.id.praise_back);
        commentTv = (TextView) findViewById(R.id.comment_tv);
        commentBack = (TextView) findViewById(R.id.comment_back);
        moreTv = (TextView) findViewById(R.id.more_tv);
        celebrityVip = (SimpleDraweeView) findViewById(R.id.celebrity_vip);
        ebProductLayout = (LinearLayout) findViewById(R.id.eb_product_layout);
        // Cover corners are rounded by 3dp converted to pixels; this hierarchy replaces any from
        // the layout.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadius(DensityUtil.dip2px(getContext(), 3));
        GenericDraweeHierarchy cardViewDh = new GenericDraweeHierarchyBuilder(getResources())
                .build();
        cardViewDh.setRoundingParams(roundingParams);
        photoIv.setHierarchy(cardViewDh);
    }

    private void setupViews() {
        // Two lines by default; setDescSingleLine can change this later.
        descTv.setMaxLines(2);
        headerIv.setHierarchy(new HierarchyBuilder()
                .buildAvatarHierarchy(getResources()));
    }

    /**
     * Every target shares this view as its listener, and onClick tells them apart by view id.
     */
    private void setListeners() {
        followBtn.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        praiseFm = (FrameLayout) findViewById(R.id.praise_fm);
        praiseFm.setOnClickListener(this);
        findViewById(R.id.comment_btn).setOnClickListener(this);
        findViewById(R.id.more_btn).setOnClickListener(this);
        findViewById(R.id.comment_fl).setOnClickListener(this);
        findViewById(R.id.more_fl).setOnClickListener(this);
    }

    /**
     * 设置用户头像是否可点击
     */
    public void setCanSeeUserInfo(boolean isCanSee) {
        // A non-clickable view does not run its OnClickListener, so the header click stops opening
        // the profile.
        userInfoLayout.setClickable(isCanSee);
    }

    /**
     * 将请求返回的带#的字符转换为特殊颜色
     */
    public void setTopicClick(String values, TextView textView) {
        // Marks each #...# topic in the text as an orange, underline-free link to the topic
        // screen. For "hi #abc# x" the match starts at 3 with group "#abc#", so end is 3+5=8 and
        // the span covers the hashes too.
        SpannableString spannableString = new SpannableString(values);
        // Inside the character class, '#', '|' and '.' are literal, so a topic cannot contain any
        // of them.
        String regex = "#([^\\#|.]+)#";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(spannableString);
        // The link movement method is installed only when at least one topic exists; reset then
        // rewinds the matcher so the loop below sees the first match again.
        if (matcher.find()) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            matcher.reset();
        }
        while (matcher.find()) {
            int start = matcher.start(0);
            String topic = matcher.group(0);
            int end = start + topic.length();
            spannableString.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(getContext(), TopticDetailedActivity.class);
                    // The whole match, delimiters included, is passed as the topic name, with an
                    // empty id.
                    intent.putExtra("toptic", topic);
                    intent.putExtra("topticId", "");
                    getContext().startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#ff6826"));
                    ds.setUnderlineText(false);
                }

            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
    }

    /**
     * 一定要在调用此方法之后，再调用{@link #setLiveBean(LiveBean, boolean)}
     */
    public void setViewType(MediaType mediaType, LiveBean bean) {
        // Category 100 gets a wide 1.77 ratio, and everything else a square one; the ratio later
        // sizes the cover, whose height is WRAP_CONTENT for non-photos.
        this.liveBean = bean;
        if (liveBean.getCategory_id() == 100) {
            photoIv.setAspectRatio(1.77f);
        } else {
            photoIv.setAspectRatio(1.0f);
        }
        this.mediaType = mediaType;
        // Photos show no tag or play overlay; other types show both, then choose the tag icon from
        // showtype and pay status.
        if (mediaType == MediaType.PHOTO) {
            tagIv.setVisibility(View.GONE);
            videoIm.setVisibility(View.GONE);
        } else {
            tagIv.setVisibility(View.VISIBLE);
            videoIm.setVisibility(View.VISIBLE);
            if (liveBean == null || TextUtils.isEmpty(liveBean.getShowtype())) {
                // With no showtype the tag keeps whatever image it already had and both icons stay
                // visible.
                return;
            }
            // For live, showtype "0" picks the mic or live icon from livetype; for "1" and "3",
            // pay status 0 does the same, 1 gives the pay icon and 2 the paid icon. Any other
            // value leaves the image unchanged.
            if (mediaType == MediaType.LIVE) {
                if (liveBean.getShowtype().equals("0")) {
                    if (liveBean.getLivetype() == 1) {
                        tagIv.setImageResource(R.drawable.live_mike_icon);
                    } else {
                        tagIv.setImageResource(R.drawable.live_icon);
                    }
                } else if (liveBean.getShowtype().equals("1") || liveBean.getShowtype().equals("3")) {
                    if (liveBean.getPay_live_status() == 0) {
                        if (liveBean.getLivetype() == 1) {
                            tagIv.setImageResource(R.drawable.live_mike_icon);
                        } else {
                            tagIv.setImageResource(R.drawable.live_icon);
                        }
                    } else if (liveBean.getPay_live_status() == 1) {
                        tagIv.setImageResource(R.drawable.pay_live_big);
                    } else if (liveBean.getPay_live_status() == 2) {
                        tagIv.setImageResource(R.drawable.paid_live_big);
                    }
                }
                // Live entries never show the play overlay.
                videoIm.setVisibility(GONE);
            } else {
                // Videos use the same showtype and pay-status scheme with the video icons, and
                // keep the play overlay visible.
                if (liveBean.getShowtype().equals("0")) {
                    tagIv.setImageResource(R.drawable.icon_tag_video);
                } else if (liveBean.getShowtype().equals("1") || liveBean.getShowtype().equals("3")) {
                    if (liveBean.getPay_live_status() == 0) {
                        tagIv.setImageResource(R.drawable.icon_tag_video);
                    } else if (liveBean.getPay_live_status() == 1) {
                        tagIv.setImageResource(R.drawable.pay_video_big);
                    } else if (liveBean.getPay_live_status() == 2) {
                        tagIv.setImageResource(R.drawable.paid_video_big);
                    }
                }
                videoIm.setVisibility(VISIBLE);
            }
        }
    }

    public MediaType getViewType() {
        return mediaType;
    }

    /**
     * 必须在调用此方法之间调用{@link #setViewType(MediaType, LiveBean)}
     *
     * @param showFeatures 是否有浮层
     */
    public void setLiveBean(LiveBean bean, boolean showFeatures) {
        this.liveBean = bean;
        //加V
        if (bean.getPkLevelInfoBean() != null && !TextUtils.isEmpty(bean.getPkLevelInfoBean().getPkIcon())) {
            celebrityVip.setImageURI(Uri.parse(bean.getPkLevelInfoBean().getPkIcon()));
            celebrityVip.setVisibility(View.VISIBLE);
        } else {
            CelebrityViewUtil.hideBadge(celebrityVip, bean.getYtypevt());
        }

        // With an empty avatar, no new image is requested.
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            headerIv.setImageURI(Uri.parse(bean.getAvatar()));
        }

        // Cover is decoded at no more than 500x500 to limit memory.
        ResizeOptions resizeOptions = new ResizeOptions(500, 500);

        // Non-photo covers fill the width with height from the aspect ratio; photos use a fixed
        // 230dp square.
        if (this.mediaType != MediaType.PHOTO) {
            RelativeLayout.LayoutParams lp = (LayoutParams) photoIv.getLayoutParams();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.WRAP_CONTENT;
            photoIv.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = (LayoutParams) photoIv.getLayoutParams();
            lp.width = DensityUtil.dip2px(getContext(), 230);
            lp.height = DensityUtil.dip2px(getContext(), 230);
            photoIv.setLayoutParams(lp);
        }
        // Uses the B cover when present; a missing covers object or empty B falls back to a fixed
        // URL.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(bean.getCovers() != null && !TextUtils.isEmpty(bean.getCovers().getB()) ? bean.getCovers().getB() : "http://garvoza.tv"))
                .setResizeOptions(resizeOptions)
                .build();
        // Passing the old controller lets Fresco reuse it when the view is rebound.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(photoIv.getController())
                .setImageRequest(request)
                .build();
        photoIv.setController(controller);
        nameTv.setText(bean.getNickname());

        // Hidden on every bind; setFollowBtnVisible may show it afterwards.
        followBtn.setVisibility(GONE);

        // Live: both feature bars hidden, right label shows formatted online count, and the left
        // label shows the address or is hidden when there is none.
        if (mediaType == MediaType.LIVE) {
            featuresLayout.setVisibility(GONE);
            timeTvRight.setText(NumberFormatUtil.format(liveBean.getOnline()) + "热度");
            featuresLayoutBack.setVisibility(GONE);
            if (!TextUtils.isEmpty(liveBean.getAddress())) {
                timeTv.setVisibility(VISIBLE);
                timeTv.setText(liveBean.getAddress());
            } else {
                timeTv.setVisibility(View.GONE);
            }
        } else if (mediaType == MediaType.PHOTO) {
            // Photo: left label hidden, right label shows the formatted creation time;
            // featuresLayoutBack is left as it was.
            featuresLayout.setVisibility(VISIBLE);
            timeTv.setVisibility(View.GONE);
            timeTvRight.setText(TimeFormatUtil.format(bean.getCreatetime()));
            followBtn.setVisibility(View.GONE);
            timeTvRight.setVisibility(VISIBLE);
        } else {
            // Other types: showFeatures picks either the front or the back feature bar, the left
            // label shows the time and the right label the view count.
            if (showFeatures) {
                featuresLayout.setVisibility(VISIBLE);
                featuresLayoutBack.setVisibility(GONE);
            } else {
                featuresLayout.setVisibility(GONE);
                featuresLayoutBack.setVisibility(VISIBLE);
            }
            timeTv.setVisibility(VISIBLE);
            timeTv.setText(TimeFormatUtil.format(bean.getCreatetime()));
            timeTvRight.setText(NumberFormatUtil.format(liveBean.getViews()) + "观看");
        }

        // Only photos with a description show it and its divider; every other case hides the text.
        if (mediaType == MediaType.PHOTO && !TextUtils.isEmpty(bean.getDesc())) {
            descTv.setVisibility(VISIBLE);
            descLine.setVisibility(VISIBLE);
            descTv.setText(bean.getDesc());
        } else if (showFeatures && (mediaType == MediaType.VIDEO)
                && !TextUtils.isEmpty(bean.getDesc())) {
            descTv.setVisibility(GONE);
        } else {
            descTv.setVisibility(GONE);
            descLine.setVisibility(GONE);
        }
        // Live and video titles are shown with clickable topics through setTopicClick.
        if ((mediaType == MediaType.LIVE || mediaType == MediaType.VIDEO) &&
                !TextUtils.isEmpty(bean.getTitle())) {
            videoDescTv.setVisibility(VISIBLE);
            setTopicClick(bean.getTitle(), videoDescTv);
        } else {
            videoDescTv.setVisibility(GONE);
        }

        setPraise(bean.getPraise_count(), bean.isHas_praise());
        setComment(bean.getComment_count(), bean.isHas_comment());
        // Passes 0 when the item belongs to the signed-in member and 1 otherwise, matching the
        // owner test in onClick.
        setMoreButton(bean.getMemberid() == MemberBean.getInstance().getMemberid() ? 0 : 1);
    }

    /**
     * 设置描述单行显示
     */
    public void setDescSingleLine(int descLines) {
        descTv.setMaxLines(descLines);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnEditorListener(ItemEditorListener editorListener) {
        this.editorListener = editorListener;
    }

    public void setPraise(long count, boolean has) {
        // Front and back bars both get the value, since either may be the visible one.
        praiseTv.setText(NumberFormatUtil.format(count));
        praiseBack.setText(NumberFormatUtil.format(count));
        if (has) {
            praiseTv.setTextColor(Color.parseColor("#FF533B"));
            praiseBack.setTextColor(Color.parseColor("#FF533B"));
        } else {
            praiseTv.setTextColor(Color.parseColor("#888888"));
            praiseBack.setTextColor(Color.parseColor("#888888"));
        }
        // Selected state follows has-praised, presumably for state-list drawables.
        praiseTv.setSelected(has);
        praiseBack.setSelected(has);
    }

    public void setComment(int count, boolean has) {
        // Comment counts are shown unformatted, while praise counts go through NumberFormatUtil.
        commentTv.setText(String.valueOf(count));
        commentBack.setText(String.valueOf(count));
        commentTv.setSelected(has);
        commentBack.setSelected(has);
    }

    /**
     * 设置右下角按钮更多与分享
     */
    private void setMoreButton(int type) {
        // Type 0 gives the more label and icon; any other value gives the share label and icon.
        Drawable drawable = null;
        if (type == 0) {
            moreTv.setText("更多");
            drawable = getResources().getDrawable(R.drawable.icon_more_n);
        } else {
            moreTv.setText("分享");
            drawable = getResources().getDrawable(R.drawable.icon_share);
        }
        // 这一步必须要做,否则不会显示.
        if (drawable != null) {
            // setCompoundDrawables uses the drawable's bounds as they are, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            moreTv.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follow_btn:
                follow();
                break;
            case R.id.user_info_layout:
                openUserInfo();
                break;
            case R.id.comment_btn:
            case R.id.comment_fl:
                if (editorListener != null) {
                    editorListener.onOpen(position);
                }
                break;
            case R.id.more_btn:
                // 显示更多
                if (liveBean.getMemberid() == MemberBean.getInstance().getMemberid()) {
                    showMoreMenu();
                } else {
                    //分享
                    share();
                }
                break;
            case R.id.more_fl:
                share();
                break;
            case R.id.praise_fm:
                if (editorListener != null) {
                    // Window coordinates are shifted by fixed pixel offsets before being reported;
                    // a frame at (100, 900) is reported as (260, 616).
                    int[] location = new int[2];
                    praiseFm.getLocationInWindow(location);
                    int x = location[0];
                    int y = location[1];
                    editorListener.onPraise(position, x + 160, y - 284);
                }
                break;
        }
    }

    /**
     * 去看对方的个人信息
     */
    private void openUserInfo() {
        // Livetype 3 together with type 3 opens the mic-house page by scid; everything else opens
        // the member page.
        if (liveBean.getLivetype() == 3 && liveBean.getType() == 3) {
            Intent intent = new Intent(getContext(), MicHouseDetailInfoActivity.class);
            intent.putExtra("scid", liveBean.getMicHouseScid());
            getContext().startActivity(intent);
        } else {
            // A new MemberBean carries only id, avatar, nickname, follow state and level to the
            // profile screen.
            MemberBean temp = new MemberBean();
            temp.setMemberid(liveBean.getMemberid());
            temp.setAvatar(liveBean.getAvatar());
            temp.setNickname(liveBean.getNickname());
            temp.setIsfocus(liveBean.getIsfocus());
            temp.setLevel(liveBean.getLevel());
            Intent intent = new Intent(getContext(), MemberInfoActivity.class);
            intent.putExtra("bean", temp);
            getContext().startActivity(intent);
        }
    }

    /**
     * 显示操作菜单
     */
    private void showMoreMenu() {
        ActionSheetBuilder builder = new ActionSheetBuilder(getContext());
        // Type 1 items get an extra menu entry; the listener acts only on index 0 (share) and 1
        // (delete confirm).
        if (liveBean.getType() == 1) {
            builder.setItems("分享", "删除", "编辑");
        } else {
            builder.setItems("分享", "删除");
        }
        builder.setCancelText("取消");
        builder.setOnItemClickListener(new OnDialogItemClickListener() {
            @Override
            public void onItemClick(Dialog dialog, View clickView, int which) {
                // Dismissed before acting, so the share screen or the confirm dialog is not
                // stacked over the sheet.
                dialog.dismiss();
                switch (which) {
                    case 0:
                        share();
                        break;
                    case 1:
                        confirmDelete();
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Logs a share event, then opens the share screen with the bean; the type extra is 1 for type
     * 1 items and 2 for all others.
     */
    private void share() {
        UmengUtil.reportToUmengByType(getContext(), "profile_share", "profile_share");
        if (liveBean.getType() == 1) {
            Intent intent = new Intent(getContext(),
                    ShareDialogActivity.class);
            intent.putExtra("bean", liveBean);
            intent.putExtra("type", 1);
            getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(),
                    ShareDialogActivity.class);
            intent.putExtra("bean", liveBean);
            intent.putExtra("type", 2);
            getContext().startActivity(intent);
        }
    }

    private void confirmDelete() {
        // Type 1 items get the photo wording, all others the video wording.
        String message = "";
        if (liveBean.getType() == 1) {
            message = "您确定要删除此照片吗？";
        } else {
            message = "您确定要删除这段视频吗？";
        }
        new AlertDialog.Builder(getContext()).setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same type test as the message: type 1 deletes a picture, anything
                        // else a video.
                        if (liveBean.getType() != 1) {
                            deleteVideo();
                        } else {
                            deletePhoto();
                        }
                    }
                })
                .setNegativeButton("取消", null).setCancelable(true).show();
    }

    private void deleteVideo() {
        // The progress overlay stays until the request finishes. On success the owner is told to
        // remove this position; on failure the server message is shown in a toast.
        final ProgressHud2 hud = ProgressHud2.create(getContext());
        hud.showMessage("删除中...");
        String scid = liveBean.getScid();
        new DeleteLiveVideoRequest() {
            @Override
            public void onFinish(boolean success, String message, LiveBean result) {
                hud.dismiss();
                if (success) {
                    if (editorListener != null) {
                        editorListener.onDelete(position);
                    }
                } else {
                    ToastUtil.show(getContext(), message);
                }
            }
        }.deleteLiveVideo(scid);
    }

    /**
     * Same flow as deleteVideo, but through the picture delete request, still keyed by scid.
     */
    private void deletePhoto() {
        final ProgressHud2 hud = ProgressHud2.create(getContext());
        hud.showMessage("删除中...");
        new DeletePictureRequest() {
            @Override
            public void onFinish(boolean success, String message, Object result) {
                hud.dismiss();
                if (success) {
                    if (editorListener != null) {
                        editorListener.onDelete(position);
                    }
                } else {
                    ToastUtil.show(getContext(), message);
                }
            }
        }.deletePicture(liveBean.getScid());
    }

    /**
     * On success the follow button is animated away and the right label restored. A
     * FollowEventBean is then posted with the member id and the focus value from focusMap for that
     * id, so other subscribers can update. On failure the message is shown.
     */
    private void follow() {
        new FollowFriendsRequest() {
            @Override
            public void onFinish(boolean success, String message,
                                 Map<Long, Integer> focusMap) {
                if (success) {
                    ViewHelper.hideWithAnimation(followBtn);
                    FollowBean bean = new FollowBean();
                    bean.setMemberid(liveBean.getMemberid());
                    bean.setIsfocus(liveBean.getIsfocus());
                    bean.setNickname(liveBean.getNickname());
                    bean.setAvatar(liveBean.getAvatar());
                    bean.setDesc(liveBean.getDesc());
                    timeTvRight.setVisibility(VISIBLE);
                    FollowEventBean eventBean = new FollowEventBean();
                    eventBean.setMember(bean.getMemberid());
                    eventBean.setFocus(focusMap.get(liveBean.getMemberid()));
                    EventBus.getDefault().post(eventBean);
                } else {
                    ToastUtil.show(getContext(), message);
                }
            }
        }.followFriends(liveBean.getMemberid());
    }

    /**
     * 根据关注状态，显示"关注"按钮
     */
    public void setFollowBtnVisible() {
        // Does nothing before any bean has been set.
        if (liveBean == null) {
            return;
        }
        // Focus state 0 or 3 on someone else's item replaces the right label with the follow
        // button; your own items and other states show the label.
        if ((liveBean.getIsfocus() == 0
                || liveBean.getIsfocus() == 3)
                && liveBean.getMemberid() != MemberBean.getInstance().getMemberid()) {
            timeTvRight.setVisibility(GONE);
            followBtn.setVisibility(View.VISIBLE);
        } else {
            followBtn.setVisibility(View.GONE);
            timeTvRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置用户信息块是否可点击 true:可点击，可以进入该用户的详情页 false:不可点击
     */
    public void setHeaderClickable(boolean clickable) {
        // Only swaps the background; whether the header actually opens the profile is governed by
        // setCanSeeUserInfo.
        if (clickable) {
            userInfoLayout.setBackgroundResource(R.drawable.item_white);
        } else {
            userInfoLayout.setBackgroundResource(R.color.white);
        }
    }


    /**
     * Implemented by the list owner; each callback receives the position given to setPosition.
     */
    public interface ItemEditorListener {
        void onPraise(int position, int x, int y);

        void onOpen(int position);

        void onDelete(int position);
    }

}
