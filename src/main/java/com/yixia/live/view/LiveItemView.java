/*
 * Shows one feed item (a live stream, video, photo or paid course) in an inflated layout and
 * handles taps on it. The caller sets the media type with setViewType, then fills the views from a
 * LiveBean with setLiveBean or setPayedLiveBean, or from a PayLiveCourseInfo with
 * setPayLiveCourseInfo. The LiveBean fill methods branch on the stored viewType, so the type must
 * be set first. The view keeps a position and an ItemActionListener, and reports comment, praise,
 * description and delete outcomes back with that position. Share, member, topic and course pages
 * open as activities; delete, edit and follow go through request objects whose onFinish callbacks
 * update views, show a toast or post an event.
 */
package com.yixia.live.view;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yixia.base.image.HierarchyBuilder;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.activity.MemberInfoActivity;
import com.yixia.live.activity.ShareDialogActivity;
import com.yixia.live.activity.TopticDetailedActivity;
import com.yixia.live.api.member.FollowFriendsRequest;
import com.yixia.live.api.picture.DeletePictureRequest;
import com.yixia.live.api.picture.EditPictureRequest;
import com.yixia.live.api.video.DeleteLiveVideoRequest;
import com.yixia.live.bean.FollowBean;
import com.yixia.live.bean.PayLiveCourseInfo;
import com.yixia.live.model.MediaType;
import com.yixia.live.utils.ViewHelper;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.zprogresshud.ProgressHud2;

import java.util.Locale;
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
import tv.garvoza.play.activity.CoursePackageH5Activity;
import tv.garvoza.play.util.CelebrityViewUtil;
import tv.garvoza.play.util.DateFormatUtil;
import tv.garvoza.play.util.TimeFormatUtil;

public class LiveItemView extends RelativeLayout implements View.OnClickListener {

    /**
     * Callbacks to the owner of the item, usually a list. Each one carries the position last given
     * to setPosition, so the owner can find the matching data entry.
     */
    public interface ItemActionListener {

        void onDeleted(int position);

        void onDescChanged(LiveBean liveBean, int position);

        void onComment(int position);

        /**
         * Receives the praise area's window position shifted by fixed offsets (see onClick), not
         * the raw tap point.
         */
        void onPariseNum(int position, int x, int y);

    }

    private SimpleDraweeView headerIv;
    private TextView nameTv;
    private TextView timeTv;
    private TextView timeTvRight;
    private ImageButton followBtn;
    private SimpleDraweeView photoIv;
    private TextView videoDescTv;
    private View featuresLayout;
    private View featuresLayoutBack;
    private ImageView tagIv;
    private ImageView videoIm;
    private TextView descTv;
    private View descLine;

    private TextView praiseTv;
    private TextView praiseBack;
    private TextView commentTv;
    private TextView commentBack;
    private TextView moreTv;
    private View userInfoLayout;
    private FrameLayout praiseLayout;

    /**
     * Written only by setViewType, and only when the bean there has a non-empty showtype.
     * Otherwise it keeps its previous value, which may be null.
     */
    private MediaType viewType;
    /**
     * The bean behind every click action. It is set by setViewType and the fill methods but not by
     * setPayLiveCourseInfo, so actions that read it need an earlier call to one of those.
     */
    private LiveBean liveBean;
    /**
     * Read each time a callback fires, not captured when a request starts, so a later setPosition
     * changes what a pending delete reports.
     */
    private int position;
    private ItemActionListener editorListener;
    private ImageView celebrityVip;

    /**
     * All three constructors go through init, so code-built and XML-inflated items get the same
     * layout and listeners.
     */
    public LiveItemView(Context context) {
        super(context);
        init(context);
    }

