/*
 * Video detail screen: it plays a video from the launching intent and then loads the header, the
 * related-video list and the comment section for it. initData reads the extras, builds a new
 * ExoUserPlayer on the shared-element player view and starts it at the given time. It then calls
 * loadVideo, which binds the header and calls loadVideoList; that method always ends in
 * bindComments, which hands CommentShareCallback to the comment fragment. The lifecycle methods
 * forward to the player, and back press returns the playback position and list index to the
 * caller. Comment count and praise events are relayed through EventBus, so list screens using
 * VideoEventHandler stay in step.
 */
package com.yixia.live.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import chuangyuan.ycj.videolibrary.listener.VideoInfoListener;
import chuangyuan.ycj.videolibrary.video.ExoUserPlayer;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.yixia.base.network.RequestManager;
import com.yixia.base.util.ToastUtil;
import com.yixia.comment.CommentManager;
import com.yixia.comment.bean.paramsBean.YXCommentInfoGenerateBean;
import com.yixia.comment.fragment.YXCommentListFragment;
import com.yixia.comment.holder.IdHolder;
import com.yixia.comment.share.ShareHost;
import com.yixia.live.R;
import com.yixia.live.activity.VideoActionDialog;
import com.yixia.live.activity.VideoOptionsDialog;
import com.yixia.live.api.log.AddVideoHitsRequest;
import com.yixia.live.api.video.CommentRequest;
import com.yixia.live.api.video.GetRelevantRecommendRequest;
import com.yixia.live.api.video.GetVideoInfoRequest;
import com.yixia.live.bean.DetailVideoListBean;
import com.yixia.live.game.fragment.BaseVideoListFragment;
import com.yixia.live.utils.ScreenUtils;
import com.yixia.live.video.view.DetailVideoCollectionHeadView;
import com.yixia.zhansha.share.ShareData;
import com.yixia.zhansha.sharedialog.ShareDialog;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.bean.VideoBean;
import tv.garvoza.play.bean.event.PraiseEvent;
import tv.garvoza.play.bean.event.UpdateCommentEvent;

/**
 * 视频详情页
 */
public class DetailVideoActivity extends BaseFragmentActivity implements View.OnClickListener, VideoInfoListener, DetailVideoCollectionHeadView.OnVideoClickListener {

    /**
     * The player view gets this as its shared-element transition name; the launching screen has to
     * use the same string for the shared-element animation to match.
     */
    public static String transitionName = "anim";

    private VideoPlayerView playerView;

    //是否需要弹出键盘
    private boolean showKeyboard;
    private boolean hasResult;
    //评论列表 fragment
    private YXCommentListFragment commentFragment;
    //视频内容容器
    private DetailVideoCollectionHeadView headView;
    //粉丝分享弹窗
    private VideoActionDialog shareDialog;
    //主播分享弹窗
    private VideoOptionsDialog ownerShareDialog;
    /**
     * Connects the comment fragment back to this activity for sharing, share visibility and
     * comment interception. It is created in findView and gets its video in bindComments.
     */
    private CommentShareCallback commentCallback;
    //第一次加载时视频的播放时间
    private long currentTime;
    //视频ID
    private long videoId;
    /**
     * Shown when the video info request fails; tapping it retries through reloadCurrentVideo.
     */
    private RelativeLayout errorLayout;
    //当前视频在列表中位置
    private int position;

    /**
     * Assigned only in initData, which creates a new player on every call; onNewIntent destroys
     * the old player first.
     */
    private ExoUserPlayer videoPlayer;

    @Override
    protected int getContentView() {
        return R.layout.activity_detail_video;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        // The header is built in code and not attached here; the comment callback hands it out
        // through getShareView.
        headView = new DetailVideoCollectionHeadView(this);
        playerView = (VideoPlayerView) findViewById(R.id.video_ijkPlayer);
        errorLayout = (RelativeLayout) findViewById(R.id.layout_error_network);
        ViewCompat.setTransitionName(playerView, transitionName);
        // The same fragment instance is reused, so a later bindComments replaces the container
        // with it again and rebinds it.
        if (commentFragment == null) {
            commentFragment = new YXCommentListFragment();
        }
        commentCallback = new CommentShareCallback();
        adjustPlayerHeight();
        changeDarkStatusBar();
    }

