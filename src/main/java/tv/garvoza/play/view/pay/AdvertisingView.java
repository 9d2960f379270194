/*
 * Frame container that clears itself when detached from a window: it stops any running view
 * animation and drops all children, so a reattached instance starts empty.
 */
package tv.garvoza.play.view.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 直播间广告飘条
 */
public class AdvertisingView extends FrameLayout {

    public AdvertisingView(Context context) {
        super(context);
    }

    public AdvertisingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvertisingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 离开窗口时停止滚动
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
        removeAllViews();
    }
}
