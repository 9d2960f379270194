/*
 * Android view that lays playback controls over a video player and keeps them in step with the
 * player's callbacks. initViews binds the layout's views, and clicks go either to toggleFullScreen
 * or to startPlayInList, which asks PlayerManager to play the item at positionInListView.
 * setPlayerState switches the layout between normal (10) and full screen (11). setPlayState shows
 * the thumbnail, loading bar, play button and completion panel for each playback code. Visibility
 * depends on the flags showTitleInfo, showCount and showDuration together with the inherited
 * isShowing and isLocked. updateProgress drives the seek bar, stops while the user drags it, and a
 * release turns the bar position into a seek.
 */
package com.dueeeke.videoplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dueeeke.videoplayer.R;
import com.dueeeke.videoplayer.bean.PlayStateEvent;
import com.dueeeke.videoplayer.player.PlayerManager;
import com.dueeeke.videoplayer.util.PlayerLog;
import com.dueeeke.videoplayer.util.ScreenUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import org.greenrobot.eventbus.EventBus;

public class StandardVideoController extends BaseVideoController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    protected TextView titleView; //标题

    protected LinearLayout bottomContainer; //底部容器
    protected SeekBar seekBar; //进度条
    protected TextView totalTimeView; //总时长
    protected TextView currTimeView; //当前播放位置
    protected ImageView fullscreenButton; //全屏按钮
    protected ImageView backButton; //返回按钮

    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    private RelativeLayout topContainer; // 视频上面面板容器
    private RelativeLayout titleLayout; //视频上面面板视频标题
    private boolean showTitleInfo;
    private boolean isLive;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While set, updateProgress returns
     * 0 without touching the seek bar, so the drag is not overwritten.
     */
    private boolean seekBarTracking;
    /**
     * List index passed to PlayerManager.startPlay. It must be set through setPositionInListView
     * before playback is started from this controller.
     */
    protected int positionInListView;

    private SimpleDraweeView thumbView; //封面图
    private ImageView playButton; //开始播放按钮
    private ImageView stopButton;
    private ProgressBar loadingBar;
    private RelativeLayout completeContainer; //完成容器
    private ImageView replayButton;
    private TextView replayText;
    //这个是播放情况（播放次数和播放时长）
    private TextView playDurationView,playCountView;

    private boolean showCount = true;
    private boolean showDuration = true;

    protected ImageView detailBackButton;

    private boolean showDetail;
    /**
     * Last position computed by updateProgress and returned by getCurrentTime. It keeps its old
     * value while the seek bar is being dragged.
     */
    private int currentTime;

    /**
     * Set on entering full screen (11) and cleared at the next normal state (10), so one
     * PlayStateEvent is posted per return from full screen rather than on every normal-state
     * update.
     */
    private boolean fullScreenPending = false;

    public StandardVideoController(@NonNull Context context) {
        this(context, null);
    }

    public StandardVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StandardVideoController(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both animations are loaded once and shared by the top and bottom containers in
        // showControlsNow and hideControls.
        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_alpha_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_alpha_out);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_standard_controller;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Each id below must exist in the layout from getLayoutId, since the setters and state
        // handlers use these fields without null checks.
        fullscreenButton = controllerView.findViewById(R.id.fullscreen);
        fullscreenButton.setOnClickListener(this);
        bottomContainer = controllerView.findViewById(R.id.bottom_container);
        topContainer = controllerView.findViewById(R.id.top_container);
        titleView = findViewById(R.id.title);
        playCountView=findViewById(R.id.tv_play_count);
        playDurationView=findViewById(R.id.tv_play_duration);

        titleLayout=findViewById(R.id.title_layout);

        seekBar = controllerView.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        totalTimeView = controllerView.findViewById(R.id.total_time);
        currTimeView = controllerView.findViewById(R.id.curr_time);
        backButton = controllerView.findViewById(R.id.back);
        detailBackButton = controllerView.findViewById(R.id.detail_video_back);
        detailBackButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        thumbView=controllerView.findViewById(R.id.thumb);
        thumbView.setOnClickListener(this);
        playButton = controllerView.findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        stopButton = controllerView.findViewById(R.id.iv_stop);
        stopButton.setOnClickListener(this);
        loadingBar = controllerView.findViewById(R.id.loading);
        completeContainer = controllerView.findViewById(R.id.complete_container);
        replayButton = controllerView.findViewById(R.id.iv_replay);
        replayText=controllerView.findViewById(R.id.tv_replay);
        replayButton.setOnClickListener(this);
        replayText.setOnClickListener(this);

        //滑动seekbar的时候父控件不拦截事件
        seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the seek bar still handle the touch itself; the call only
                // stops ancestors from taking over the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        //滑动底部控件的时候父控件不拦截事件
        bottomContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getParent().requestDisallowInterceptTouchEvent(true);

                // Touches on the whole bottom strip drive the seek bar. For example, a touch at
                // x=150 over a seek bar whose hit rect starts at left=40 reaches it as x=110.
                Rect seekRect = new Rect();
                seekBar.getHitRect(seekRect);

                // Same action and times, with x made relative to the seek bar's hit rect and the original y.
                MotionEvent ev = MotionEvent.obtain(
                        event.getDownTime(),
                        event.getEventTime(),
                        event.getAction(),
                        event.getX() - seekRect.left,event.getY(),
                        event.getMetaState()
                );
                return seekBar.onTouchEvent(ev);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // Thumbnail, play, stop and both replay views share one path, startPlayInList, so none of
        // them calls pause or start on the player directly.
        int i = v.getId();
        if (i == R.id.fullscreen) {
            toggleFullScreen();
        } else if (i == R.id.back) {
            toggleFullScreen();
        } else if (i == R.id.thumb) {//点击封面
            startPlayInList();
        } else if (i == R.id.iv_play || i == R.id.iv_replay || i == R.id.tv_replay || i==R.id.iv_stop) {
            //重新播放
        	startPlayInList();
        } else if (i == R.id.detail_video_back) {
        }
    }

    @Override
    protected void toggleFullScreen() {
        // The orientation is requested before stopFullScreen or startFullScreen, and
        // ScreenUtil.getActivity must return a non-null Activity for this context.
        if (mediaPlayer.isFullScreen()) {
            Activity activity = ScreenUtil.getActivity(this.getContext());
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mediaPlayer.stopFullScreen();

            // The detail back button comes back only if detail mode was enabled through setDetail;
            // it is hidden whenever full screen is entered.
            if (showDetail) {
                detailBackButton.setVisibility(VISIBLE);
            }

        } else {
            Activity activity = ScreenUtil.getActivity(this.getContext());
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mediaPlayer.startFullScreen();
            detailBackButton.setVisibility(GONE);
        }
    }

    public void setPositionInListView(int position) {
        positionInListView = position;
    }
    /**
     * beforeStartPlay runs before PlayerManager starts the item, so the controller restarts
     * whichever list index was last set.
     */
    public void startPlayInList() {
        beforeStartPlay();
        PlayerManager.getInstance().startPlay(positionInListView);
    }

    @Override
    public void setPlayerState(int playerState) {
        // Only codes 10 (normal) and 11 (full screen) are handled here; any other code goes
        // straight to super.setPlayerState.
        switch (playerState) {
            case 10: //普通模式
                PlayerLog.log("PLAYER_NORMAL");
                // While locked, the method returns before super.setPlayerState, so the base class
                // never sees this state change.
                if (isLocked) return;
                setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                fullScreenMode = false;
                fullscreenButton.setSelected(false);
                backButton.setVisibility(GONE);

                if (isShowing) {
                	// The top bar stays visible if any of title, count or duration is enabled. For
                	// example, showTitleInfo=false with showCount=true shows the bar with only the
                	// play count.
                	topContainer.setVisibility((showTitleInfo || showCount || showDuration) ? VISIBLE : GONE);
                	titleLayout.setVisibility(showTitleInfo?VISIBLE:GONE);
                	playCountView.setVisibility(showCount?VISIBLE:GONE);
                	playDurationView.setVisibility(showDuration?VISIBLE:GONE);
                }

                if(fullScreenPending){
                    EventBus.getDefault().post(new PlayStateEvent());
                    fullScreenPending = false;
                }
                //显示两行标题
                titleView.setLines(2);
                break;
            case 11: //全屏模式
                PlayerLog.log("PLAYER_FULL_SCREEN");
                if (isLocked) return;
                fullScreenMode = true;
                fullscreenButton.setSelected(true);
                // In full screen the title row and back button are forced visible and count and
                // duration are hidden, ignoring the show flags. The flags apply again at the next
                // normal state if controls are showing.
                if (isShowing) {
                	topContainer.setVisibility(VISIBLE);
                	titleLayout.setVisibility(VISIBLE);
                	backButton.setVisibility(VISIBLE);
                    playDurationView.setVisibility(GONE);
                    playCountView.setVisibility(GONE);
                }

                fullScreenPending = true;

                //全屏模式下默认显示一行标题
                titleView.setLines(1);
                break;
        }

        super.setPlayerState(playerState);
    }

    @Override
    public void setPlayState(int playState) {
        // Codes, as the log tags name them: 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused,
        // 5 completed, 6 buffering, 7 buffered, -1 error. Unknown codes only reach super.
        switch (playState) {
            case 0:
                PlayerLog.log("STATE_IDLE");
                // autoHideControls runs before isLocked is cleared, so in full screen a
                // still-locked controller keeps its controls visible on going idle.
                autoHideControls();
                isLocked = false;
                mediaPlayer.setLock(false);

                //显示封面图
                completeContainer.setVisibility(GONE);
                bottomContainer.setVisibility(GONE);
                loadingBar.setVisibility(GONE);
                playButton.setVisibility(VISIBLE);
                thumbView.setVisibility(VISIBLE);
                backButton.setVisibility(GONE);
                // The top bar and title are only made visible here, never hidden, so a title shown
                // earlier stays when both conditions are false.
                if(showTitleInfo||shouldShowTitle()){
                	topContainer.setVisibility(VISIBLE);
                	titleLayout.setVisibility(VISIBLE);
                }
                break;
            case 3:
                PlayerLog.log("STATE_PLAYING");
                // progressRunnable is posted each time playing starts; onStartTrackingTouch
                // removes it and onStopTrackingTouch posts it again.
                post(progressRunnable);
                stopButton.setSelected(true);
                completeContainer.setVisibility(GONE);
                thumbView.setVisibility(GONE);
                break;
            case 4:
                PlayerLog.log("STATE_PAUSED");
                stopButton.setSelected(false);
                // Pausing shows controls and schedules fadeOutRunnable, but hideControls does
                // nothing while the player is not playing, so paused controls stay up.
                showControls(defaultTimeout);
                break;
            case 1:
                PlayerLog.log("STATE_PREPARING");
                loadingBar.setVisibility(VISIBLE);
                playButton.setVisibility(GONE);
                completeContainer.setVisibility(GONE);
                break;
            case 2:
                PlayerLog.log("STATE_PREPARED");
                loadingBar.setVisibility(GONE);
                // hideOnPrepared is one-shot: it is cleared before hiding, so later prepared
                // states leave the controls alone.
                if (hideOnPrepared) {
                    hideOnPrepared = false;
                    hideControls();
                }
                break;
            case -1:
                loadingBar.setVisibility(GONE);
                PlayerLog.log("STATE_ERROR");
                break;

            case 6:
                PlayerLog.log("STATE_BUFFERING");
                playButton.setVisibility(GONE);
                completeContainer.setVisibility(GONE);
                loadingBar.setVisibility(VISIBLE);
                break;
            case 7:
                loadingBar.setVisibility(GONE);
                // After buffering, the play button reappears only if the player is not playing.
                playButton.setVisibility(mediaPlayer.isPlaying() ? GONE : VISIBLE);
                PlayerLog.log("STATE_BUFFERED");
                break;
            case 5:
                PlayerLog.log("STATE_PLAYBACK_COMPLETED");
                // showControlsNow is called directly, bypassing the lock check in showControls,
                // and the lock is then released in both the controller and the player.
                showControlsNow();
                thumbView.setVisibility(VISIBLE);
                playButton.setVisibility(GONE);
                completeContainer.setVisibility(VISIBLE);
                isLocked = false;
                mediaPlayer.setLock(false);
                break;
        }
        super.setPlayState(playState);
    }

    public void setLive() {
        isLive = true;
        // INVISIBLE rather than GONE keeps the space of the seek bar and total time in the bottom
        // bar.
        seekBar.setVisibility(INVISIBLE);
        totalTimeView.setVisibility(INVISIBLE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekBarTracking = true;
        removeCallbacks(progressRunnable);
        removeCallbacks(fadeOutRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = mediaPlayer.getDuration();
        // Duration is a long so that duration*progress cannot overflow int. For example, duration
        // 60000, progress 250 and max 1000 give a seek target of 15000.
        long newPosition = (duration * seekBar.getProgress()) / this.seekBar.getMax();
        mediaPlayer.seekTo((int) newPosition);
        // Tracking ends after seekTo so updateProgress resumes from the new position, and
        // showControls restarts the fade-out that onStartTrackingTouch cancelled.
        seekBarTracking = false;
        post(progressRunnable);
        showControls(defaultTimeout);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        long duration = mediaPlayer.getDuration();
        long newPosition = (duration * progress) / this.seekBar.getMax();
        // Only user drags update the time label here; the setProgress calls from updateProgress
        // are skipped because that method sets the label itself.
        if (fromUser && currTimeView != null) {
            currTimeView.setText(formatTime((int) newPosition));
        }
    }

    @Override
    public void autoHideControls() {
        // Nothing happens if the controls are already hidden, and in full screen a locked
        // controller keeps them.
        if (isShowing) {
            if (mediaPlayer.isFullScreen()) {
                if (!isLocked) hideControls();
            } else {
                hideControls();
            }
        }
    }

    @Override
    public void hideControls() {
        // Controls are never hidden while the player is not playing, so idle, paused and completed
        // screens keep them and isShowing stays true.
        if (mediaPlayer.isPlaying()) {
            super.hideControls();
            // 隐藏bar
            topContainer.setVisibility(GONE);
            topContainer.startAnimation(fadeOutAnimation);
            bottomContainer.setVisibility(GONE);
            playButton.setVisibility(GONE);
            bottomContainer.startAnimation(fadeOutAnimation);

            isShowing = false;
        }
    }

    @Override
    public void showControls(int timeout) {
        // The show step is skipped if the controls are already visible or locked in full screen,
        // but the fade-out is still scheduled; a timeout of 0 means no auto-hide.
        if (!isShowing) {
            if (mediaPlayer.isFullScreen()) {
                if (!isLocked) showControlsNow();
            } else {
                showControlsNow();
            }
        }
        if (timeout != 0) postDelayed(fadeOutRunnable, timeout);
    }

    @Override
    public void showControlsNow() {
        // Any pending fade-out is cancelled first, so controls shown now stay until a new fade-out
        // is posted.
        removeCallbacks(fadeOutRunnable);
        super.showControlsNow();
        bottomContainer.setVisibility(VISIBLE);
        bottomContainer.startAnimation(fadeInAnimation);

        topContainer.setVisibility(VISIBLE);
        topContainer.startAnimation(fadeInAnimation);
        // The title row is shown but never hidden here; only setNeedShowTitleInfo and the
        // player-state handlers hide it.
        if (showTitleInfo||shouldShowTitle()) {
        	titleLayout.setVisibility(VISIBLE);
        }
        isShowing = true;
    }

    @Override
    protected int updateProgress() {
        int position = 0;
        // Returns 0 with no UI change when there is no player or the user is dragging.
        if (mediaPlayer == null || seekBarTracking) return position;
        position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                seekBar.setEnabled(true);
                // Position is scaled to the seek bar range in floating point. For example,
                // position 30000, duration 120000 and max 1000 give 250.
                int pos = (int) (position * 1.0 / duration * seekBar.getMax());
                seekBar.setProgress(pos);
            } else {
                // A duration of zero or less disables dragging and also avoids dividing by zero
                // above.
                seekBar.setEnabled(false);
            }
            int percent = mediaPlayer.getBufferPercentage();
            if (percent >= 95) { //解决缓冲进度不能100%问题
                seekBar.setSecondaryProgress(seekBar.getMax());
            } else {
                // Below 95, percent is multiplied by 10, which matches a seek bar max of 1000: 40
                // percent gives secondary progress 400.
                seekBar.setSecondaryProgress(percent * 10);
            }
        }

        if (totalTimeView != null)
            totalTimeView.setText(formatTime(duration));
        if (currTimeView != null)
            currTimeView.setText(formatTime(position));
        currentTime = position ;
        return position;
    }

    public SimpleDraweeView getThumb() {
        return thumbView;
    }

    public TextView getTitle(){
    	return titleView;
    }
    
    public TextView getplayDuration() {
		return playDurationView;
	}
    
    public TextView getPlayCount() {
		return playCountView;
	}
    
    @Override
    public boolean onBackPressed() {
        // Back is consumed while locked: the controls reappear with a toast and nothing else
        // changes.
        if (isLocked) {
            showControls(defaultTimeout);
            Toast.makeText(getContext(), R.string.lock_tip, Toast.LENGTH_SHORT).show();
            return true;
        }
        if (mediaPlayer.isFullScreen()) {
            Activity activity = ScreenUtil.getActivity(this.getContext());
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mediaPlayer.stopFullScreen();
            // Normal state is applied explicitly here, so the layout, the button state and any
            // pending PlayStateEvent update right away on back.
            setPlayerState(10);
            return true;
        }
        // Outside full screen and lock, the base class decides whether back is consumed.
        return super.onBackPressed();
    }

    public void setNeedShowTitleInfo(boolean showInfo){
        showTitleInfo = showInfo;
        // These setters touch views, so they need initViews to have run. They change only the
        // child view, and the top container follows at the next normal state.
        titleLayout.setVisibility(showInfo?VISIBLE:GONE);
    }

    public void setShowCount(boolean show) {
        showCount = show;
        playCountView.setVisibility(showCount?VISIBLE:GONE);
    }

    public void setShowDuration(boolean show) {
        showDuration = show;
        playDurationView.setVisibility(showDuration?VISIBLE:GONE);
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setDetail(boolean detail){
        showDetail = detail;
        // While full screen, toggleFullScreen hides this button and restores it on exit only when
        // showDetail is true.
        detailBackButton.setVisibility(showDetail ? VISIBLE : GONE);
    }

    public View getBackView() {
        return detailBackButton;
    }
}
