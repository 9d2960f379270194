/*
 * A FrameLayout that watches every touch passing through it, without consuming any, and turns a
 * mostly horizontal swipe into a show or hide signal for the live room controls. It keeps the last
 * reported state and calls the listener only when a swipe changes that state, so repeated swipes
 * in one direction report just once.
 */
package tv.garvoza.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 横向滑动清屏: 向右滑隐藏直播间上的控件, 向左滑恢复
 */
public class LiveClearScreenLayout extends FrameLayout {

    public interface ClearScreenListener {
        /**
         * @param clear false 为已清屏(控件隐藏), true 为恢复显示
         */
        void onClearScreenChanged(boolean clear);
    }

    private ClearScreenListener listener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean uiVisible = true;

    public LiveClearScreenLayout(Context context) {
        this(context, null);
    }

    public LiveClearScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four times the system touch slop, so only a deliberate swipe counts.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public void setClearScreenListener(ClearScreenListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // The swipe must exceed the slop and be more than twice as wide as it is tall.
                // Example: with a slop of 32, dx 100 and dy 40 count, but dx 100 and dy 60 do not.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) * 2) {
                    // A leftward swipe (negative dx) means show, and a rightward swipe means hide.
                    boolean visible = dx < 0;
                    if (visible != uiVisible) {
                        uiVisible = visible;
                        if (listener != null) {
                            listener.onClearScreenChanged(visible);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so children still receive taps and scrolls.
        return super.dispatchTouchEvent(ev);
    }
}
