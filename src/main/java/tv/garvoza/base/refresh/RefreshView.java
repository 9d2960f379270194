package tv.garvoza.base.refresh;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The header or footer of a RefreshLayout: it builds its views in initView and shows the pull,
 * the refresh or load in progress, and the end.
 */
public abstract class RefreshView extends FrameLayout {

    public RefreshView(Context context) {
        super(context);
        initView(context);
    }

    protected abstract void initView(Context context);

    /**
     * offset is how far the content has been pulled, in pixels.
     */
    public abstract void onPull(int offset);

    public abstract void onRefreshing();

    public abstract void onComplete();
}
