/*
 * Binds one video record to a list item: author avatar and name, title, category, follow button,
 * and an ExoPlayer-backed player whose preview shows the cover. Each constructor lets the subclass
 * build the layout through initLayout, then initViews looks up the child views by id and wires
 * their click handlers. setContent always refreshes the bottom bar and follow button, but rebuilds
 * the player and text only when the video id changes. Player callbacks post a numeric state code
 * on the io scheduler to handleStateChange, which starts or stops a one-second counter and, at end
 * or stop, reports the watch time and a hit.
 */
package com.yixia.live.video.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chuangyuan.ycj.videolibrary.cache.VideoCacheManager;
import chuangyuan.ycj.videolibrary.listener.VideoInfoListener;
import chuangyuan.ycj.videolibrary.video.MediaSourceBuilder;
import chuangyuan.ycj.videolibrary.video.StandardVideoController;
import chuangyuan.ycj.videolibrary.video.VideoManager;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.yixia.base.network.RequestManager;
import com.yixia.base.util.ToastUtil;
import com.yixia.comment.CommentManager;
import com.yixia.live.R;
import com.yixia.live.activity.CategoryVideoActivity;
import com.yixia.live.api.log.AddVideoHitsRequest;
import com.yixia.live.api.member.FollowFriendsRequest;
import com.yixia.live.game.navigation.GameNavigator;
import com.yixia.live.helper.ZhanshaReporter;
import com.yixia.live.utils.IdSet;
import com.yixia.live.utils.ScreenUtils;
import com.yixia.live.utils.StringUtils;
import com.yixia.live.video.activity.DetailVideoActivity;
import com.yixia.live.view.CommonVideoBottomView;
import com.yixia.privatechat.util.DateUtil;
import com.valvivio.custom.JumpAction;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.play.bean.VideoBean;

/**
 * Acts as click handler for its own children, as the player's info listener and as the bottom
 * bar's comment-click listener, so all three kinds of event meet in this class.
 */
public abstract class BaseVideoItemView extends RelativeLayout implements View.OnClickListener, VideoInfoListener, CommonVideoBottomView.OnCommentClickListener {
    private SimpleDraweeView avatarView;
    private TextView hostView;
    private TextView descriptionView;
    public VideoPlayerView playerView;
    private TextView categoryView;
    private TextView timeView;
    private ImageView followView;
    private ViewGroup tagBottomView;
    private CommonVideoBottomView bottomView;
    /**
     * Stays null until setContent runs; the click and player handlers read it without a null
     * check, so they rely on setContent having been called first.
     */
    public VideoBean videoBean;
    /**
     * Replaced by a fresh controller each time setContent sees a different video id, and null
     * before the first call.
     */
    private StandardVideoController standardVideoController;

    private boolean inUserPage;
    /**
     * Forces a static decode, so an animated avatar is shown as a still frame; one instance is
     * shared by every avatar request from this view.
     */
    private ImageDecodeOptions decodeOptions = ImageDecodeOptions.newBuilder().setForceStaticImage(true)
            .setDecodePreviewFrame(true).build();
    /**
     * Holds at most the one interval subscription, because every start clears it before adding a
     * new timer.
     */
    private CompositeDisposable disposables = new CompositeDisposable();        // 订阅关系管理类
    /**
     * Counts interval ticks; it is reset only after a report in handleStateChange, so pauses keep
     * the count and playing resumes adding to it.
     */
    private int watchSeconds = 0;

    /**
     * initLayout must run before initViews, because initViews finds children that only exist once
     * the subclass layout is in place.
     */
    public BaseVideoItemView(Context context) {
        super(context);
        initLayout();
        initViews();
    }

