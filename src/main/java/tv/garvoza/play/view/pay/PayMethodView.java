/*
 * Renders a row of payment-method buttons inside the inflated content layout and, when there are
 * two or more, a bottom indicator bar that slides under the tapped button. setMethodBeans builds
 * the buttons from an array. Each button's click reads its index from the view tag, notifies the
 * listener and animates the indicator to that index times the indicator width. With a single
 * method the row is narrowed to 100dp and no indicator exists, so clicks reach neither the
 * listener nor any animation. The listener is read at click time, so it may be set before or after
 * setMethodBeans.
 */
package tv.garvoza.play.view.pay;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;

import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.PayMethodBean;
import tv.garvoza.play.view.CenterDrawableButton;

/**
 * 支付方式选择控件
 */
public class PayMethodView extends RelativeLayout {

    /**
     * Horizontal container that receives one weighted button per payment method.
     */
    private LinearLayout contentLayout;
    /**
     * Created only for two or more methods and null otherwise; setCursorPosition uses that null to
     * skip both the listener and the animation.
     */
    private View indicator;
    private PayMethodView.OnItemClickListener itemClickListener;

    public PayMethodView(Context context) {
        super(context);
        initView(context);
    }

    public PayMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayMethodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_pay_method, this);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
    }

    /**
     * Buttons are appended to whatever the row already holds; nothing is removed first.
     */
    public void setMethodBeans(PayMethodBean[] payMethodBeans) {
        // Null or empty input hides the whole control instead of showing an empty row.
        if (payMethodBeans == null || payMethodBeans.length < 1) {
            setVisibility(View.GONE);
        } else {
            if (payMethodBeans.length == 1) {
                // The cast relies on the content layout being a direct child of this
                // RelativeLayout in the inflated layout.
                RelativeLayout.LayoutParams contentParams = (LayoutParams) contentLayout.getLayoutParams();
                contentParams.width = DensityUtil.dip2px(getContext(), 100.0F);
                contentLayout.requestLayout();
                addMethodButton(payMethodBeans[0], 0);
            } else {
                for (int i = 0; i < payMethodBeans.length; i++) {
                    addMethodButton(payMethodBeans[i], i);
                }
                // The indicator width is the screen width divided by the count, e.g. 1080 px and 3
                // methods give a 360 px bar, which matches the buttons when this view spans the
                // screen.
                indicator = createIndicator(payMethodBeans.length);
                this.addView(indicator);
            }
        }
    }

    public void setOnItemClickListener(PayMethodView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void addMethodButton(PayMethodBean payMethodBean, int pos) {
        // Equal weights on every button split the row evenly among the methods.
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        buttonParam.weight = 100;

        TextView button = new CenterDrawableButton(getContext());
        button.setText(payMethodBean.getName());
        button.setTextColor(Color.BLACK);
        button.setGravity(Gravity.CENTER_VERTICAL);
        // The position stored here is read back in the click handler to pick the indicator slot.
        button.setTag(pos);

        try {
            Drawable icon = null;
            // The theme-aware getDrawable exists from API 21; older versions use the one-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                icon = getResources().getDrawable(payMethodBean.getIcon(), getContext().getTheme());
            } else {
                icon = getResources().getDrawable(payMethodBean.getIcon());
            }

            if (icon != null) {
                // Bounds must be set here because setCompoundDrawables draws nothing for a
                // drawable without bounds.
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            }

            button.setCompoundDrawables(icon, null, null, null);
            button.setCompoundDrawablePadding(DensityUtil.dip2px(getContext(), 10.0F));
            button.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        button.setLayoutParams(buttonParam);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the Integer set above, so the round trip through toString yields
                // the same index.
                int posToMove = Integer.valueOf(v.getTag().toString());
                setCursorPosition(posToMove);
            }
        });

        contentLayout.addView(button);
    }

    /**
     * Builds a bar 2dp high aligned to the bottom; its x starts at 0, under the first button.
     */
    private View createIndicator(int buttonCounts) {
        LayoutParams params = new LayoutParams(ScreenUtil.getDisplayMetrics(getContext()).widthPixels / buttonCounts, DensityUtil.dip2px(getContext(), 2.0F));
        params.addRule(ALIGN_PARENT_BOTTOM, TRUE);

        View indicator = new View(getContext());
        indicator.setBackgroundColor(Color.parseColor("#F9743A"));
        indicator.setLayoutParams(params);

        return indicator;
    }

    private void setCursorPosition(int pos) {
        if (indicator != null) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(pos);
            }
            // The target x is index times bar width, e.g. index 2 with a 360 px bar gives 720 px;
            // before layout getWidth is 0, so the bar stays at 0.
            float newCursorX = pos * indicator.getWidth();
            // Animates the "x" property from its current value to the target over 250 ms.
            ObjectAnimator positionAnim = ObjectAnimator.ofFloat(indicator, "x", new float[]{newCursorX});
            positionAnim.setDuration(250).start();
        }
    }

    /**
     * Receives the zero-based index of the tapped method.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
}
