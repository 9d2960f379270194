/*
 * Wraps one content view with an optional header above and footer below, and moves all three
 * together by one shared offset. Touches are taken from the content only once a vertical drag
 * passes the touch slop at an edge the content can't scroll past. onTouchEvent then turns finger
 * travel into offset, and the release decides between refreshing, loading or springing back.
 * animateTo and applyOffset are the only paths that move views, so setRefreshing, setLoading and
 * drags all end in the same layout. While refreshing or loading, no new drag starts until the
 * caller clears the flag.
 */
package tv.garvoza.base.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull down to refresh, pull up at the end to load more, around one content view. The header
 * and footer are RefreshViews; letting go past their height calls the listener, and
 * setRefreshing(false) / setLoading(false) end it.
 */
public class RefreshLayout extends FrameLayout {

    /**
     * Finger travel is divided by this, so a 40px drag moves the content 20px.
     */
    private static final float RESISTANCE = 2f;
    /**
     * Length in milliseconds of every snap animation.
     */
    private static final int DURATION = 200;

    private RefreshView headerView;
    private RefreshView footerView;
    private View contentView;
    private OnRefreshListener refreshListener;

    private boolean refreshing;
    private boolean loading;
    private boolean canLoad = true;

    /**
     * Distance a finger must move before a drag is taken from the content, so taps and small
     * jitters still reach it.
     */
    private final int touchSlop;
    private float downY;
    private float lastY;
    /** Positive when pulled down (header), negative when pulled up (footer). */
    private float offset;
    private boolean dragging;
    /**
     * Only one animator runs at a time; animateTo cancels the previous one so two animations never
     * write offset at once.
     */
    private ValueAnimator animator;

    public interface OnRefreshListener {

        void onRefresh();

        void onLoadMore();
    }

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The last child that is neither header nor footer becomes the content.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                contentView = child;
            }
        }
    }

    public void setHeaderView(RefreshView header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        // Copies the header's own params when it has them, else uses full width and wrap content,
        // then pins it to the top; index 0 draws it beneath the content.
        LayoutParams params = new LayoutParams(header.getLayoutParams() != null
                ? header.getLayoutParams() : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        params.gravity = Gravity.TOP;
        addView(header, 0, params);
        header.setVisibility(INVISIBLE);
    }

    public void setFooterView(RefreshView footer) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = footer;
        LayoutParams params = new LayoutParams(footer.getLayoutParams() != null
                ? footer.getLayoutParams() : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        params.gravity = Gravity.BOTTOM;
        addView(footer, 0, params);
        footer.setVisibility(INVISIBLE);
    }

    public void setRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Whether pulling up may load more (false once the last page came).
     */
    public void setCanLoad(boolean canLoad) {
        this.canLoad = canLoad;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * true shows the header and refreshes as if pulled; false ends a refresh.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // A request while already refreshing or loading is dropped, so the listener isn't
            // called twice.
            if (this.refreshing || loading) {
                return;
            }
            this.refreshing = true;
            if (headerView != null) {
                headerView.onRefreshing();
            }
            // Slides the header fully into view, because applyOffset gives it translation zero
            // when offset equals its height.
            animateTo(headerHeight());
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else if (this.refreshing) {
            this.refreshing = false;
            if (headerView != null) {
                headerView.onComplete();
            }
            animateTo(0);
        }
    }

    public void setLoading(boolean loading) {
        // Only ends a load already in progress; true does nothing here, since loads start only
        // from a drag.
        if (!loading && this.loading) {
            this.loading = false;
            if (footerView != null) {
                footerView.onComplete();
            }
            animateTo(0);
        }
    }

    private int headerHeight() {
        int height = headerView != null ? headerView.getHeight() : 0;
        // Before the header is measured its height is 0, so 60dp is used instead; at density 2
        // that is 120px.
        return height > 0 ? height : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private int footerHeight() {
        int height = footerView != null ? footerView.getHeight() : 0;
        return height > 0 ? height : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private boolean canPullDown() {
        return contentView != null && !contentView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return canLoad && footerView != null && contentView != null && !contentView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing or loading, no drag starts and the children keep every touch.
        if (!isEnabled() || refreshing || loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, so slow drags still add up to the slop.
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    dragging = true;
                    // Restarts travel from here so the slop distance isn't added to the offset.
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Adds the travel since the last move, halved; moving from y=300 to y=340 adds 20.
                offset += (ev.getY() - lastY) / RESISTANCE;
                lastY = ev.getY();
                // If the finger reverses past zero into a direction that isn't allowed, the offset
                // stops at zero instead of showing the other view.
                if (offset > 0 && !canPullDown()) {
                    offset = 0;
                } else if (offset < 0 && !canPullUp()) {
                    offset = 0;
                }
                applyOffset();
                if (offset > 0 && headerView != null) {
                    headerView.onPull((int) offset);
                } else if (offset < 0 && footerView != null) {
                    footerView.onPull((int) -offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A pull within 10px of the header height counts, so with a 120px header, 110 is
                // enough; pulling up needs the full footer height.
                if (offset >= headerHeight() - 10) {
                    refreshing = true;
                    if (headerView != null) {
                        headerView.onRefreshing();
                    }
                    // Holds the header open until setRefreshing(false).
                    animateTo(headerHeight());
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                } else if (-offset >= footerHeight()) {
                    loading = true;
                    footerView.onRefreshing();
                    // Keeps the content raised by the footer height until setLoading(false).
                    animateTo(-footerHeight());
                    if (refreshListener != null) {
                        refreshListener.onLoadMore();
                    }
                } else {
                    // A short pull springs back without calling the listener.
                    animateTo(0);
                }
                return true;
            default:
                // Other actions during a drag are consumed, so the content sees none of the
                // gesture.
                return true;
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current offset so a snap continues from wherever a drag or an earlier
        // animation left it.
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                applyOffset();
            }
        });
        animator.start();
    }

    private void applyOffset() {
        if (contentView != null) {
            contentView.setTranslationY(offset);
        }
        if (headerView != null) {
            // At offset 0 the header sits its own height above the top, out of view; at offset
            // equal to its height it reaches translation 0.
            headerView.setTranslationY(offset - headerHeight());
            headerView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
        if (footerView != null) {
            // Mirrors the header: at offset minus the footer height, the footer reaches its
            // laid-out place at the bottom.
            footerView.setTranslationY(offset + footerHeight());
            footerView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a running animation so it no longer moves views after the layout leaves the
        // window.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
