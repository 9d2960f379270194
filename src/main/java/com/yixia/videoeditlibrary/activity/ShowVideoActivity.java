/*
 * Previews a local video chosen from the grid. It reads "path" and "duration" from the extras,
 * plays the path in an IjkVideoView driven by a StandardVideoController, and shows the duration
 * next to a small icon. Next forwards the same extras to PublishVideoActivity. Pausing pauses the
 * player PlayerManager currently holds and destroying releases it. Back first handles the player's
 * lock and full-screen states before finishing.
 */
package com.yixia.videoeditlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.StandardVideoController;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerManager;
import com.dueeeke.videoplayer.util.ScreenUtil;
import com.yixia.base.util.DensityUtil;
import com.yixia.videoeditlibrary.R;

import tv.garvoza.play.util.TimeFormatUtil;

public class ShowVideoActivity extends EditBaseActivity implements View.OnClickListener, BaseVideoController.CustomUIVideoStateListener {

    private IjkVideoView player;
    private StandardVideoController controller;
    private Bundle args;
    private TextView durationView;

    @Override
    protected int getContentView() {
        return R.layout.activity_show_video_layout;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        changeDarkStatusBar();
        player = (IjkVideoView) findViewById(R.id.ijk_video);
        durationView = (TextView) findViewById(R.id.tv_duration);
        controller = new StandardVideoController(this);
        // Registers this activity for the four player callbacks at the end of the class, all of
        // which are empty.
        controller.setCustomUIVideoStateListener(this);
        player.setVideoController(controller);
    }

    @Override
    protected void initData() {
        args = getIntent().getExtras();
        // The Android MediaPlayer backend is chosen before the URL is set, and the call returns
        // the view so setUrl can be chained.
        player.useAndroidMediaPlayer().setUrl(args.getString("path"));
        controller.startPlay();

        Drawable drawable = getResources().getDrawable(R.drawable.iv_local_video_small);
        drawable.setBounds(0, 0, DensityUtil.dp2px(context, 16.0F), DensityUtil.dp2px(context, 12.0F));
        durationView.setCompoundDrawables(drawable, null, null, null);
        durationView.setCompoundDrawablePadding(DensityUtil.dp2px(context, 5.0F));
        // "duration" is in milliseconds and is shown as whole seconds.
        durationView.setText(TimeFormatUtil.formatDuration(args.getLong("duration") / 1000));
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.bt_next) {
            Intent intent = new Intent(this, PublishVideoActivity.class);
            intent.putExtras(args);
            // Started without a result, so this screen stays underneath and is finished by the
            // EmptyBean posted when an upload starts.
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Goes through the player PlayerManager tracks rather than the player field; it may be
        // null.
        IjkVideoView videoView = PlayerManager.getInstance().getCurrentVideoPlayer();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayerManager.getInstance().releaseVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        IjkVideoView videoView = PlayerManager.getInstance().getCurrentVideoPlayer();
        // While the player is locked, back only shows a hint and the screen stays.
        if (videoView != null && videoView.isLocked()) {
            Toast.makeText(this, com.dueeeke.videoplayer.R.string.lock_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        if (videoView != null && videoView.isFullScreen()) {
            // Back first returns to portrait and leaves full screen; a later back press closes the
            // screen.
            Activity activity = ScreenUtil.getActivity(this);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoView.stopFullScreen();
            return;
        }
        finish();
    }

    /**
     * Required by CustomUIVideoStateListener; this and the three callbacks below do nothing.
     */
    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void onPlayStateChanged(int playState) {

    }

    @Override
    public void onControlsShown() {

    }

    @Override
    public void onControlsHidden() {

    }
}
