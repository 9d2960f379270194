/*
 * Header for a turn-based mic room. It shows the avatar, the audience count, the gold total and a
 * ready-over strip that can slide away. Setters format numbers through NumberFormatUtil into short
 * Chinese labels. Taps on the header area or the microphone icon open different screens through
 * implicit intents that carry the room's scid.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.garvoza.base.listener.AnimatorEndListener;
import tv.garvoza.base.util.NumberFormatUtil;
import tv.garvoza.play.R;

public class TurnInfoHeader extends RelativeLayout implements View.OnClickListener {

    private SimpleDraweeView avatarView;
    private TextView audienceView;
    private TextView numberView;
    private TextView nextAnchorView;
    private LinearLayout readyOverLayout;
    /**
     * Largest maxOnline seen through setOnline(int, int); it only grows. For example, 80 followed
     * by 50 keeps 80. Nothing shown here reads it.
     */
    private long maxOnline;
    /**
     * Room id attached to every click intent; it is null until setScid is called.
     */
    private String scid;

    public TurnInfoHeader(Context context) {
        super(context);
        initView(context);
    }

    public TurnInfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TurnInfoHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_turn_info_header, this);
        avatarView = (SimpleDraweeView) findViewById(R.id.header_iv);
        audienceView = (TextView) findViewById(R.id.tv_audience);
        numberView = (TextView) findViewById(R.id.number_tv);
        nextAnchorView = (TextView) findViewById(R.id.tv_next_anchor);
        readyOverLayout = (LinearLayout) findViewById(R.id.ll_ready_over);
        ImageView microphoneView = (ImageView) findViewById(R.id.iv_microphone);
        // Both views send their clicks to this class's onClick, which tells them apart by view id.
        findViewById(R.id.root_header_layout).setOnClickListener(this);
        microphoneView.setOnClickListener(this);
    }

    public void setIvHeader(String avatarUrl) {
        if (!TextUtils.isEmpty(avatarUrl)) {
            avatarView.setImageURI(Uri.parse(avatarUrl));
        }
    }

    public void setMaxOnline(long maxOnline) {
        // Labels the count as views, while the setOnline variants label the current count as
        // people; both write the same TextView, so the last call wins.
        audienceView.setText(String.format("%s 观看", NumberFormatUtil.format(maxOnline)));
    }

    public void setOnline(int online) {
        audienceView.setText(String.format("%s 人", NumberFormatUtil.format(online)));
    }

    /**
     * Updates the stored peak, but the label shows only the current online value.
     */
    public void setOnline(int maxOnline, int online) {
        if (maxOnline > this.maxOnline) {
            this.maxOnline = maxOnline;
        }
        audienceView.setText(String.format("%s 人", NumberFormatUtil.format(online))
        );
    }

    public void setTvMoneyNumber(long growth) {
        numberView.setText(String.format("%s 金币", NumberFormatUtil.format(growth)));
    }

    private void slideOutReadyOver() {
        // Slides the strip left by the header's full width; if called before layout, the width is
        // 0 and the strip does not move before it is hidden.
        ObjectAnimator animator = ObjectAnimator.ofFloat(readyOverLayout, "TranslationX", 0, -getWidth());
        animator.setDuration(1000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        // The listener is added after start, but it still fires because the 1000 ms animation ends
        // on a later frame.
        animator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE after the slide removes the strip from layout, so it takes no space once it
                // has left the screen.
                readyOverLayout.setVisibility(GONE);
            }
        });
    }

    /**
     * 滑出并隐藏掉ready_over
     */
    public void hideReadyOver() {
        slideOutReadyOver();
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    @Override
    public void onClick(View v) {
        // The intent carries only an action and the scid extra, so the system resolves the target
        // screen by action name; any other view id leaves the intent unused.
        Intent intent = new Intent();
        intent.putExtra("scid", scid);
        if (v.getId() == R.id.root_header_layout) {
            //跳转到麦房详情页
            intent.setAction("com.yixia.live.activity.MicHouseDetailInfoActivity");
            getContext().startActivity(intent);
        } else if (v.getId() == R.id.iv_microphone) {
            //跳转到轮麦列表页
            intent.setAction("com.yixia.live.activity.MicAnchorsActivity");
            getContext().startActivity(intent);
        }
    }

}
