/*
 * Shows a video's detail header: the uploader's avatar, name, category, play count, time,
 * description, like and follow controls, and up to four tiles from a related video list. bindVideo
 * copies a VideoBean into the views, and setListData fills the tiles. Like, unlike, follow and
 * unfollow taps change the shared videoBean first or on the server reply, redraw through
 * updatePraiseState or updateFollowState, then post EventBus events so other screens can sync.
 * Follow, profile and like taps require a logged-in member. Tile taps go out through
 * OnVideoClickListener.
 */
package com.yixia.live.video.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yixia.base.util.ToastUtil;
import com.yixia.base.network.NetworkRequest;
import com.yixia.comment.CommentManager;
import com.yixia.live.R;
import com.yixia.live.activity.CategoryVideoActivity;
import com.yixia.live.api.member.CancelFollowRequest;
import com.yixia.live.api.member.FollowFriendsRequest;
import com.yixia.live.helper.ZhanshaReporter;
import com.yixia.live.game.navigation.GameNavigator;
import com.yixia.live.utils.IdSet;
import com.yixia.live.utils.StringUtils;
import com.yixia.privatechat.util.DateUtil;
import com.valvivio.custom.JumpAction;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.play.bean.VideoBean;
import tv.garvoza.play.bean.event.PraiseEvent;
import tv.garvoza.play.util.DeviceUtil;

public class DetailVideoCollectionHeadView extends LinearLayout implements View.OnClickListener{
    /**
     * The bean being shown; the praise and follow paths change its counts and flags in place, so
     * the views and the posted events read the same values.
     */
    private VideoBean videoBean;
    private DetailVideoCollectionItemView item1View;
    private DetailVideoCollectionItemView item2View;
    private DetailVideoCollectionItemView item3View;
    private DetailVideoCollectionItemView item4View;
    private RelativeLayout personLayout;
    private TextView followTextView;
    private ImageView followIconView;
    private LinearLayout followLayout;
    private TextView categoryView;
    private TextView praiseCountView;
    private ImageView praiseIconView;
    private SimpleDraweeView avatarView;
    private TextView nickNameView;
    private TextView descView;
    private TextView playCountView;
    private TextView timeView;
    private View infoLayout;
    private View listLayout;

    /**
     * Kept for onClick, which maps tiles item1 to item4 onto indexes 0 to 3 of this list.
     */
    private List<VideoBean> listData;

    private OnVideoClickListener videoClickListener;
    /**
     * Forces a static image decoded from the preview frame, so an animated avatar source is drawn
     * as a single still frame.
     */
    private ImageDecodeOptions decodeOptions = ImageDecodeOptions.newBuilder().setForceStaticImage(true).setDecodePreviewFrame(true).build();

    public DetailVideoCollectionHeadView(Context context) {
        super(context);
        initViews();
    }