    /**
     * The new intent replaces the stored one before initData reads the extras, so a reused
     * activity releases its player and rebuilds it for the new video.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        videoPlayer.onDestroy();
        initData();
    }

    @Override
    protected void setListener() {
        headView.setOnVideoClickListener(this);
        errorLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Extras read here: "video" is the bean to play, "ScorllToFirst" sets the callback's
        // permitted flag, "ShowKeyB" drives isShareEnabled, and "CurrentTime" is the start
        // position passed to setPosition.
        VideoBean videoBean = intent.getParcelableExtra("video");
        boolean scorllToFirst = intent.getBooleanExtra("ScorllToFirst", false);
        showKeyboard = intent.getBooleanExtra("ShowKeyB", false);
        currentTime = intent.getLongExtra("CurrentTime", 0);

        // The player is built before the video check below, so lifecycle forwarding still has a
        // player when the bean is missing or has id 0.
        videoPlayer = new ExoUserPlayer(DetailVideoActivity.this, playerView, new chuangyuan.ycj.videolibrary.factory.JDefaultDataSourceFactory(this));
        if (videoBean != null) {
            videoPlayer.setPlayUri(videoBean.getPlayLinkUrl());
        }
        // The start position is set before startPlayer, so playback begins at CurrentTime instead
        // of at 0.
        videoPlayer.setPosition(currentTime);
        videoPlayer.startPlayer();
        videoPlayer.hidePreview();
        videoPlayer.addVideoInfoListener(this);

        // A missing bean or id 0 stops here. videoId and position keep their earlier values (0 on
        // a fresh activity), and no details are loaded.
        if (videoBean == null || videoBean.getVideoid() == 0) {
            return;
        }
        this.videoId = videoBean.getVideoid();
        // Defaults to -1 when the extra is absent; a negative position stops comment count updates
        // from being posted back to a list.
        position = intent.getIntExtra("position", -1);
        commentCallback.setPermitted(scorllToFirst);
        loadVideo(String.valueOf(videoBean.getVideoid()));
    }


    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the static autoPlay flag back to true whenever this screen is destroyed.
        BaseVideoListFragment.autoPlay = true;
        videoPlayer.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_error_network:
                reloadCurrentVideo();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The position is read before the player handles back. When videoPlayer.onBackPressed()
        // returns false, the activity stays open and no result is set.
        long currPosition = videoPlayer.getCurrentPosition();
        if(videoPlayer.onBackPressed()){
            hasResult = true;
            Intent intent = new Intent();
            intent.putExtra("currPosition", currPosition);
            intent.putExtra("position", position);
            // The caller gets the playback position it can resume from and the list index it
            // originally passed in.
            setResult(Activity.RESULT_OK, intent);
            ActivityCompat.finishAfterTransition(this);
        }
    }

    @Override
    public void onVideoClick(DetailVideoCollectionHeadView headView, VideoBean videoBean) {
        // Tapping the video already shown does nothing. Another video clears the header and
        // launches this activity again with position -1, so that video's comment counts are not
        // posted to a list.
        if (videoBean != null && videoBean.getVideoid() != videoId) {
            hideVideoInfo();

            Intent intent = new Intent(this, DetailVideoActivity.class);
            intent.putExtra("video", videoBean);
            intent.putExtra("position", -1);
            intent.putExtra("ScorllToFirst", false);
            startActivity(intent);
        }
    }

    /**
     * 更新首页列表内数据
     *
     * @param holder
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCommentListHeaderView(IdHolder holder) {
        // Posts only when the screen was opened from a list row and a video id was loaded. The
        // holder's value travels in the event, and VideoEventHandler copies it into the matching
        // list bean as the comment count.
        if (holder != null && position >= 0 && videoId > 0) {
            EventBus.getDefault().post(new UpdateCommentEvent(videoId, position, holder.getValue()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForPriseAndTread(PraiseEvent praiseEvent) {
        // Praise changes made anywhere are forwarded so the header's praise display follows them.
        headView.onPraiseEvent(praiseEvent);
    }

    private void reloadCurrentVideo() {
        // videoId is 0 when no video was loaded, so the retry does nothing in that case.
        if (videoId != 0) {
            loadVideo(String.valueOf(videoId));
        }
    }

    /**
     * 根据屏幕宽度调整播放器大小，16:9
     */
    private void adjustPlayerHeight() {
        ViewGroup.LayoutParams params = playerView.getLayoutParams();
        params.width = ScreenUtils.getInstance(this).getScreenWidth();
        // Height is the width scaled to 16:9. A 1080-pixel-wide screen gives 1080 * 9 / 16 =
        // 607.5, which truncates to 607.
        params.height = (int) (params.width * 1.0f * 9f / 16f);
        playerView.setLayoutParams(params);
    }

