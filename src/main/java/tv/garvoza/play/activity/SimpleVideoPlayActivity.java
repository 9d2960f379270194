/*
 * Plays one video passed under "video" in an IjkVideoView sized to 16:9, with a
 * StandardVideoController showing the cover, play count, duration and title. findView creates and
 * attaches the controller and sizes the view. initView, which relies on that controller, fills it
 * from the VideoBean and starts playback. The pause, destroy and back handlers act on
 * PlayerManager's current player rather than the videoView field.
 */
package tv.garvoza.play.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.dueeeke.videoplayer.controller.StandardVideoController;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerManager;
import com.dueeeke.videoplayer.util.ScreenUtil;

import java.text.DecimalFormat;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.VideoBean;
import tv.garvoza.play.util.TimeFormatUtil;

public class SimpleVideoPlayActivity extends BaseActivity {
    private IjkVideoView videoView;
    private StandardVideoController controller;
    private VideoBean videoBean;

    @Override
    protected int getContentView() {
        return R.layout.activity_simple_video;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void findView() {
        videoView = findViewById(R.id.video_ijkPlayer);
        controller = new StandardVideoController(this);
        controller.setNeedShowTitleInfo(true);
        videoView.setVideoController(controller);
        adjustVideoSize();
    }

    /**
     * The width is the full screen width and the height is 9/16 of it, truncated: 1080 px wide
     * gives 607 px high (9 × 1080 / 16 = 607.5).
     */
    private void adjustVideoSize() {
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        lp.width = getScreenWidth(this);
        lp.height = (int) (9.0f * lp.width / 16.0f);
        videoView.setLayoutParams(lp);
    }

    private int getScreenWidth(Context context) {
        // The width is read from the default display's metrics in pixels.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    @Override
    protected void initView() {
        videoBean = getIntent().getParcelableExtra("video");
        // Finishing and returning here keeps the rest of the method from reading a null bean.
        if (videoBean == null) {
            finish();
            return;
        }
        Uri uri = Uri.parse(videoBean.getCover());
        controller.getThumb().setImageURI(uri);
        controller.getPlayCount().setText(formatCount(videoBean.getHits()) + "次播放");
        controller.getplayDuration().setText(TimeFormatUtil.formatDuration(videoBean.getVideo_duration()));
        // The title is trimmed when present, and its view is hidden when the title is null or
        // empty.
        controller.getTitle().setText(!TextUtils.isEmpty(videoBean.getTitle()) ? videoBean.getTitle().trim() : "");
        controller.getTitle().setVisibility(!TextUtils.isEmpty(videoBean.getTitle()) ? View.VISIBLE : View.GONE);
        videoView.setUrl(videoBean.getLinkurl());
        // Playback switches to the Android MediaPlayer backend before the controller starts it.
        videoView.useAndroidMediaPlayer();
        controller.startPlay();
    }

    /**
     * Counts below 10000 print as-is; larger ones are divided by 10000 and given one decimal plus
     * "w". For example, 9999 gives "9999", 15000 gives "1.5w" and 12345 gives "1.2w".
     */
    public static String formatCount(long count) {
        DecimalFormat decimalFormat = new DecimalFormat("#.0");
        return (count < 10000) ? ("" + count) : (decimalFormat.format(count / 10000.0) + "w");
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only a player that is currently playing is paused; an absent or already paused one is
        // left alone.
        IjkVideoView ijkVideoView = PlayerManager.getInstance().getCurrentVideoPlayer();
        if (ijkVideoView != null && ijkVideoView.isPlaying()) {
            ijkVideoView.pause();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared player is released after the base class's onDestroy has run.
        PlayerManager.getInstance().releaseVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: a locked player shows the lock tip and stays, a full-screen
        // player returns to portrait and leaves full screen, and otherwise the activity finishes.
        IjkVideoView ijkVideoView = PlayerManager.getInstance().getCurrentVideoPlayer();
        if (ijkVideoView != null && ijkVideoView.isLocked()) {
            Toast.makeText(this, com.dueeeke.videoplayer.R.string.lock_tip, Toast.LENGTH_SHORT).show();
        } else if (ijkVideoView != null && ijkVideoView.isFullScreen()) {
            ScreenUtil.getActivity(this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ijkVideoView.stopFullScreen();
        } else {
            finish();
        }
    }
}