    public BaseVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
        initViews();
    }

    public BaseVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
        initViews();
    }

    /**
     * Runs inside this class's constructor, before any subclass field initializers, so an
     * implementation must not depend on its own instance fields.
     */
    protected abstract void initLayout();

    /**
     * May be called before or after the views are bound; the null check covers a call before
     * bottomView exists.
     */
    public void setInUserPage(boolean inUserPage) {
        this.inUserPage = inUserPage;
        if (bottomView != null) {
            bottomView.setInUserPage(this.inUserPage);
        }
    }

    private void initViews() {
        avatarView = (SimpleDraweeView) findViewById(R.id.item_video_avatar);
        hostView = (TextView) findViewById(R.id.item_video_host);
        descriptionView = (TextView) findViewById(R.id.item_video_description);
        playerView = (VideoPlayerView) findViewById(R.id.item_video_ijkPlayer);
        categoryView = (TextView) findViewById(R.id.item_video_category);
        timeView = (TextView) findViewById(R.id.item_video_time);
        followView = (ImageView) findViewById(R.id.iv_follow);
        tagBottomView = (ViewGroup) findViewById(R.id.item_video_view_tag_bottom);
        bottomView = (CommonVideoBottomView) findViewById(R.id.item_video_common_bottom_view);

        followView.setOnClickListener(this);
        categoryView.setOnClickListener(this);
        tagBottomView.setOnClickListener(this);
        hostView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        bottomView.setOnClickListener(this);
        bottomView.setOnCommentClickListener(this);

        // The player is resized once here rather than in setContent, since its size depends only
        // on the screen width.
        resizePlayerView();
    }

    /**
     * Sets a full-width 16:9 box: on a 1080-pixel screen the height is 1080 * 9 / 16 = 607.5,
     * truncated to 607.
     */
    private void resizePlayerView() {
        ViewGroup.LayoutParams params = playerView.getLayoutParams();
        params.width = ScreenUtils.getInstance(getContext()).getScreenWidth();
        params.height =(int) (params.width * 9 * 1.0f / 16);
        playerView.setLayoutParams(params);
    }

    public StandardVideoController getStandardVideoController(){
        return standardVideoController;
    }

    public VideoPlayerView getPlayerView() {
        return playerView;
    }

    public VideoBean getVideoBean() {
        return videoBean;
    }

    /**
     * Comparing ids before overwriting the field lets a rebind with the same video keep its
     * running player and images. The argument must not be null, since updateFollowVisibility
     * dereferences it.
     */
    public void setContent(VideoBean videoBean) {
        boolean equalsVideo = this.videoBean != null && videoBean != null
                && this.videoBean.getVideoid() == videoBean.getVideoid();
        this.videoBean = videoBean;

        bottomView.setContent(this.videoBean);

        updateFollowVisibility();

        if(!equalsVideo){
            // A null or empty cover is replaced before parsing, and Glide loads the result into
            // the player's preview image.
            Uri uri = Uri.parse(TextUtils.isEmpty(videoBean.getCover()) ? "" : videoBean.getCover());
            Glide.with(getContext()).load(uri).into(playerView.getPreviewImage());

            // Builds the data chain: a cache-backed factory over a default HTTP factory whose user
            // agent comes from the app name, feeding a progressive source for the play link.
            DefaultDataSourceFactory dataSourceFactory =
                    new DefaultDataSourceFactory(getContext().getApplicationContext(), Util.getUserAgent
                            (getContext().getApplicationContext(), getContext().getString(R.string.app_name)));
            CacheDataSourceFactory factory = new CacheDataSourceFactory(VideoCacheManager.getInstance(getContext()).getCache(), dataSourceFactory);
            MediaSourceBuilder player = new MediaSourceBuilder(getContext());
            ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(factory);
            player.setMediaSource(mediaSourceFactory.createMediaSource(Uri.parse(this.videoBean.getPlayLinkUrl())));

            // The cast requires the view to live in an Activity context.
            standardVideoController = new StandardVideoController((Activity) getContext(), player, playerView);
            standardVideoController.initPlayer();
            // Registering this view as listener is what drives the watch-time tracking below.
            standardVideoController.setVideoInfoListener(this);

            // Hook for subclasses; it does nothing here and is called only for a new video.
            setLeftBottomTextView();

            // Category text and visibility use the same emptiness test, so an empty game name
            // hides the label entirely.
            categoryView.setText(!TextUtils.isEmpty(this.videoBean.getGamename()) ? this.videoBean.getGamename().trim() : "");
            categoryView.setVisibility(!TextUtils.isEmpty(this.videoBean.getGamename()) ? VISIBLE : GONE);
            // The nickname is capped at 8 characters by StringUtils.limitLength.
            hostView.setText(StringUtils.limitLength(this.videoBean.getNickname(), 8));
            descriptionView.setText(!TextUtils.isEmpty(this.videoBean.getTitle()) ? this.videoBean.getTitle().trim() : "");
            descriptionView.setVisibility(TextUtils.isEmpty(this.videoBean.getTitle()) ? GONE : VISIBLE);
            // The time label is optional in subclass layouts, which is why it alone is
            // null-checked.
            if(timeView != null){
                // The creation time is in seconds; the long literal keeps the multiplication to
                // milliseconds in long arithmetic.
                timeView.setText(DateUtil.getDataToString2(this.videoBean.getCreatetime()* 1000l));
            }

            Uri avatarUri = Uri.parse(TextUtils.isEmpty(videoBean.getAvatar()) ? "" : videoBean.getAvatar());

            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(avatarUri)
                    .setImageDecodeOptions(decodeOptions)
                    .build();
            // Passing the old controller lets Fresco reuse it when the avatar view is rebound.
            PipelineDraweeController controller = (PipelineDraweeController) ((PipelineDraweeControllerBuilder) Fresco
                    .newDraweeControllerBuilder()
                    .setOldController(avatarView.getController()))
                    .setImageRequest(imageRequest)
                    .build();
            avatarView.setController(controller);
        }
    }

    public void setLeftBottomTextView(){

    }

    /**
     * Shows the follow button only when the author is someone else, the record's focus is neither
     * 1 nor 2, and the id is absent from IdSet. Long.parseLong throws NumberFormatException if
     * memberid is not numeric.
     */
    protected void updateFollowVisibility() {
        boolean followed = IdSet.getInstance().containsId(Long.parseLong(videoBean.getMemberid()));

        boolean mine = Long.parseLong(videoBean.getMemberid()) == MemberBean.getInstance().getMemberid();
        if (!mine && videoBean.getFocus() != 1 && videoBean.getFocus() != 2 && !followed) {
            followView.setVisibility(VISIBLE);
        } else {
            followView.setVisibility(GONE);
        }
    }

    /**
     * Sends the follow request only when a member id is present.
     */
    private void followAuthor() {
        if (videoBean != null && !TextUtils.isEmpty(videoBean.getMemberid())) {
            new FollowFriendsRequest() {
                @Override
                public void onFinish(boolean success, String result, Map<Long, Integer> data) {
                    if (success) {
                        // On success it reports the follow, then posts a FollowEventBean with
                        // focus 1 on the default EventBus so other subscribers can update.
                        ZhanshaReporter.reportFollow(videoBean.getContext(), videoBean.getVideoid(), videoBean.getMemberid());
                        ToastUtil.show(BaseVideoItemView.this.getContext(), "");
                        FollowEventBean eventBean = new FollowEventBean();
                        eventBean.setMember(Long.valueOf(videoBean.getMemberid()));
                        eventBean.setFocus(1);
                        EventBus.getDefault().post(eventBean);

                        // Recomputes the button from current state and resets the host label's
                        // horizontal offset to 0.
                        updateFollowVisibility();
                        hostView.setTranslationX(0);
                    } else {
                        ToastUtil.show(BaseVideoItemView.this.getContext(), "");
                    }
                };

            }.followFriends(Long.valueOf(Long.parseLong(videoBean.getMemberid())));
        }
    }

    // 1: 开始计时, 2: 停止计时, 3: 上报观看时长并结束计时
    private void handleStateChange(int stateType) {
        // Codes come from the player callbacks below: 1 on start or resume, 2 on pause, 3 on end
        // or stop.
        switch (stateType) {
            case 1:
                // Clearing first guarantees a single timer, so repeated starts never double the
                // counting rate.
                disposables.clear();
                // With a zero initial delay the first tick comes at once, so a start immediately
                // counts one second.
                disposables.add(io.reactivex.Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                watchSeconds++;
                            }
                        }));
                break;
            case 2:
                // Stops the timer but keeps watchSeconds, so a later start resumes from the paused
                // count.
                disposables.clear();
                break;
            case 3:
                // Reports only from 2 seconds up; with 0 or 1 nothing is reported and the counter
                // and timer are left as they are.
                if (watchSeconds != 0 && watchSeconds != 1) {
                    // Example: 15 counted seconds on a 60-second video reports 15 along with the
                    // duration cast to int.
                    ZhanshaReporter.reportWatchDuration(videoBean.getContext(), String.valueOf(videoBean.getVideoid()), watchSeconds,
                            (int) videoBean.getVideo_duration());
                    watchSeconds = 0;
                    disposables.clear();
                    // After reporting, the counter is zeroed and the timer cleared before the hit
                    // is posted.
                    postWatchRecord();
                }
                break;
        }
    }

    @Override
    @SuppressLint("ObjectAnimatorBinding")
    public void onClick(View v) {
        // Both the tag area and the bottom bar open the detail page without scrolling to comments.
        if (v.getId() == R.id.item_video_view_tag_bottom || v.getId() == R.id.item_video_common_bottom_view) {
            openDetailPage(false);
        } else if (v.getId() == R.id.iv_follow) {
            // Following and opening the member page need a login; the category page does not.
            if (checkLogin()) {
                followAuthor();
            }
        } else if (v.getId() == R.id.item_video_host || v.getId() == R.id.item_video_avatar) {
            if (checkLogin()) {
                openMemberPage();
            }
        } else if (v.getId() == R.id.item_video_category){
            CategoryVideoActivity.start(getContext(), videoBean.getGamename(), videoBean.getGameid());
        }
    }

    /**
     * Uses the player view as the shared element for the transition into DetailVideoActivity.
     */
    private void openDetailPage(boolean scrollToFirst) {
        Intent intent = new Intent(getContext(), DetailVideoActivity.class);

        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) getContext(),
                new Pair<View, String>(findViewById(R.id.item_video_ijkPlayer), DetailVideoActivity.transitionName));

        // The position comes from VideoManager's current controller, which is global and may
        // belong to another item.
        StandardVideoController standardController = VideoManager.getInstance().getCurrentController();
        if (standardController != null) {
            intent.putExtra("CurrentTime", standardController.getCurrentPosition());
        }

        // These extra keys must match the ones DetailVideoActivity reads.
        intent.putExtra("ScorllToFirst", scrollToFirst);
        intent.putExtra("video", videoBean);
        intent.putExtra("position", videoBean.getPosition());
        // Request code 10 identifies the detail-page result in the hosting Activity.
        ActivityCompat.startActivityForResult((Activity) getContext(), intent, 10, optionsCompat.toBundle());
    }

    /**
     * When not logged in, opens the login screen and returns false so the caller skips its action.
     */
    private boolean checkLogin() {
        boolean login = MemberBean.isLogin();
        if (!login) {
            GameNavigator.openLogin(getContext());
        }
        return login;
    }

    /**
     * Builds a minimal MemberBean from the video's author fields for the profile screen.
     */
    private void openMemberPage() {
        MemberBean bean = new MemberBean();
        bean.setMemberid(Long.parseLong(videoBean.getMemberid()));
        bean.setAvatar(videoBean.getAvatar());
        bean.setNickname(videoBean.getNickname());
        new JumpAction().openMemberInfo(getContext(), bean);
    }

    /**
     * Sends the hit request through the shared RequestManager; it is called only from code 3 after
     * a report.
     */
    private void postWatchRecord() {
        AddVideoHitsRequest hitsRequest = new AddVideoHitsRequest();
        hitsRequest.addHits(videoBean.getVideoid());
        RequestManager.getInstance().execute(hitsRequest);
    }


    @Override
    public void onCommentClick(VideoBean videoBean) {
        openDetailPage(true);
    }

    @Override
    public void onPlayStart(long currentTime) {
        // Comments load as soon as playback starts, before the detail page is opened.
        CommentManager.getInstance().loadComments(String.valueOf(videoBean.getVideoid()), null);

        // Each callback hands its code to handleStateChange on the io scheduler, so the timer
        // logic runs off the caller's thread.
        io.reactivex.Observable.just(1).subscribeOn(Schedulers.io()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                handleStateChange(integer);
            }
        });
    }

    @Override
    public void onPlayEnd() {
        io.reactivex.Observable.just(3).subscribeOn(Schedulers.io()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                handleStateChange(integer);
            }
        });
    }

    @Override
    public void onPlayerError(@Nullable ExoPlaybackException e) {

    }

    @Override
    public void onLoadingChanged() {

    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        // Playing maps to start and anything else to pause, so the counter resumes rather than
        // restarts.
        io.reactivex.Observable.just(isPlaying ? 1 : 2).subscribeOn(Schedulers.io()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                handleStateChange(integer);
            }
        });
    }

    @Override
    public void onPlaybackStateChanged(int state) {

    }

    @Override
    public void onPlayStop() {
        // Ending and stopping both report, so whichever comes first zeroes the counter.
        io.reactivex.Observable.just(3).subscribeOn(Schedulers.io()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                handleStateChange(integer);
            }
        });
    }
}
