package tv.garvoza.base.view.ultra;

import android.view.View;

/**
 * Decides whether a PtrFrameLayout may be pulled now, and starts the refresh when it was.
 */
public interface PtrHandler {

    /**
     * True when the content is at its top, so pulling down means refresh.
     */
    default boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    void onRefreshBegin(PtrFrameLayout frame);
}
