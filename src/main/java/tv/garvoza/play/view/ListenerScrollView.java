/*
 * Adds a single scroll callback to ScrollView, forwarding each position change after the base
 * class has handled it.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可以监听滚动的 ScrollView
 */
public class ListenerScrollView extends ScrollView {

    public ListenerScrollView(Context context) {
        super(context);
    }

    public ListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 滚动监听
     */
    public interface ScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Only one listener is kept: setting a new one replaces the old, and null stops the callbacks.
     */
    private ScrollListener scrollListener;

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class runs first, so the listener sees an already-updated scroll state.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // The arguments are the new and old horizontal and vertical offsets, passed through
            // unchanged.
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
