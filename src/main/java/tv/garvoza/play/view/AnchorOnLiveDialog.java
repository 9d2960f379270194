/*
 * Builds, entirely in code, a full-screen dimmed overlay with a centred white card holding a cover
 * image, a title line and Close and Enter buttons. setBean fills the card from a LiveBean and
 * stores it. Both buttons forward to the ClickListener given to setClickListener. Neither button
 * does anything while no listener is set, and Enter also waits for a bean. The overlay never
 * removes itself; closing is left to the listener.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.garvoza.base.bean.LiveBean;

/**
 * 直播结束后主播又开播了：提示进入新的直播间
 */
public class AnchorOnLiveDialog extends FrameLayout {

    /**
     * 关闭或进入
     */
    public interface ClickListener {
        void onClose();

        void onEnter(LiveBean bean);
    }

    /**
     * 轮播直播间用的同一回调
     */
    public interface AnchorOnLiveListener extends ClickListener {
    }

    private final SimpleDraweeView coverView;
    private final TextView titleView;
    private LiveBean bean;
    private ClickListener listener;

    public AnchorOnLiveDialog(Context context) {
        super(context);
        // Black at alpha 0x99 (153 of 255) dims the content underneath by about 60 percent.
        setBackgroundColor(0x99000000);
        // Clickable so taps on the dimmed area are consumed and do not reach views below.
        setClickable(true);
        // Sizes below are in dp scaled by density. At density 3, the 16 dp padding becomes 48 px
        // and the cover 600 by 360 px.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * density);
        card.setPadding(padding, padding, padding, padding);
        coverView = new SimpleDraweeView(context);
        card.addView(coverView, new LinearLayout.LayoutParams((int) (200 * density), (int) (120 * density)));
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setPadding(0, padding / 2, 0, padding / 2);
        card.addView(titleView);
        LinearLayout buttons = new LinearLayout(context);
        Button close = new Button(context);
        close.setText("关闭");
        Button enter = new Button(context);
        enter.setText("进入直播间");
        buttons.addView(close);
        buttons.addView(enter);
        card.addView(buttons);
        // WRAP_CONTENT with CENTER gravity keeps the card at its natural size in the middle of the
        // overlay.
        addView(card, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        enter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requiring a bean means onEnter never receives null.
                if (listener != null && bean != null) {
                    listener.onEnter(bean);
                }
            }
        });
    }

    /**
     * 主播新开的直播
     */
    public void setBean(LiveBean bean) {
        this.bean = bean;
        // The bean must not be null. An empty or null nickname falls back to a generic anchor
        // label.
        titleView.setText((TextUtils.isEmpty(bean.getNickname()) ? "主播" : bean.getNickname()) + " 正在直播");
        // The cover is replaced only when a non-empty B URL exists; otherwise the image from an
        // earlier setBean stays.
        if (bean.getCovers() != null && !TextUtils.isEmpty(bean.getCovers().getB())) {
            coverView.setImageURI(Uri.parse(bean.getCovers().getB()));
        }
    }

    public void setClickListener(ClickListener listener) {
        this.listener = listener;
    }
}
