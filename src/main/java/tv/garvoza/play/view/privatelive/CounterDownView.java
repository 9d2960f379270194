/*
 * Shows a free-time countdown with a buy button, driven by a Handler on the creating thread's
 * looper. Message 1 is a one-second tick that updates the remaining seconds and reschedules itself
 * until watchedSeconds reaches freeSeconds. It then posts 2, which marks the count finished and
 * reports it; 3 restarts ticking after one second, and 4 reports a stop. setFreeSeconds resets the
 * count and startCounting starts it. stopCounting sets the finished flag, so the next tick reports
 * a stop instead of rescheduling.
 */
package tv.garvoza.play.view.privatelive;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.garvoza.play.R;

/**
 * 门票购买界面计时器控件
 */
public class CounterDownView extends RelativeLayout {
    private Handler handler;
    /**
     * Free viewing length in seconds; each tick compares watchedSeconds against it.
     */
    private int freeSeconds = 1;  //免费时长，单位：秒
    /**
     * Ticks received since the last setFreeSeconds; this is what stopCounting returns.
     */
    private int watchedSeconds = 0;
    private TextView timeText;
    private Button buyButton;
    private TextView minutesTipText;
    private String minutesTipFormat;
    private OnCourseBuyActionListener actionListener;
    /**
     * When true, the next tick posts message 4 instead of scheduling another tick.
     */
    public boolean finished = false;
    private boolean commonStyle = false;


    public interface OnCourseBuyActionListener {
        void onBuyClick();
        void onCountDownStopped();
        void onCountDownFinished();
    }

    public CounterDownView(Context context) {
        this(context, null);
    }

    public CounterDownView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr; the obtainStyledAttributes call below does not use it.
        this(context, attrs, -1);
    }

    public CounterDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The style flag must be read before initView because it selects which layout is inflated.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CounterDownView);
        commonStyle = typedArray.getBoolean(R.styleable.CounterDownView_isCommonStyle, false);
        typedArray.recycle();
        initView(context);
        bindClickListeners();
    }

    private void initView(Context context) {
        finished = false;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // The tick counts first and checks afterwards, so freeSeconds 3 shows 2,
                        // 1, 0 and the third tick posts message 2.
                        watchedSeconds ++;
                        // Clamped at zero so extra ticks never show a negative time.
                        int leftSec = Math.max(0, freeSeconds - watchedSeconds);
                        timeText.setText(String.valueOf(leftSec));
                        // After stopCounting, the arriving tick still counts and updates the text,
                        // then reports the stop and ends the chain.
                        if (finished) {
                            handler.sendEmptyMessage(4);
                            break;
                        }
                        if (watchedSeconds < freeSeconds) {
                            handler.sendEmptyMessageDelayed(1, 1000);
                        } else if (watchedSeconds == freeSeconds) {
                            handler.sendEmptyMessage(2);
                        }
                        break;
                    case 2:
                        finished = true;
                        if (actionListener != null) {
                            actionListener.onCountDownFinished();
                        }
                        break;
                    case 3:
                        // Removing pending ticks before rescheduling keeps a single tick chain, so
                        // the clock never runs twice as fast.
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 1000);
                        break;
                    case 4:
                        if (actionListener != null) {
                            actionListener.onCountDownStopped();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        LayoutInflater.from(context).inflate(commonStyle ? R.layout.view_counter_down_custome_style : R.layout.view_counter_down_finance_style, this);
        buyButton = (Button) findViewById(R.id.btn_buy_course);
        timeText = (TextView) findViewById(R.id.tv_time_counter);
        minutesTipText = (TextView) findViewById(R.id.tv_minutes_tip);
        // The layout's text is used as a format string, filled with the minutes given to
        // setFreeSeconds.
        minutesTipFormat = minutesTipText.getText().toString();
    }

    private void bindClickListeners() {
        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onBuyClick();
                }
            }
        });

        findViewById(R.id.ll_counter_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the common style the counter area does not start a purchase; only the button
                // does.
                if (actionListener != null && !commonStyle) {
                    actionListener.onBuyClick();
                }
            }
        });
    }

    public void setFreeSeconds(int seconds, int mins) {
        this.freeSeconds = seconds;
        this.watchedSeconds = 0;
        finished = false;
        // Shows the full free time at once instead of waiting for the first tick.
        timeText.setText("" + freeSeconds);
        minutesTipText.setText(String.format(minutesTipFormat, mins));
    }

    /**
     * If no free time is left it reports finished again at once; otherwise ticking resumes from
     * the current count after one second.
     */
    public void onBuyClicked() {
        finished = false;
        if (freeSeconds - watchedSeconds <= 0) {
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * 开始按秒倒数
     */
    public void startCounting() {
        finished = false;
        // Clears pending ticks so repeated calls do not start parallel chains.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * The pending tick is not cancelled. The flag is checked when it arrives, so
     * onCountDownStopped fires up to a second later.
     */
    public int stopCounting() {
        finished = true;
        return watchedSeconds;
    }

    public int getWatchedSeconds() {
        return watchedSeconds;
    }

    public void setOnCourseBuyActionListener(OnCourseBuyActionListener listener) {
        this.actionListener = listener;
    }
}
