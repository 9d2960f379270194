/*
 * Behaves like the support library's LinearLayoutManager, except that setScrollEnabled(false)
 * makes both scroll checks report false, so the list stops scrolling by touch in either direction.
 */
package tv.garvoza.base.recycler;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's linear layout manager for its lists; scrolling can be switched off.
 */
public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

    private boolean scrollEnabled = true;

    public LinearLayoutManager(Context context) {
        super(context);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // The super call keeps the orientation rule: a vertical list still never scrolls
        // horizontally while scrolling is enabled.
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
