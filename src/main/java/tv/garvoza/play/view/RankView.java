/*
 * Shows a one-line rank prompt that slides in from off screen on the left, stays for a few
 * seconds, then slides back out, and reports start, finish and clicks to an optional listener.
 * show() stores the bean and clears the finished flag, sets the text, fires onStart, runs the 400
 * ms enter animation and posts the exit animation after STAY. When the exit animation ends it
 * calls finish(), which fires onFinish at most once per show() call. A tap anywhere on the view
 * passes the bean last given to show() to onClick, so setRankViewListener should be called before
 * show() for onStart to be delivered.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.garvoza.play.bean.RankPromptBean;

/**
 * 排名提示条：滑入，停留几秒，滑出；点击查看榜单
 */
public class RankView extends FrameLayout {

    /**
     * 提示的开始、结束、点击
     */
    public interface RankViewListener {
        void onStart(RankPromptBean rankPromptBean);

        void onFinish(RankPromptBean rankPromptBean);

        void onClick(RankPromptBean rankPromptBean);
    }

    /**
     * Delay in ms from starting the enter animation to starting the exit animation, so the prompt
     * is fully in place for about 2.6 s after the 400 ms slide-in.
     */
    private static final long STAY = 3000L;
    private final TextView textView;
    private RankViewListener listener;
    private RankPromptBean bean;
    /**
     * Guards finish(); each show() resets it to false so onFinish can fire again for the next
     * prompt.
     */
    private boolean finished;

    public RankView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // 8 dp in pixels; e.g. density 3 gives 24 px side padding, 12 px top and bottom padding,
        // and a 48 px corner radius.
        int padding = (int) (getResources().getDisplayMetrics().density * 8);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCCFF6D00);
        background.setCornerRadius(padding * 2);
        textView.setBackground(background);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The listener sits on the whole frame, not only the text, and passes the current bean,
        // which may be null.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(bean);
                }
            }
        });
    }

    public void setRankViewListener(RankViewListener listener) {
        this.listener = listener;
    }

    public void show(final RankPromptBean rankPromptBean) {
        bean = rankPromptBean;
        finished = false;
        // Fallback text: when the bean has no text but a positive rank, e.g. 5, the rank sentence
        // is built with 5; a null bean or rank 0 leaves the text null or empty.
        String text = rankPromptBean == null ? null : rankPromptBean.getText();
        if (TextUtils.isEmpty(text) && rankPromptBean != null && rankPromptBean.getRank() > 0) {
            text = "主播当前排名第" + rankPromptBean.getRank() + "名";
        }
        textView.setText(text);
        if (listener != null) {
            listener.onStart(rankPromptBean);
        }
        // Starting at minus the screen width puts the view fully off screen on the left, whatever
        // its own width.
        float width = getResources().getDisplayMetrics().widthPixels;
        ObjectAnimator in = ObjectAnimator.ofFloat(this, "translationX", -width, 0);
        in.setDuration(400);
        in.start();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The exit distance is the view's own width, read when the runnable runs, not the
                // screen width.
                ObjectAnimator out = ObjectAnimator.ofFloat(RankView.this, "translationX", 0, -getWidth());
                out.setDuration(400);
                out.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finish();
                    }
                });
                out.start();
            }
        }, STAY);
    }

    private void finish() {
        if (finished) {
            return;
        }
        finished = true;
        if (listener != null) {
            listener.onFinish(bean);
        }
    }
}
