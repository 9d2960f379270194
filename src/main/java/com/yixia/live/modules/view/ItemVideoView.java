/*
 * Renders one video entry in a list: a 16:9 IjkVideoView player driven by a
 * StandardVideoController, plus comment, praise, play-count and duration labels and a share
 * button. setContent binds a VideoBean, and reloads the cover, title and play URL only when the
 * video id changes. The controller calls back into this view on first play and on player and play
 * state changes; these report plays, record hits and close share dialogs. Clicks open
 * DetailVideoActivity, show one of two lazily built share dialogs, or toggle praise, which updates
 * the bean and labels at once, calls the server, and posts a PraiseAndTreadEvent on the default
 * EventBus.
 */
package com.yixia.live.modules.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.StandardVideoController;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yixia.base.network.RequestManager;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.activity.VideoMoreDialog;
import com.yixia.live.activity.VideoShareDialog;
import com.yixia.live.game.navigation.GameNavigator;
import com.yixia.live.utils.NumberUtils;
import com.yixia.live.utils.ScreenUtils;
import com.yixia.live.video.activity.DetailVideoActivity;
import com.yixia.zhansha.base.constant.ShareConstants;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.bean.VideoBean;
import tv.garvoza.play.bean.event.PraiseAndTreadEvent;
import tv.garvoza.play.util.NetworkUtil;
import tv.garvoza.play.util.TimeUtils;

/**
 * Acts as its own click listener for the four tappable children and as the controller's UI state
 * listener, so every callback reads the shared video field.
 */
public class ItemVideoView extends RelativeLayout implements View.OnClickListener,BaseVideoController.CustomUIVideoStateListener {

    private StandardVideoController controller;
    private IjkVideoView player;
    private ImageView shareButton,praiseIcon;
    private TextView praiseText,commentText,durationText,playCountText;
    /**
     * The bean last passed to setContent; praise and cancelPraise change its counters in place,
     * and callbacks and click handlers read it without a null check.
     */
    private VideoBean video;
    private ViewGroup tagBottomLayout;
    /**
     * Set through setmIsSelf; picks the share button icon and whether a tap opens VideoMoreDialog
     * or VideoShareDialog.
     */
    private boolean isSelf;
    /**
     * Both dialogs are created on the first share tap, reused afterwards, and dismissed when the
     * player reports state 11.
     */
    private VideoMoreDialog selfShareDialog;
    private VideoShareDialog shareDialog;

    /**
     * Every constructor ends in initView, so children and the controller exist before any setter
     * runs.
     */
    public ItemVideoView(Context context) {
        super(context);
        initView();
    }

    public ItemVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ItemVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // Attaches the layout to this view, so the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.item_list_video_view_person,this,true);

        shareButton = (ImageView) findViewById(R.id.item_video_share);
        player = (IjkVideoView) findViewById(R.id.item_video_ijkPlayer);
        commentText = (TextView) findViewById(R.id.tv_item_video_comment);
        praiseText = (TextView) findViewById(R.id.tv_item_video_prise);
        praiseIcon = (ImageView) findViewById(R.id.iv_item_video_prise);
        playCountText = (TextView) findViewById(R.id.tv_play_count);
        durationText = (TextView) findViewById(R.id.tv_play_duration);
        tagBottomLayout = (ViewGroup) findViewById(R.id.item_video_view_tag_bottom);

        controller = new StandardVideoController(getContext());
        controller.setNeedShowTitleInfo(true);
        // Play count and duration are switched off in the controller; this layout shows them in
        // playCountText and durationText.
        controller.setShowCount(false);
        controller.setShowDuration(false);
        controller.setCustomUIVideoStateListener(this);
        controller.setVideoFistPlayListener(new BaseVideoController.VideoFirstPlayListener() {
            @Override
            public void onFirstPlay() {
                // Reads video when playback first starts, so setContent must have been called
                // before the player starts.
                com.yixia.comment.CommentManager.getInstance().reportPlay(String.valueOf(video.getVideoid()), null);
            }
        });
        player.setVideoController(controller);