    public DetailVideoCollectionHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DetailVideoCollectionHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated with attachToRoot true, so the findViewById calls below search this view's own
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.list_video_collection_view, this, true);
        infoLayout = findViewById(R.id.top_layout);
        listLayout = findViewById(R.id.bottom_layout);

        descView = (TextView) findViewById(R.id.tv_video_desc);
        playCountView = (TextView) findViewById(R.id.tv_video_play_count);
        praiseCountView = (TextView) findViewById(R.id.tv_video_prise);
        praiseIconView = (ImageView) findViewById(R.id.iv_video_prise);
        nickNameView = (TextView) findViewById(R.id.tv_nick_name);
        timeView = (TextView) findViewById(R.id.tv_time);
        followLayout = (LinearLayout) findViewById(R.id.follow_layout);
        followIconView = (ImageView) findViewById(R.id.iv_follow);
        followTextView = (TextView) findViewById(R.id.tv_follow);
        categoryView = (TextView) findViewById(R.id.item_video_category);
        avatarView = (SimpleDraweeView) findViewById(R.id.video_avatar);
        personLayout = (RelativeLayout) findViewById(R.id.layout_person);

        item1View = (DetailVideoCollectionItemView) findViewById(R.id.item1);
        item2View = (DetailVideoCollectionItemView) findViewById(R.id.item2);
        item3View = (DetailVideoCollectionItemView) findViewById(R.id.item3);
        item4View = (DetailVideoCollectionItemView) findViewById(R.id.item4);

        // All four tiles start hidden until setListData decides how many to show.
        resetItems();

        item1View.setOnClickListener(this);
        item2View.setOnClickListener(this);
        item3View.setOnClickListener(this);
        item4View.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        praiseCountView.setOnClickListener(this);
        categoryView.setOnClickListener(this);
        personLayout.setOnClickListener(this);
    }

    /**
     * A null bean is stored but returns before touching any view, so the views keep the previous
     * video's content.
     */
    public void bindVideo(VideoBean videoBean) {
        this.videoBean = videoBean;
        if (this.videoBean == null) {
            return;
        }

        // An empty avatar is replaced by a fixed placeholder URI, so Uri.parse always receives a
        // non-empty string.
        ImageRequest avatarRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(TextUtils.isEmpty(this.videoBean.getAvatar()) ? "http://placeholder.example" : this.videoBean.getAvatar())).setImageDecodeOptions(decodeOptions).build();
        // Passing the old controller lets Fresco reuse it when the view is bound again.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setOldController(avatarView.getController()).setImageRequest(avatarRequest).build();
        avatarView.setController(controller);
        categoryView.setText(!TextUtils.isEmpty(this.videoBean.getGamename()) ? this.videoBean.getGamename().trim() : "");
        // The category chip is hidden when the game name is empty, and its text is trimmed when
        // shown.
        categoryView.setVisibility(!TextUtils.isEmpty(this.videoBean.getGamename()) ? View.VISIBLE : View.GONE);
        playCountView.setText(StringUtils.formatCount(this.videoBean.getHits()) + "次播放");
        nickNameView.setText(this.videoBean.getNickname());
        descView.setText(this.videoBean.getTitle());
        // The 1000L literal makes the multiplication long arithmetic, so a large createtime does
        // not overflow int before formatting.
        timeView.setText(DateUtil.getDataToString2(this.videoBean.getCreatetime() * 1000L));

        updateFollowState();
        updatePraiseState();
    }

    private void updateFollowState() {
        boolean followed = IdSet.getInstance().containsId(Long.parseLong(videoBean.getMemberid()));
        // The own-member check comes first, so the follow button is hidden on the member's own
        // video even when a follow state is recorded; memberid must parse as a long.
        if (Long.parseLong(videoBean.getMemberid()) == MemberBean.getInstance().getMemberid()) {
            followLayout.setVisibility(GONE);
        } else if (videoBean.getFocus() == 1 || videoBean.getFocus() == 2 || followed) {
            followLayout.setVisibility(VISIBLE);
            followLayout.setBackgroundResource(R.drawable.bg_detail_unfollow);
            followIconView.setVisibility(GONE);
            followTextView.setText("已关注");
            followTextView.setTextColor(Color.parseColor("#9B9B9B"));
        } else {
            followLayout.setVisibility(VISIBLE);
            followLayout.setBackgroundResource(R.drawable.bg_detail_follow);
            followIconView.setVisibility(VISIBLE);
            followTextView.setText("关注");
            followTextView.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The null checks skip calls that arrive before initViews has assigned the child views
        // or before bindVideo has set a bean.
        if (visibility == VISIBLE && followTextView != null && videoBean != null) {
            updateFollowState();
        }
    }

    public void updatePraiseState() {
        // A count of zero or less shows empty text instead of "0".
        praiseCountView.setText(videoBean.getPraise_sum() <= 0 ? "" : StringUtils.formatCount(videoBean.getPraise_sum()));
        if (videoBean.getIs_praise() == 1) {
            praiseIconView.setImageResource(R.drawable.ic_video_prise);
        } else {
            praiseIconView.setImageResource(R.drawable.ic_video_unprise);
        }
    }

    /**
     * 点赞
     */
    public void praise() {
        // Nothing is changed when there is no network, and checkNetwork shows a toast in that
        // case.
        if (!checkNetwork()) {
            return;
        }

        // The count and icon update before the server call, so the tap shows at once; an error
        // reply leaves this local change in place.
        videoBean.setPraise_sum(videoBean.getPraise_sum() + 1);
        if (videoBean.getIs_tread() == 1) {
            // A tread (the opposite vote) is removed when a like replaces it, and its count is
            // clamped at zero. For example, tread_sum 0 stays 0 rather than becoming -1.
            videoBean.setTread_sum(videoBean.getTread_sum() - 1 < 0 ? 0 : videoBean.getTread_sum() - 1);
        }
        videoBean.setIs_praise(1);
        videoBean.setIs_tread(0);
        praiseCountView.setText(videoBean.getPraise_sum() <= 0 ? "" : StringUtils.formatCount(videoBean.getPraise_sum()));
        praiseIconView.setImageResource(R.drawable.ic_video_prise);

        CommentManager.getInstance().praiseVideo(String.valueOf(videoBean.getVideoid()), new NetworkRequest.ResponseCallback<Object>() {
            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onSuccess(Object data) {
                // After a successful like, the video is refreshed from the server to pick up its
                // current counts.
                CommentManager.getInstance().refreshVideo(String.valueOf(videoBean.getVideoid()), null);
            }

            @Override
            public void onComplete() {

            }
        });

        // Posted straight away with the local values, without waiting for the server reply.
        postPraiseEvent(PraiseEvent.PraiseType.ADD_PRAISE);
    }

    /**
     * 取消点赞
     */
    public void cancelPraise() {
        if (!checkNetwork()) {
            return;
        }
        // Clamped so a count of 0 stays 0 rather than becoming -1.
        videoBean.setPraise_sum(videoBean.getPraise_sum() - 1 < 0 ? 0 : videoBean.getPraise_sum() - 1);
        videoBean.setTread_sum(videoBean.getTread_sum());
        videoBean.setIs_praise(0);
        videoBean.setIs_tread(0);
        praiseCountView.setText(videoBean.getPraise_sum() <= 0 ? "" : StringUtils.formatCount(videoBean.getPraise_sum()));
        praiseIconView.setImageResource(R.drawable.ic_video_unprise);
        // Sent without a callback, so the result of the unlike request is not checked here.
        CommentManager.getInstance().cancelPraiseVideo(String.valueOf(videoBean.getVideoid()), null);
        postPraiseEvent(PraiseEvent.PraiseType.CANCEL_PRAISE);
    }

    /**
     * Pulses a view around its centre: it grows from 1.0 to 1.3 over 100 ms, then shrinks back
     * over another 100 ms, for 200 ms in total.
     */
    private void startScaleAnimation(View view) {
        ScaleAnimation animationOut = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationOut.setDuration(100);
        animationOut.setFillAfter(true);

        ScaleAnimation animationIn = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationIn.setDuration(100);
        animationIn.setFillAfter(true);
        // The 100 ms start offset makes the shrink begin when the grow ends.
        animationIn.setStartOffset(100);

        // Passing true makes both scales share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animationOut);
        set.addAnimation(animationIn);
        view.startAnimation(set);

    }

    /**
     * 检测网路连接
     */
    private boolean checkNetwork() {
        if (!DeviceUtil.isNetworkAvailable(getContext())) {
            ToastUtil.show(getContext(), "网络飘到了火星，请稍后再试");
            return false;
        }
        return true;
    }

    /**
     * Broadcasts the bean's current praise flag and count, tagged with its position and the add or
     * cancel type, for other views showing the same video.
     */
    private void postPraiseEvent(PraiseEvent.PraiseType type) {
        PraiseEvent event = new PraiseEvent();
        event.setVideoid(videoBean.getVideoid());
        event.setPosition(videoBean.getPosition());
        event.setIs_praise(videoBean.getIs_praise());
        event.setPraise_sum(videoBean.getPraise_sum());
        event.setType(type);
        EventBus.getDefault().post(event);
    }

    public void setListData(List<VideoBean> data) {
        this.listData = data;
        // With fewer than two videos, no tiles are shown.
        if (data == null || data.size() == 0 || data.size() == 1) {
            item1View.setVisibility(GONE);
            item2View.setVisibility(GONE);
            item3View.setVisibility(GONE);
            item4View.setVisibility(GONE);

            return;
        }

        // Tiles appear in pairs. For example, 3 videos show only the first two, and 5 videos show
        // the first four.
        if (data.size() == 2 || data.size() == 3) {
            item1View.setVisibility(VISIBLE);
            item2View.setVisibility(VISIBLE);
            item3View.setVisibility(GONE);
            item4View.setVisibility(GONE);

            item1View.setContent(data.get(0));
            item2View.setContent(data.get(1));
        } else if (data.size() >= 4) {
            item1View.setVisibility(VISIBLE);
            item2View.setVisibility(VISIBLE);
            item3View.setVisibility(VISIBLE);
            item4View.setVisibility(VISIBLE);

            item1View.setContent(data.get(0));
            item2View.setContent(data.get(1));
            item3View.setContent(data.get(2));
            item4View.setContent(data.get(3));
        }
    }

    public void setInfoLayoutVisiable(int visiable) {
        // The null check covers calls made before the layout lookup has assigned this view.
        if (infoLayout != null) {
            infoLayout.setVisibility(visiable);
        }
    }

    public void setListLayoutVisiable(int visiable) {
        if (listLayout != null) {
            listLayout.setVisibility(visiable);
        }
    }

    /**
     * Routes each registered click by view id. The four tiles, follow, profile, like and category
     * each have their own branch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item1) {
            notifyVideoClick(listData.get(0));
        } else if (v.getId() == R.id.item2) {
            notifyVideoClick(listData.get(1));
        } else if (v.getId() == R.id.item3) {
            notifyVideoClick(listData.get(2));
        } else if (v.getId() == R.id.item4) {
            notifyVideoClick(listData.get(3));
        } else if (v.getId() == R.id.follow_layout) {
            // Asking for login comes before any check of the bean, so a logged-out tap only opens
            // the login screen.
            if (!checkLogin()) {
                return;
            }
            if (videoBean == null || TextUtils.isEmpty(videoBean.getMemberid())) {
                return;
            }
            boolean followed = IdSet.getInstance().containsId(Long.parseLong(videoBean.getMemberid()));
            // The button stays disabled until onFinish in followUser or unfollowUser turns it back
            // on, so a second tap cannot start a parallel request.
            followLayout.setEnabled(false);
            // Uses the same followed rule as updateFollowState, so the action matches the label
            // the user sees.
            if (videoBean.getFocus() == 1 || videoBean.getFocus() == 2 || followed) {
                unfollowUser();
            } else {
                followUser();
            }
        } else if (v.getId() == R.id.layout_person) {
            if (!checkLogin()) {
                return;
            }
            jumpToMember();
        } else if (v.getId() == R.id.tv_video_prise) {
            if (!checkLogin()) {
                return;
            }
            // The tap toggles the like: an already-liked video is unliked, and any other is liked.
            if (videoBean.getIs_praise() == 1) {
                cancelPraise();
            } else {
                praise();
            }

            // The pulse plays on every logged-in tap, even when checkNetwork stopped the like from
            // changing.
            startScaleAnimation(praiseIconView);
        } else if (v.getId() == R.id.item_video_category) {
            // Opens the category screen using the bound video's game name and id.
            CategoryVideoActivity.start(getContext(), videoBean.getGamename(), videoBean.getGameid());
        }
    }

    /**
     * Builds a minimal MemberBean from the video's uploader fields and opens that member's
     * profile.
     */
    private void jumpToMember() {
        MemberBean bean = new MemberBean();
        bean.setMemberid(Long.parseLong(videoBean.getMemberid()));
        bean.setAvatar(videoBean.getAvatar());
        bean.setNickname(videoBean.getNickname());

        new JumpAction().openMemberInfo(getContext(), bean);
    }

    private void followUser() {
        new FollowFriendsRequest() {
            @Override
            public void onFinish(boolean success, String msg, Map<Long, Integer> obj) {
                // Re-enabled on both success and failure, which undoes the disable in onClick.
                followLayout.setEnabled(true);
                if (success) {
                    // The focus value comes from the reply map, looked up by this member id and
                    // unboxed to int.
                    int focus = obj.get(Long.parseLong(videoBean.getMemberid()));
                    videoBean.setFocus(focus);
                    ZhanshaReporter.reportVideoAction(videoBean.getContext(), videoBean.getVideoid(), videoBean.getMemberid());
                    ToastUtil.show(getContext(), "关注成功");
                    FollowEventBean followEventBean = new FollowEventBean();
                    followEventBean.setMember(Long.valueOf(videoBean.getMemberid()));
                    followEventBean.setFocus(focus);
                    // Lets other screens update their follow state for this member.
                    EventBus.getDefault().post(followEventBean);
                    ZhanshaReporter.logVideoEvent(videoBean.getContext(), String.valueOf(videoBean.getVideoid()));
                    // Redraws the button from the new focus value.
                    updateFollowState();
                } else {
                    ToastUtil.show(getContext(), msg);
                }
            }
        }.followFriends(Long.parseLong(videoBean.getMemberid()));
    }

    private void unfollowUser() {
        new CancelFollowRequest() {

            @Override
            public void onFinish(boolean success, String msg, Integer obj) {
                followLayout.setEnabled(true);
                if (success) {
                    // The focus returned by the server replaces the local value, and
                    // updateFollowState below redraws from it.
                    videoBean.setFocus(obj);
                    ZhanshaReporter.sendVideoAction(videoBean.getContext(), videoBean.getVideoid(), videoBean.getMemberid());
                    ToastUtil.show(getContext(), "已取消关注");
                    FollowEventBean followEventBean = new FollowEventBean();
                    followEventBean.setMember(Long.valueOf(videoBean.getMemberid()));
                    followEventBean.setFocus(obj);
                    EventBus.getDefault().post(followEventBean);
                    updateFollowState();
                } else {
                    ToastUtil.show(getContext(), msg);
                }
            }

        }.cancelFollow(Long.parseLong(videoBean.getMemberid()));
    }

    /**
     * Clicks are dropped silently when no listener is set.
     */
    private void notifyVideoClick(VideoBean video) {
        if (videoClickListener != null) {
            videoClickListener.onVideoClick(this, video);
        }
    }

    public void resetItems() {
        item1View.setVisibility(View.GONE);
        item2View.setVisibility(View.GONE);
        item3View.setVisibility(View.GONE);
        item4View.setVisibility(View.GONE);
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        this.videoClickListener = listener;
    }

    /**
     * Applies praise state received from elsewhere and redraws it; it is ignored when no bean is
     * bound yet.
     */
    public void onPraiseEvent(PraiseEvent event) {
        if (videoBean == null) {
            return;
        }
        videoBean.setIs_praise(event.getIs_praise());
        videoBean.setPraise_sum(event.getPraise_sum());
        updatePraiseState();
    }

    /**
     * Returns false when no one is logged in and opens the login screen, so the caller stops its
     * action.
     */
    private boolean checkLogin() {
        if (!MemberBean.isLogin()) {
            GameNavigator.openLogin(getContext());
            return false;
        }

        return true;
    }

    /**
     * Receives the header and the tapped video from the related-video tiles.
     */
    public interface OnVideoClickListener {
        void onVideoClick(DetailVideoCollectionHeadView view, VideoBean bean);
    }
}