    public LiveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * findViews must run before setupImages and setListeners, because those two use the fields it
     * assigns.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_item_photo, this);
        findViews();
        setupImages();
        setListeners();
    }

    private void findViews() {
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
        celebrityVip = (ImageView) findViewById(R.id.celebrity_vip);
    }

    /**
     * With an aspect ratio of width over height equal to 1.77, a photo 360 px wide is laid out
     * about 203 px tall.
     */
    private void setupImages() {
        descTv.setMaxLines(2);
        photoIv.setAspectRatio(1.77f);
        photoIv.setHierarchy(new HierarchyBuilder().createPhotoHierarchy(getResources()));
        headerIv.setHierarchy(new HierarchyBuilder().createAvatarHierarchy(getResources()));
    }

    /**
     * praiseLayout is looked up here rather than in findViews, so it is null until this runs. The
     * comment and more buttons each have two click targets (a button and a frame) that onClick
     * routes separately.
     */
    private void setListeners() {
        followBtn.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);

        praiseLayout = (FrameLayout) findViewById(R.id.praise_fm);
        praiseLayout.setOnClickListener(this);
        findViewById(R.id.comment_btn).setOnClickListener(this);
        findViewById(R.id.more_btn).setOnClickListener(this);

        findViewById(R.id.comment_fl).setOnClickListener(this);
        findViewById(R.id.more_fl).setOnClickListener(this);
    }

    /**
     * Turning clickability off after setListeners has attached the click listener stops taps on
     * the header area from opening the member page.
     */
    public void setCanSeeUserInfo(boolean canSee) {
        userInfoLayout.setClickable(canSee);
    }

    /**
     * Turns every "#...#" run in the text into an orange clickable span without underline that
     * opens the topic page. Example: for "hi #cats# ok" the span covers "#cats#" (start 3, end 9),
     * and that full string, hashes included, goes out as the "toptic" extra.
     */
    public void setTopicClick(final String topic, TextView text) {
        SpannableString spannableString = new SpannableString(topic);
        // The character class excludes '#', '|' and '.', so "#a.b#" gives no match, and "#a##b#"
        // gives two matches, "#a#" and "#b#".
        Matcher matcher = Pattern.compile("#([^\\#|.]+)#").matcher(spannableString);
        // The first find only decides whether the TextView needs LinkMovementMethod so the spans
        // get taps. The reset that follows is needed because the loop below would otherwise start
        // after the first match and skip it.
        if (matcher.find()) {
            text.setMovementMethod(LinkMovementMethod.getInstance());
            matcher.reset();
        }
        while (matcher.find()) {
            final String find = matcher.group(0);
            int start = matcher.start(0);
            // Equal to matcher.end(0), since group 0 is exactly the matched range.
            int end = start + find.length();
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View arg0) {
                    String TITLE = "toptic";
                    Intent intent = new Intent(getContext(), TopticDetailedActivity.class);
                    intent.putExtra(TITLE, find);
                    String TopticID = "topticId";
                    // The topic id extra is always empty, so the topic page is told only the
                    // matched text.
                    intent.putExtra(TopticID, "");
                    getContext().startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#ff6826"));
                    ds.setUnderlineText(false);
                }
            };

            spannableString.setSpan(clickSpan, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        text.setText(spannableString);
    }

    /**
     * Stores the bean, even a null one, and chooses the corner tag icon. For PHOTO both the tag
     * and the play icon are hidden. For LIVE the tag depends on showtype and pay status and the
     * play icon is hidden. Any other type shows the video tag and the play icon. If the bean is
     * null or its showtype is empty, viewType and the icons are left as they were.
     */
    public void setViewType(MediaType viewType, LiveBean liveBean) {
        this.liveBean = liveBean;
        if (liveBean != null && !TextUtils.isEmpty(liveBean.getShowtype())) {
            this.viewType = viewType;
            if (viewType == MediaType.PHOTO) {
                tagIv.setVisibility(View.GONE);
                videoIm.setVisibility(View.GONE);
            } else {
                tagIv.setVisibility(View.VISIBLE);
                videoIm.setVisibility(View.VISIBLE);
                if (viewType == MediaType.LIVE) {
                    // Showtype "0" skips the pay status check. Showtypes "1" and "3" select by
                    // pay_live_status 0, 1 or 2. Any other showtype, or another pay status, sets
                    // no image, so the tag keeps whatever image a previous bean gave it.
                    if (this.liveBean.getShowtype().equals("0")) {
                        // Livetype 1 picks the mike icon over the plain live icon, in both the
                        // showtype "0" and the pay status 0 branches.
                        if (this.liveBean.getLivetype() == 1) {
                            tagIv.setImageResource(R.drawable.live_mike_icon);
                        } else {
                            tagIv.setImageResource(R.drawable.live_icon);
                        }
                    } else if (this.liveBean.getShowtype().equals("1") || this.liveBean.getShowtype().equals("3")) {
                        if (this.liveBean.getPay_live_status() == 0) {
                            if (this.liveBean.getLivetype() == 1) {
                                tagIv.setImageResource(R.drawable.live_mike_icon);
                            } else {
                                tagIv.setImageResource(R.drawable.live_icon);
                            }
                        } else if (this.liveBean.getPay_live_status() == 1) {
                            tagIv.setImageResource(R.drawable.pay_live_big);
                        } else if (this.liveBean.getPay_live_status() == 2) {
                            tagIv.setImageResource(R.drawable.paid_live_big);
                        }
                    }
                    videoIm.setVisibility(View.GONE);
                } else {
                    // Same showtype and pay status table as the LIVE branch, but with video icons
                    // and no livetype split.
                    if (this.liveBean.getShowtype().equals("0")) {
                        tagIv.setImageResource(R.drawable.icon_tag_video);
                    } else if (this.liveBean.getShowtype().equals("1") || this.liveBean.getShowtype().equals("3")) {
                        if (this.liveBean.getPay_live_status() == 0) {
                            tagIv.setImageResource(R.drawable.icon_tag_video);
                        } else if (this.liveBean.getPay_live_status() == 1) {
                            tagIv.setImageResource(R.drawable.pay_video_big);
                        } else if (this.liveBean.getPay_live_status() == 2) {
                            tagIv.setImageResource(R.drawable.paid_video_big);
                        }
                    }
                    videoIm.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public MediaType getViewType() {
        return viewType;
    }

    /**
     * Fills the item from a LiveBean, which must be non-null because its fields are read directly.
     * The header, cover and name are shared across types; the time rows, feature bars, description
     * and title are chosen by the stored viewType, so setViewType must come first. It ends by
     * refreshing the praise, comment and more controls.
     */
    public void setLiveBean(LiveBean liveBean, boolean isTheme) {
        this.liveBean = liveBean;
        CelebrityViewUtil.hideBadge(celebrityVip,liveBean.getYtypevt());
        if (!TextUtils.isEmpty(liveBean.getAvatar())) {
            headerIv.setImageURI(Uri.parse(liveBean.getAvatar()));
        }
        // The cover is decoded at 500x500 resize options, and falls back to a fixed URL when
        // covers is null or its B field is empty.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(liveBean.getCovers() != null && !TextUtils.isEmpty(liveBean.getCovers().getB()) ? liveBean.getCovers().getB() : "http://placeholder.example"))
                .setResizeOptions(new ResizeOptions(500, 500))
                .build();
        // Passing the old controller lets Fresco reuse it when the view is recycled, instead of
        // allocating a new one for each bind.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(photoIv.getController())
                .setImageRequest(request)
                .build();
        photoIv.setController(controller);
        nameTv.setText(liveBean.getNickname());
        // The follow button always starts hidden. setFollowBtnVisible, called after this method,
        // decides whether to show it.
        followBtn.setVisibility(View.GONE);
        if (viewType == MediaType.LIVE) {
            featuresLayout.setVisibility(View.GONE);
            // For LIVE the right-hand label shows the formatted online count with a people suffix,
            // and the left label shows the address, or is hidden when the address is empty.
            timeTvRight.setText(NumberFormatUtil.formatCount(this.liveBean.getOnline()) + "人");
            featuresLayoutBack.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(this.liveBean.getAddress())){
                timeTv.setVisibility(View.VISIBLE);
                timeTv.setText(this.liveBean.getAddress());
            }else {
                timeTv.setVisibility(View.GONE);
            }
        } else if (viewType == MediaType.PHOTO) {
            featuresLayout.setVisibility(View.VISIBLE);
            timeTv.setVisibility(View.GONE);
            timeTvRight.setText(TimeFormatUtil.format(liveBean.getCreatetime()));
            followBtn.setVisibility(View.GONE);
            timeTvRight.setVisibility(View.VISIBLE);
        } else {
            if (isTheme) {
                featuresLayout.setVisibility(View.VISIBLE);
                featuresLayoutBack.setVisibility(View.GONE);
            } else {
                featuresLayout.setVisibility(View.GONE);
                featuresLayoutBack.setVisibility(View.VISIBLE);
            }
            timeTv.setVisibility(View.VISIBLE);
            timeTv.setText(TimeFormatUtil.format(liveBean.getCreatetime()));
            timeTvRight.setText(NumberFormatUtil.formatCount(this.liveBean.getViews()) + "观看");
        }
        if (viewType == MediaType.PHOTO && !TextUtils.isEmpty(liveBean.getDesc())) {
            descTv.setVisibility(View.VISIBLE);
            descLine.setVisibility(View.VISIBLE);
            descTv.setText(liveBean.getDesc());
        } else if (isTheme && viewType == MediaType.VIDEO && !TextUtils.isEmpty(liveBean.getDesc())) {
            descTv.setVisibility(View.GONE);
        } else {
            descTv.setVisibility(View.GONE);
            descLine.setVisibility(View.GONE);
        }

        if ((viewType == MediaType.LIVE || viewType == MediaType.VIDEO)
                && !TextUtils.isEmpty(liveBean.getTitle())) {
            videoDescTv.setVisibility(View.VISIBLE);
            setTopicClick(liveBean.getTitle(), videoDescTv);
        } else {
            videoDescTv.setVisibility(View.GONE);
        }

        setPraise(liveBean.getPraise_count(), liveBean.isHas_praise());
        setComment(liveBean.getComment_count(), liveBean.isHas_comment());
        // Passes 0 when the item belongs to the signed-in member, which shows "More" with its
        // icon. Any other owner gets "Share".
        setMoreButton(liveBean.getMemberid() == MemberBean.getInstance().getMemberid() ? 0 : 1);
    }

    /**
     * The same layout as setLiveBean, with two differences: the cover request has no resize
     * options, and for paid items the right label shows a purchase count. getShowtype is called
     * without a null check, so the bean's showtype must be non-null for LIVE and video items.
     */
    public void setPayedLiveBean(LiveBean liveBean, boolean isTheme) {
        this.liveBean = liveBean;
        CelebrityViewUtil.hideBadge(celebrityVip, liveBean.getYtypevt());
        if (!TextUtils.isEmpty(liveBean.getAvatar())) {
            headerIv.setImageURI(Uri.parse(liveBean.getAvatar()));
        }
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(liveBean.getCovers() != null && !TextUtils.isEmpty(liveBean.getCovers().getB()) ? liveBean.getCovers().getB() : "http://placeholder.example"))
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(photoIv.getController())
                .setImageRequest(request)
                .build();
        photoIv.setController(controller);
        nameTv.setText(liveBean.getNickname());
        followBtn.setVisibility(View.GONE);
        if (viewType == MediaType.LIVE) {
            featuresLayout.setVisibility(View.GONE);
            // Showtype "1" or "3" with pay status 1 or 2 shows sell_num followed by a bought
            // suffix. Showtype "1" or "3" with pay status 0 writes nothing, so the label keeps its
            // earlier text.
            if (this.liveBean.getShowtype().equals("1") || this.liveBean.getShowtype().equals("3")) {
                if (this.liveBean.getPay_live_status() == 1 || this.liveBean.getPay_live_status() == 2) {
                    timeTvRight.setText(this.liveBean.getSell_num() + "人已购买");
                }
            } else {
                timeTvRight.setText(NumberFormatUtil.formatCount(this.liveBean.getOnline()) + "人");
            }
            featuresLayoutBack.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(this.liveBean.getAddress())){
                timeTv.setVisibility(View.VISIBLE);
                timeTv.setText(this.liveBean.getAddress());
            }else {
                timeTv.setVisibility(View.GONE);
            }
        } else if (viewType == MediaType.PHOTO) {
            featuresLayout.setVisibility(View.VISIBLE);
            timeTv.setVisibility(View.GONE);
            timeTvRight.setText(TimeFormatUtil.format(liveBean.getCreatetime()));
            followBtn.setVisibility(View.GONE);
            timeTvRight.setVisibility(View.VISIBLE);
        } else {
            if (isTheme) {
                featuresLayout.setVisibility(View.VISIBLE);
                featuresLayoutBack.setVisibility(View.GONE);
            } else {
                featuresLayout.setVisibility(View.GONE);
                featuresLayoutBack.setVisibility(View.VISIBLE);
            }
            timeTv.setVisibility(View.VISIBLE);
            timeTv.setText(TimeFormatUtil.format(liveBean.getCreatetime()));
            // The same purchase-count rule as in the LIVE branch, with the view count as the
            // fallback for other showtypes.
            if (this.liveBean.getShowtype().equals("1") || this.liveBean.getShowtype().equals("3")) {
                if (this.liveBean.getPay_live_status() == 1 || this.liveBean.getPay_live_status() == 2) {
                    timeTvRight.setText(this.liveBean.getSell_num() + "人已购买");
                }
            } else {
                timeTvRight.setText(NumberFormatUtil.formatCount(this.liveBean.getViews()) + "观看");
            }
        }
        if (viewType == MediaType.PHOTO && !TextUtils.isEmpty(liveBean.getDesc())) {
            descTv.setVisibility(View.VISIBLE);
            descLine.setVisibility(View.VISIBLE);
            descTv.setText(liveBean.getDesc());
        } else if (isTheme && viewType == MediaType.VIDEO && !TextUtils.isEmpty(liveBean.getDesc())) {
            descTv.setVisibility(View.GONE);
        } else {
            descTv.setVisibility(View.GONE);
            descLine.setVisibility(View.GONE);
        }

        if ((viewType == MediaType.LIVE || viewType == MediaType.VIDEO)
                && !TextUtils.isEmpty(liveBean.getTitle())) {
            videoDescTv.setVisibility(View.VISIBLE);
            setTopicClick(liveBean.getTitle(), videoDescTv);
        } else {
            videoDescTv.setVisibility(View.GONE);
        }

        setPraise(liveBean.getPraise_count(), liveBean.isHas_praise());
        setComment(liveBean.getComment_count(), liveBean.isHas_comment());
        setMoreButton(liveBean.getMemberid() == MemberBean.getInstance().getMemberid() ? 0 : 1);
    }

    /**
     * Turns the item into a paid-course card: it hides the feature bar and description and shows
     * the course title, buyer count, coin price and course start time. Unlike the LiveBean fill
     * methods, it does not set liveBean or viewType.
     */
    public void setPayLiveCourseInfo(final PayLiveCourseInfo info,String member){


        featuresLayout.setVisibility(View.GONE);
        descTv.setVisibility(View.GONE);
        findViewById(R.id.desc_line).setVisibility(View.GONE);
        findViewById(R.id.rl_course_info).setVisibility(View.VISIBLE);

        TextView course_title = (TextView) findViewById(R.id.tv_course_title);
        TextView buy_number = (TextView) findViewById(R.id.tv_buy_number);
        TextView course_price = (TextView) findViewById(R.id.tv_course_price);

        course_title.setText(info.getTitle());
        // Locale.CHINA fixes digit formatting whatever the device locale is, for example 12
        // becomes "12人购买".
        buy_number.setText(String.format(Locale.CHINA, "%d人购买", info.getBuyNumber()));
        course_price.setText(String.format(Locale.CHINA, "%s金币", NumberFormatUtil.formatCount(info.getPrice())));
        // Buy status 1 shows the purchased course tag. Any other value shows the for-sale tag.
        tagIv.setImageResource(info.getBuyStatus() == 1 ? R.drawable.paid_course_big : R.drawable.pay_course_big);
        nameTv.setText(info.getNickName());
        // The avatar is parsed without the empty check that the LiveBean fill methods apply.
        headerIv.setImageURI(Uri.parse(info.getAvatar()));

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(info.getCoverBean() != null && !TextUtils.isEmpty(info.getCoverBean().getB()) ?info.getCoverBean().getB(): "http://placeholder.example"))
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(photoIv.getController())
                .setImageRequest(request)
                .build();
        photoIv.setController(controller);

        // The start time is converted to a Long and shown as month-day hour:minute.
        timeTv.setText(DateFormatUtil.formatTime(Long.valueOf(info.getStartTime()), "MM-dd HH:mm"));
        timeTvRight.setText("查看更多课程 >");
        // These two listeners cast the context to Activity, so this card must be hosted in an
        // Activity context. They stay attached to the views after later binds.
        timeTvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CoursePackageH5Activity.start((Activity)getContext(),"", info.getMoreUrl());
            }
        });

        findViewById(R.id.photo_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                CoursePackageH5Activity.start((Activity)getContext(),"", info.getTargetUrl());
            }
        });

        // Removing the listener stops the header area from opening a member page, which would
        // otherwise read a liveBean this method never sets.
        userInfoLayout.setOnClickListener(null);
    }

    public void setDescSingleLine(int line) {
        descTv.setMaxLines(line);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnEditorListener(ItemActionListener editorListener) {
        this.editorListener = editorListener;
    }

    public void setHideFollowButton(boolean mIsHide) {

    }


    /**
     * Writes the same formatted count and state to both praise labels, one for each feature bar,
     * so whichever bar is visible stays in sync. A praised item gets a red text color and the
     * selected state; otherwise the text is grey.
     */
    public void setPraise(long praise, boolean has) {
        praiseTv.setText(NumberFormatUtil.formatCount(praise));
        praiseBack.setText(NumberFormatUtil.formatCount(praise));
        if (has) {
            praiseTv.setTextColor(Color.parseColor("#FF533B"));
            praiseBack.setTextColor(Color.parseColor("#FF533B"));
        } else {
            praiseTv.setTextColor(Color.parseColor("#888888"));
            praiseBack.setTextColor(Color.parseColor("#888888"));
        }
        praiseTv.setSelected(has);
        praiseBack.setSelected(has);
    }

    /**
     * Unlike praise, the comment count is shown as a raw integer with no count formatting.
     */
    public void setComment(int comment, boolean has) {
        commentTv.setText(String.valueOf(comment));
        commentBack.setText(String.valueOf(comment));
        commentTv.setSelected(has);
        commentBack.setSelected(has);
    }

    /**
     * 0 means the item belongs to the current member. Bounds are set from the drawable's minimum
     * size because setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing
     * without bounds.
     */
    private void setMoreButton(int is_shared) {
        Drawable drawable;
        if (is_shared == 0) {
            moreTv.setText("更多");
            drawable = getResources().getDrawable(R.drawable.icon_more_n);
        } else {
            moreTv.setText("分享");
            drawable = getResources().getDrawable(R.drawable.icon_share);
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            moreTv.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follow_btn:
                followUser();
                break;
            case R.id.user_info_layout:
                openMemberInfo();
                break;
            // comment_fl and comment_btn both report onComment. Nothing happens without a
            // listener.
            case R.id.comment_fl:
                if (editorListener != null) {
                    editorListener.onComment(position);
                }
                break;
            // more_fl always shares, while more_btn opens the owner menu for the member's own
            // items.
            case R.id.more_fl:
                share();
                break;
            case R.id.praise_fm:
                if (editorListener != null) {
                    int[] location = new int[2];
                    praiseLayout.getLocationInWindow(location);
                    int x = location[0];
                    int y = location[1];
                    // Fixed offsets are added to the window position. For example, a praise area
                    // at (100, 900) reports (260, 616).
                    editorListener.onPariseNum(position, x + 160, y - 284);
                }
                break;
            case R.id.comment_btn:
                if (editorListener != null) {
                    editorListener.onComment(position);
                }
                break;
            case R.id.more_btn:
                if (liveBean.getMemberid() == MemberBean.getInstance().getMemberid()) {
                    showMoreMenu();
                } else {
                    share();
                }

                break;
        }
    }

    /**
     * Builds a fresh MemberBean from the item's owner fields instead of using the signed-in member
     * singleton, and passes it to the member page.
     */
    private void openMemberInfo() {
        MemberBean member = new MemberBean();
        member.setMemberid(liveBean.getMemberid());
        member.setAvatar(liveBean.getAvatar());
        member.setNickname(liveBean.getNickname());
        member.setIsfocus(liveBean.getIsfocus());
        Intent intent = new Intent(getContext(), MemberInfoActivity.class);
        intent.putExtra("bean", member);
        getContext().startActivity(intent);
    }

    /**
     * Type 1 items get a third "edit" entry, so index 2 can only arrive for them. The dialog is
     * dismissed before the chosen action runs, so a delete confirmation or edit dialog does not
     * open on top of the sheet.
     */
    private void showMoreMenu() {
        ActionSheetBuilder menu = new ActionSheetBuilder(getContext());
        if (liveBean.getType() == 1) {
            menu.setItems("分享", "删除", "编辑");
        } else {
            menu.setItems("分享", "删除");
        }
        menu.setCancelText("取消");
        menu.setOnItemClickListener(new OnDialogItemClickListener() {
            @Override
            public void onItemClick(Dialog dialog, View view, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        share();
                        break;
                    case 1:
                        confirmDelete();
                        break;
                    case 2:
                        editDesc();
                        break;
                }
            }
        });
        menu.build().show();
    }


    /**
     * Reports a share analytics event first, then opens the share screen with the bean and a type
     * extra of 1 for type 1 items and 2 for all others.
     */
    private void share() {
        UmengUtil.reportToUmengByType(getContext(), "profile_share", "profile_share");
        if (liveBean.getType() == 1) {
            Intent intent = new Intent(getContext(), ShareDialogActivity.class);
            intent.putExtra("bean", liveBean);
            intent.putExtra("type", 1);
            getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), ShareDialogActivity.class);
            intent.putExtra("bean", liveBean);
            intent.putExtra("type", 2);
            getContext().startActivity(intent);
        }
    }

    /**
     * On confirm, the bean and the description views are updated and the listener is told before
     * the server request is sent. A failed request only shows a toast and does not roll back the
     * local text.
     */
    private void editDesc() {
        EditTextDialog dialog = new EditTextDialog(getContext());
        dialog.setContent("简介", 140, liveBean.getDesc(), "请描述一下这张照片");
        dialog.setOnConfirmListener(new EditTextDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String desc) {
                liveBean.setDesc(desc);
                if (TextUtils.isEmpty(desc)) {
                    descTv.setVisibility(View.GONE);
                    descLine.setVisibility(View.GONE);
                } else {
                    descTv.setVisibility(View.VISIBLE);
                    descLine.setVisibility(View.VISIBLE);
                    descTv.setText(desc);
                }
                if (editorListener != null) {
                    editorListener.onDescChanged(liveBean, position);
                }
                updateDesc(desc);
            }
        });
        dialog.show();
    }

    /**
     * Builds the question from the type, with type 1 as a photo and any other as a video, and only
     * the positive button starts a delete, which goes to the matching request.
     */
    private void confirmDelete() {
        String msg = "您确定要删除" + (liveBean.getType() == 1 ? "此照片" : "这段视频") + "吗？";
        new AlertDialog.Builder(getContext())
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (liveBean.getType() == 1) {
                            deletePhoto();
                        } else {
                            deleteLive();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .setCancelable(true)
                .show();
    }

    /**
     * Shows a blocking progress HUD and deletes by scid. The callback always dismisses the HUD; on
     * success it reports onDeleted with the current position, and on failure it shows the server
     * message.
     */
    private void deleteLive() {
        final ProgressHud2 hud = ProgressHud2.getInstance(getContext());
        hud.showWithText("删除中...");
        new DeleteLiveVideoRequest() {
            @Override
            public void onFinish(boolean succefull, String tipMsg, LiveBean object) {
                LiveBean liveBean = (LiveBean) object;
                handleResult(succefull, tipMsg, liveBean);

            }

            public void handleResult(boolean succefull, String tipMsg, LiveBean liveBean) {
                hud.dismiss();
                if (succefull) {
                    if (editorListener != null) {
                        editorListener.onDeleted(position);
                    }
                } else {
                    ToastUtil.show(getContext(), tipMsg);
                }
            }
        }.deleteLiveVideo(liveBean.getScid());
    }

    /**
     * Same flow as deleteLive, but through the picture delete request.
     */
    private void deletePhoto() {
        final ProgressHud2 hud = ProgressHud2.getInstance(getContext());
        hud.showWithText("删除中...");
        new DeletePictureRequest() {
            @Override
            public void onFinish(boolean succefull, String tipMsg, Object object) {
                hud.dismiss();
                if (succefull) {
                    if (editorListener != null) {
                        editorListener.onDeleted(position);
                    }
                } else {
                    ToastUtil.show(getContext(), tipMsg);
                }
            }
        }.deletePicture(liveBean.getScid());
    }

    /**
     * Fire-and-forget save of the new description keyed by scid. Only failure is shown, as a
     * toast.
     */
    private void updateDesc(String desc) {
        new EditPictureRequest() {
            @Override
            public void onFinish(boolean succefull, String tipMsg, LiveBean object) {
                LiveBean liveBean = (LiveBean) object;
                handleResult(succefull, tipMsg, liveBean);
            }

            public void handleResult(boolean succefull, String tipMsg, LiveBean liveBean) {
                if (!succefull) {
                    ToastUtil.show(getContext(), tipMsg);
                }
            }
        }.editPicture(liveBean.getScid(), desc);
    }

    /**
     * Follows the item's owner. On success it animates the follow button away, shows the right
     * label again and posts a FollowEventBean with the owner id and the focus value the response
     * map holds for that id, so other screens can update. Failure shows a toast.
     */
    private void followUser() {
        new FollowFriendsRequest() {
            @Override
            public void onFinish(boolean succefull, String tipMsg, Map<Long, Integer> object) {
                Map<Long, Integer> maps = (Map<Long, Integer>) object;
                handleResult(succefull, tipMsg, maps);
            }

            public void handleResult(boolean succefull, String tipMsg, Map<Long, Integer> maps) {
                if (succefull) {
                    ViewHelper.hideWithAnimation(followBtn);
                    FollowBean bean = new FollowBean();
                    bean.setMemberid(liveBean.getMemberid());
                    bean.setIsfocus(liveBean.getIsfocus());
                    bean.setNickname(liveBean.getNickname());
                    bean.setAvatar(liveBean.getAvatar());
                    bean.setDesc(liveBean.getDesc());
                    timeTvRight.setVisibility(View.VISIBLE);
                    FollowEventBean eventbean = new FollowEventBean();
                    eventbean.setMember(bean.getMemberid());
                    eventbean.setFocus(maps.get(liveBean.getMemberid()));
                    EventBus.getDefault().post(eventbean);

                } else {
                    ToastUtil.show(getContext(), tipMsg);
                }
            }
        }.followFriends(liveBean.getMemberid());
    }

    /**
     * Must run after setLiveBean, which always hides the follow button. It shows the button in
     * place of the right label only when isfocus is 0 or 3 and the owner is not the signed-in
     * member. It does nothing when no bean has been set.
     */
    public void setFollowBtnVisible(){
        if (null != liveBean) {
            if((liveBean.getIsfocus() == 0 || liveBean.getIsfocus() == 3 )
                    && liveBean.getMemberid() != MemberBean.getInstance().getMemberid()){
                timeTvRight.setVisibility(View.GONE);
                followBtn.setVisibility(View.VISIBLE);
            }else{
                followBtn.setVisibility(View.GONE);
                timeTvRight.setVisibility(View.VISIBLE);
            }
        }
    }

}