        shareButton.setOnClickListener(this);
        tagBottomLayout.setOnClickListener(this);
        commentText.setOnClickListener(this);
        praiseText.setOnClickListener(this);

        // Runs last, once player has been found, because it edits the player's layout params.
        adjustPlayerSize();
    }

    public StandardVideoController getStandardVideoController(){
        return controller;
    }

    private void adjustPlayerSize(){
        ViewGroup.LayoutParams layoutParams = player.getLayoutParams();
        // Width is the full screen width and height is width * 9 / 16; for 1080 pixels that is
        // 607.5, cast down to 607.
        layoutParams.width = ScreenUtils.getInstance(getContext()).getScreenWidth();
        layoutParams.height = (int) ((1f * layoutParams.width * 9) / 16);
        player.setLayoutParams(layoutParams);
    }

    public void setContent(VideoBean video) {
        boolean isSameVideo = false;
        // Two beans count as the same video when their ids match, even if they are different
        // objects.
        if(this.video!=null && video!=null && this.video.getVideoid() == video.getVideoid()){
            isSameVideo = true;
        }
        this.video = video;

        // A zero comment count shows an empty label; praise uses a zero-or-less test so a negative
        // sum is blanked too.
        commentText.setText(this.video.getComment_sum() == 0 ?"" : NumberUtils.formatCount(this.video.getComment_sum()));
        praiseText.setText(this.video.getPraise_sum() <= 0 ? "" : NumberUtils.formatCount(this.video.getPraise_sum()));
        if (this.video.getIs_praise() == 1) {
            praiseIcon.setImageResource(R.drawable.ic_video_prise);
        } else {
            praiseIcon.setImageResource(R.drawable.ic_video_unprise);
        }

        // For the same id only counts and the praise icon refresh; cover, title and URL stay, so
        // setUrl is not called again for a video already loaded.
        if(!isSameVideo) {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(TextUtils.isEmpty(this.video.getCover()) ? "http://cover.example" :this.video.getCover())).build();
            // Passing the thumb's old controller lets Fresco reuse it when the cover changes.
            AbstractDraweeController controller1 = Fresco.newDraweeControllerBuilder().setOldController(controller.getThumb().getController()).setImageRequest(imageRequest).build();
            controller.getThumb().setController(controller1);

            playCountText.setText(NumberUtils.formatCount(this.video.getHits()) + " 次播放");
            durationText.setText(TimeUtils.formatDuration(this.video.getVideo_duration()));

            controller.getTitle().setText(TextUtils.isEmpty(this.video.getTitle()) ? "" : this.video.getTitle().trim());
            // A missing title hides the title view instead of leaving an empty line.
            controller.getTitle().setVisibility(TextUtils.isEmpty(this.video.getTitle()) ? GONE : VISIBLE);

            player.useAndroidMediaPlayer().setUrl(this.video.getPlayLinkUrl());
        }
    }

    /**
     * Changes only the icon; onClick reads isSelf at tap time, so a later call changes which
     * dialog opens next.
     */
    public void setmIsSelf(boolean isSelf){
        this.isSelf = isSelf;
        if(isSelf){
            shareButton.setImageResource(R.drawable.iv_video_more);
        }else{
            shareButton.setImageResource(R.drawable.ic_video_share);
        }
    }

    @Override
    public void onControlsShown() {

    }

    @Override
    public void onControlsHidden() {

    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        switch (playerState){
            // close any open share dialog in this player mode
            case 11:
                if(selfShareDialog != null && selfShareDialog.isShowing()){
                    selfShareDialog.dismiss();
                }
                if(shareDialog!=null && shareDialog.isShowing()){
                    shareDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState){
            // State -1 sends a play-error stats report for the current video id.
            case -1:
                com.yixia.live.stats.VideoStatsReporter.reportPlayError(video.getContext(),String.valueOf(video.getVideoid()));
                break;
            case 0:
                // State 0 makes the count and duration labels visible again.
                playCountText.setVisibility(VISIBLE);
                durationText.setVisibility(VISIBLE);
                break;
        }
        // The state is handed to dispatchStatus on the RxJava io scheduler, so the hits request is
        // built off the calling thread.
        io.reactivex.Observable.just(playState)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.functions.Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        dispatchStatus(integer);
                    }
                });
    }

    private void dispatchStatus(int status){
        switch(status){
            // States 0 and 5 each enqueue one hits request; other states are ignored.
            case 0:
            case 5:
                sendPlayEvent();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.item_video_view_tag_bottom){
            // The detail screen gets the bean, its list position and the controller's current
            // time; the comment tap sends the same extras plus two more flags.
            Intent intent = new Intent(getContext(),DetailVideoActivity.class);
            intent.putExtra("ScorllToFirst",false);
            intent.putExtra("video",video);
            intent.putExtra("position",video.getPosition());
            intent.putExtra("CurrentTime",controller.getCurrentTime());
            getContext().startActivity(intent);
        }else if(v.getId() == R.id.item_video_share){
            com.yixia.zhansha.share.ShareData shareInfo = new com.yixia.zhansha.share.ShareData();
            shareInfo.setIconRes(R.mipmap.ic_launcher);
            shareInfo.setCoverUrl(video.getCover());
            shareInfo.setLinkUrl(video.getPlayLinkUrl());
            shareInfo.setTitle(video.getTitle());
            // The same share type 5 is set for all five share targets.
            shareInfo.setWechatShareType(5);
            shareInfo.setMomentsShareType(5);
            shareInfo.setWeiboShareType(5);
            shareInfo.setQqShareType(5);
            shareInfo.setQzoneShareType(5);
            shareInfo.setContext(video.getContext());
            shareInfo.setVideoId(video.getVideoid());
            if(isSelf){
                if(selfShareDialog == null){
                    selfShareDialog = new VideoMoreDialog(getContext(),R.style.Dialog);
                }
                // A tap while the dialog is already showing does nothing, so it is never shown
                // twice.
                if(!selfShareDialog.isShowing()){
                    selfShareDialog.show(video,shareInfo, ShareConstants.SELF_VIDEO_SHARE);
                }
            }else{
                if(shareDialog == null){
                    shareDialog = new VideoShareDialog(getContext(), R.style.Dialog);
                }
                if(!shareDialog.isShowing()){
                    shareDialog.show(video,shareInfo, ShareConstants.VIDEO_SHARE);
                }
            }
        }else if(v.getId() == R.id.tv_item_video_comment){
            Intent intent = new Intent(getContext(),DetailVideoActivity.class);
            intent.putExtra("ScorllToFirst",true);
            intent.putExtra("video", video);
            intent.putExtra("position",video.getPosition());
            intent.putExtra("CurrentTime",controller.getCurrentTime());
            intent.putExtra("ShowKeyB",true);
            getContext().startActivity(intent);
        }else if(v.getId() == R.id.tv_item_video_prise){
            // A logged-out tap opens login and skips both the praise change and the animation.
            if(!MemberBean.isLogin()){
                GameNavigator.openLogin(getContext());
            }else {
                // Toggles on the bean's is_praise flag: 1 cancels the praise, any other value adds
                // one.
                if(video.getIs_praise() == 1){
                    cancelPraise();
                }else {
                    praise();
                }
                // Runs after praise or cancelPraise returns, including when checkNetwork stopped
                // them.
                playPraiseAnimation(praiseIcon);
            }
        }
    }

    /**
     * 播放点赞动画
     */
    private void playPraiseAnimation(View view) {
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(1, 1.3f, 1, 1.3f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
        // The first scale grows the view to 1.3 times around its center over 100 ms; the second
        // starts at 100 ms and returns it to 1, so the pulse lasts 200 ms.
        scaleAnimation1.setDuration(100);
        scaleAnimation1.setFillAfter(true);

        ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.3f, 1, 1.3f, 1, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setDuration(100);
        scaleAnimation2.setFillAfter(true);
        scaleAnimation2.setStartOffset(100);

        AnimationSet mAnimationSet = new AnimationSet(true);
        mAnimationSet.addAnimation(scaleAnimation1);
        mAnimationSet.addAnimation(scaleAnimation2);
        view.startAnimation(mAnimationSet);
    }

    public void praise(){
        // Offline, a toast is shown and nothing changes; otherwise the bean and labels are updated
        // before the server replies.
        if(checkNetwork()){
            com.yixia.live.stats.VideoStatsReporter.reportPraise(video.getContext(),video.getVideoid());
            video.setPraise_sum(video.getPraise_sum()+1);
            // Praise and tread exclude each other: an existing tread lowers tread_sum by one,
            // clamped at 0, so 3 becomes 2 and 0 stays 0.
            if(video.getIs_tread() == 1){
                video.setTread_sum((video.getTread_sum()-1) < 0 ? 0 : video.getTread_sum() - 1);
            }
            video.setIs_praise(1);
            video.setIs_tread(0);
            praiseIcon.setImageResource(R.drawable.ic_video_prise);

            praiseText.setText(video.getPraise_sum() <= 0 ? "" : NumberUtils.formatCount(video.getPraise_sum()));

            com.yixia.comment.CommentManager.getInstance().praiseVideo(String.valueOf(video.getVideoid()), new com.yixia.base.network.NetworkRequest.ResponseCallback<Object>(){
                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(Object t) {
                    // Only a successful server reply triggers notifyPraised; finish and failure do
                    // nothing, so the local count stays raised even when the call fails.
                    com.yixia.comment.CommentManager.getInstance().notifyPraised(String.valueOf(video.getVideoid()),null);
                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });

            // Posted right after the request is sent, without waiting for the server's answer.
            postPraiseEvent(PraiseAndTreadEvent.PraiseAndTreadType.ADD_PRAISE);
        }
    }

    public void cancelPraise(){
        if(checkNetwork()){
            com.yixia.live.stats.VideoStatsReporter.reportCancelPraise(video.getContext(),video.getVideoid());
            // Clamped at zero: a praise_sum of 0 stays 0, and the label then shows an empty
            // string.
            video.setPraise_sum((video.getPraise_sum()-1) < 0 ? 0 : video.getPraise_sum() - 1);
            video.setTread_sum(video.getTread_sum());
            video.setIs_praise(0);
            video.setIs_tread(0);
            praiseIcon.setImageResource(R.drawable.ic_video_unprise);

            praiseText.setText(video.getPraise_sum() <= 0 ? "" : NumberUtils.formatCount(video.getPraise_sum()));

            // No callback is passed, so the cancel request's outcome is not observed here.
            com.yixia.comment.CommentManager.getInstance().cancelPraiseVideo(String.valueOf(video.getVideoid()), null);

            postPraiseEvent(PraiseAndTreadEvent.PraiseAndTreadType.CANCEL_PRAISE);
        }
    }

    private void postPraiseEvent(int type){
        // Copies the bean's counters after the change, so subscribers get the new praise and tread
        // values together with the video id and list position.
        PraiseAndTreadEvent event = new PraiseAndTreadEvent();
        event.setVideoid(video.getVideoid());
        event.setPosition(video.getPosition());
        event.setIs_praise(video.getIs_praise());
        event.setPraise_sum(video.getPraise_sum());
        event.setIs_tread(video.getIs_tread());
        event.setTread_sum(video.getTread_sum());
        event.setType(type);
        EventBus.getDefault().post(event);
    }

    private void sendPlayEvent(){
        // Each call sends one hit for the current video id through the shared request queue.
        com.yixia.live.api.log.AddVideoHitsRequest request = new com.yixia.live.api.log.AddVideoHitsRequest();
        request.addHits(video.getVideoid());
        RequestManager.getInstance().enqueue(request);

    }

    private boolean checkNetwork(){
        // Shows a toast and returns false when the device has no connection; praise and
        // cancelPraise change nothing in that case.
        if(!NetworkUtil.isConnected(getContext())){
            ToastUtil.show(getContext(),"网络飘到了火星，请稍后再试");
            return false;
        }
        return true;
    }
 }
