/*
 * Builds a horizontal bar in code, made of a play/pause button, a stretching seek bar and a time
 * label, and keeps it in step with playback through setSumTime and setCurrentTime. Position is
 * held in milliseconds and mapped onto a 0–1000 seek range. A user drag reaches the listener as a
 * start call, then the release position as a fraction, then an end call. Progress set from code is
 * not reported.
 */
package tv.garvoza.play.view.media;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import tv.garvoza.play.util.TimeUtil;

/**
 * 回放的播放控制条：播放/暂停、进度、时间
 */
public class PlayController extends LinearLayout {

    /**
     * 拖动进度
     */
    public interface PlayControllerListener {
        void onDragStart();

        void onDragEnd();

        /** @param percent 0-1 */
        void onSeek(float percent);
    }

    private ImageButton playButton;
    private SeekBar seekBar;
    private TextView timeView;
    /**
     * Total length in ms; it stays 0 until setSumTime, and while it is 0 the seek bar does not
     * move.
     */
    private long sumTime;
    private long currentTime;
    private boolean fullScreen;
    private PlayControllerListener listener;

    public PlayController(Context context) {
        super(context);
        init(context);
    }

    public PlayController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playButton = new ImageButton(context);
        playButton.setBackgroundColor(Color.TRANSPARENT);
        addView(playButton);
        seekBar = new SeekBar(context);
        // 1000 steps give 0.1% resolution for seeking.
        seekBar.setMax(1000);
        // Zero width with weight 1 lets the seek bar take all the space the button and label
        // leave.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        timeView = new TextView(context);
        timeView.setTextColor(Color.WHITE);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        addView(timeView);
        // Starts with the pause icon, which marks the playing state.
        setStartPlay();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onDragStart();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    // Progress 250 is sent as 0.25; onSeek always runs before onDragEnd.
                    listener.onSeek(seekBar.getProgress() / 1000f);
                    listener.onDragEnd();
                }
            }
        });
    }

    public void setOnPlayControllerListener(PlayControllerListener listener) {
        this.listener = listener;
    }

    /** 播放中：按钮显示暂停 */
    public void setStartPlay() {
        playButton.setImageResource(android.R.drawable.ic_media_pause);
    }

    /** 暂停中：按钮显示播放 */
    public void setPausePlay() {
        playButton.setImageResource(android.R.drawable.ic_media_play);
    }

    /** @param sumTime 毫秒 */
    public void setSumTime(long sumTime) {
        this.sumTime = sumTime;
        updateTime();
    }

    /** @param currentTime 毫秒 */
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
        if (sumTime > 0) {
            // Skipped while sumTime is 0 to avoid dividing by zero; e.g. 30000 of 120000 ms sets
            // progress 250.
            seekBar.setProgress((int) (currentTime * 1000 / sumTime));
        }
        updateTime();
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        // fullScreen only changes the label size here.
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fullScreen ? 13 : 11);
    }

    private void updateTime() {
        // Integer division drops the milliseconds before formatting; e.g. 61999 ms is shown as 61
        // seconds.
        timeView.setText(TimeUtil.formatSeconds(currentTime / 1000) + "/" + TimeUtil.formatSeconds(sumTime / 1000));
    }
}