    /**
     * 加载视频详情
     *
     * @param videoId
     */
    private void loadVideo(final String videoId) {
        // The error layout is hidden before every request, so a retry clears the earlier error
        // state.
        errorLayout.setVisibility(View.GONE);
        GetVideoInfoRequest getVideoInfoRequest = new GetVideoInfoRequest() {
            @Override
            public void onFinish(boolean success, String error_text, VideoBean result) {
                if (success) {
                    // On success: the header is bound, loading of related videos starts (which
                    // then binds comments), the list index is copied onto the bean and the play is
                    // reported.
                    headView.bindVideo(result);
                    headView.setInfoLayoutVisiable(View.VISIBLE);
                    loadVideoList(result);
                    result.setPosition(position);
                    // subscribeOn(Schedulers.io()) makes reportVideoPlay run off the main thread.
                    io.reactivex.Observable.just(result)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .subscribe(new Consumer<VideoBean>() {
                                @Override
                                public void accept(VideoBean videoBean) throws Exception {
                                    reportVideoPlay(videoBean);
                                }
                            });
                } else {
                    // On failure the info section is hidden and the tappable error layout is
                    // shown.
                    errorLayout.setVisibility(View.VISIBLE);
                    headView.setInfoLayoutVisiable(View.GONE);
                }
            }
        };
        getVideoInfoRequest.getVideoInfo(videoId);
    }

    /**
     * 将评论数据传入评论 fragment
     */
    private void bindComments(VideoBean videoBean) {
        YXCommentInfoGenerateBean infoBean = new YXCommentInfoGenerateBean();
        infoBean.setContentId(String.valueOf(videoBean.getVideoid()));
        infoBean.setAuthorId(videoBean.getMemberid());
        infoBean.setTags(videoBean.getTags());
        // The fragment is placed in its container before bindData, and the callback gets the video
        // before the fragment can call back into it.
        replaceFragment(commentFragment, R.id.yxcomment_frame);
        commentCallback.setVideo(videoBean);
        commentFragment.bindData(infoBean, commentCallback);
    }

    /**
     * 加载推荐视频列表
     *
     * @param videoBean
     */
    private void loadVideoList(final VideoBean videoBean) {
        GetRelevantRecommendRequest request = new GetRelevantRecommendRequest() {
            @Override
            public void onFinish(boolean success, String error_text, DetailVideoListBean result) {
                if (success) {
                    if (result != null) {
                        // The related list is shown only when it has at least two entries. An
                        // empty list, a single entry, a null result or a failed request all hide
                        // it.
                        if (result.getList() != null && result.getList().size() != 0 && result.getList()
                                .size() != 1) {
                            headView.setListLayoutVisiable(View.VISIBLE);
                            headView.setListData(result.getList());
                        } else {
                            headView.setListLayoutVisiable(View.GONE);
                        }
                    } else {
                        headView.setListLayoutVisiable(View.GONE);
                    }
                } else {
                    headView.setListLayoutVisiable(View.GONE);
                }
                // Runs on every outcome, so the comment section is bound even when the related
                // videos fail to load.
                bindComments(videoBean);
            }
        };
        request.getRelevantRecommend(String.valueOf(videoBean.getVideoid()), "1", 4);
    }

    /**
     * 切换视频前隐藏当前视频相关内容
     */
    private void hideVideoInfo() {
        // Clears the current header content before another video is opened.
        headView.setInfoLayoutVisiable(View.GONE);
        headView.setListLayoutVisiable(View.GONE);
        headView.resetItems();
        Uri uri = Uri.parse("res://" + getPackageName() + "/2130838535");
    }

    /**
     * commitAllowingStateLoss lets the commit go through even after state has been saved. Any
     * exception is printed and reported as false; bindComments ignores the return value.
     */
    protected boolean replaceFragment(Fragment fragment, int containerViewId) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(containerViewId, fragment);
            transaction.commitAllowingStateLoss();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 拦截从视频详情页触发的自定义链接事件
     *
     * @param videoId
     * @param message
     * @param targetUri
     * @return false 代表已拦截, true 代表未拦截
     */
    private boolean interceptYxzsLink(long videoId, String message, String targetUri) {
        // isCommentAllowed returns this value directly. Only targets starting with "yxzs:" are
        // posted here through openYxzsLink.
        if (TextUtils.isEmpty(targetUri) || !targetUri.startsWith("yxzs:")) {
            return true;
        }
        openYxzsLink(videoId, message, targetUri);
        return false;
    }

