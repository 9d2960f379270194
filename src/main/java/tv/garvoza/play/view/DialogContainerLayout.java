/*
 * A frame layout that stacks overlay views. addDialog and showView attach a BaseDialogView once
 * and then call its show. Back handling closes whichever child was added last, since later
 * children draw on top. showMessage adds a short-lived text bubble near the top, colored from the
 * message's hex strings, and removes it after three seconds. isEmpty and hasDialog count every
 * child, bubbles included, so a visible bubble also makes handleBack return true.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.garvoza.play.bean.MsgBean;

/**
 * 直播间浮层的容器：资料卡、提示框等加在这里，返回键先关最上面的一个。
 */
public class DialogContainerLayout extends FrameLayout {

    private static final long MESSAGE_DURATION = 3000L;

    public DialogContainerLayout(Context context) {
        super(context);
    }

    public DialogContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addDialog(BaseDialogView view) {
        showView(view);
    }

    /**
     * 加入并播放进场动画
     */
    public void showView(BaseDialogView view) {
        // Skips addView for any view that already has a parent, since adding it again would throw.
        // Showing the same dialog twice therefore only calls show again.
        if (view.getParent() == null) {
            addView(view);
        }
        view.show();
    }

    public boolean isEmpty() {
        return getChildCount() == 0;
    }

    public boolean hasDialog() {
        return !isEmpty();
    }

    /**
     * 关闭最上面的浮层
     *
     * @return 有浮层可关
     */
    public boolean handleBack() {
        if (isEmpty()) {
            return false;
        }
        // The last child is the most recently added one and is drawn topmost. A BaseDialogView is
        // closed through its own hide, and other children, such as message bubbles, are removed at
        // once.
        View top = getChildAt(getChildCount() - 1);
        if (top instanceof BaseDialogView) {
            ((BaseDialogView) top).hide();
        } else {
            removeView(top);
        }
        return true;
    }

    public boolean consumeBack() {
        return handleBack();
    }

    /**
     * 在顶部显示一条系统消息，几秒后消失
     */
    public void showMessage(MsgBean msg) {
        // A null message or empty content shows nothing.
        if (msg == null || TextUtils.isEmpty(msg.getContent())) {
            return;
        }
        final TextView view = new TextView(getContext());
        // Uses 10dp on the sides and half that on top and bottom. With density 2.75, 10dp
        // truncates to 27 px and the vertical padding is 13 px.
        int padding = dp(10);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setText(msg.getContent());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setTextColor(parseColor(msg.getMessage_color(), Color.WHITE));
        GradientDrawable background = new GradientDrawable();
        background.setColor(parseColor(msg.getBg_color(), 0x99000000));
        background.setCornerRadius(dp(14));
        view.setBackground(background);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = dp(100);
        addView(view, params);
        // Runs 3000 ms later. If handleBack has already removed the bubble, removeView finds no
        // such child and does nothing.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                removeView(view);
            }
        }, MESSAGE_DURATION);
    }

    /**
     * Accepts colors with or without a leading '#', so "FF0000" becomes "#FF0000". Null, empty or
     * unparsable text falls back to the default.
     */
    private int parseColor(String color, int def) {
        if (TextUtils.isEmpty(color)) {
            return def;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    /**
     * The float pixel value is truncated toward zero by the int cast.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