    /**
     * 发送评论
     *
     * @param videoId
     * @param message
     * @param targetUri
     */
    private void openYxzsLink(long videoId, String message, String targetUri) {
        // Shows the server message on success and the error text on failure, each only when it is
        // non-empty.
        CommentRequest commentRequest = new CommentRequest() {
            @Override
            public void onFinish(boolean success, String message, String error_text) {
                if (success && !TextUtils.isEmpty(message)) {
                    ToastUtil.show(getApplicationContext(), message);
                }
                if (!success && !TextUtils.isEmpty(error_text)) {
                    ToastUtil.show(getApplicationContext(), error_text);
                }
            }
        };
        commentRequest.postComment(videoId, message, targetUri);
    }

    /**
     * 视频播放上报接口
     *
     * @param videoBean
     */
    private void reportVideoPlay(VideoBean videoBean) {
        // The hit report is queued on the shared RequestManager instead of being sent right here.
        AddVideoHitsRequest addVideoHitsRequest = new AddVideoHitsRequest();
        addVideoHitsRequest.addHits(videoBean.getVideoid());
        RequestManager.getInstance().enqueue(addVideoHitsRequest);
    }

    /**
     * ShareHost for the comment fragment. onShareClick and isCommentAllowed read video, so they
     * depend on bindComments having run setVideo first.
     */
    class CommentShareCallback implements ShareHost {

        private VideoBean video;
        private boolean permitted;

        public void setVideo(VideoBean video) {
            this.video = video;
        }

        public void setPermitted(boolean permitted) {
            this.permitted = permitted;
        }

        /**
         * Both time callbacks always report 0.
         */
        @Override
        public long getCurrentTimeSeconds(Activity activity) {
            return 0;
        }

        @Override
        public long getStayTimeMs(Activity activity) {
            return 0;
        }

        /**
         * Builds share data from the bound video and opens the owner dialog (MODE_OWN) when the
         * logged-in member owns the video, otherwise the normal dialog (MODE_NORMAL). The owner
         * check parses the video's member id with Long.parseLong, which throws
         * NumberFormatException for non-numeric text. Each dialog is created once, reused, and not
         * opened again while it is already showing.
         */
        @Override
        public void onShareClick(Activity activity) {
            ShareData shareData = new ShareData();
            shareData.setIconRes(R.mipmap.ic_launcher);
            shareData.setImageUrl(video.getCover());
            shareData.setLinkUrl(video.getPlayLinkUrl());
            shareData.setTitle(video.getTitle());
            shareData.setShareType(5);
            shareData.setContentType(5);
            shareData.setSourceType(5);
            shareData.setFromType(5);
            shareData.setPageType(5);
            shareData.setContent(video.getContext());
            shareData.setVideoId(video.getVideoid());
            //判断是否是主播 若是主播弹出主播弹窗，否则弹出普通用户弹窗
            if (MemberBean.getInstance().getMemberid() == Long.parseLong(video.getMemberid())) {
                if (ownerShareDialog == null) {
                    ownerShareDialog = new VideoOptionsDialog(DetailVideoActivity.this, R.style.Dialog);
                }
                if (!ownerShareDialog.isShowing()) {
                    ownerShareDialog.shareVideo(video, shareData, ShareDialog.MODE_OWN);
                }
            } else {
                if (shareDialog == null) {
                    shareDialog = new VideoActionDialog(DetailVideoActivity.this, R.style.Dialog);
                }
                if (!shareDialog.isShowing()) {
                    shareDialog.bindVideo(video, shareData, ShareDialog.MODE_NORMAL);
                }
            }
        }

        @Override
        public View getShareView(Activity activity) {
            return headView;
        }

        /**
         * Comes from the "ScorllToFirst" extra through setPermitted.
         */
        @Override
        public boolean isShareVisible(Activity activity) {
            return permitted;
        }

        /**
         * Returns the flag read from the "ShowKeyB" extra.
         */
        @Override
        public boolean isShareEnabled(Activity activity) {
            return showKeyboard;
        }

        @Override
        public boolean isCommentAllowed(String targetUri, String fullContent) {
            return interceptYxzsLink(video.getVideoid(), fullContent, targetUri);
        }
    }

    /**
     * VideoInfoListener callbacks; only onPlayStart acts.
     */
    @Override
    public void onPlayStateChanged(boolean b) {

    }

    @Override
    public void onPlaybackStateChanged(int i) {

    }

    @Override
    public void onPlayerError(@Nullable ExoPlaybackException e) {

    }

    @Override
    public void onPlayEnd() {

    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public void onPlayStart(long currentPosition) {
        // Every time playback starts, a play is recorded with CommentManager under the current
        // videoId.
        CommentManager.getInstance().recordPlay(String.valueOf(videoId), null);
    }

    @Override
    public void onLoadingChanged() {

    }
}
