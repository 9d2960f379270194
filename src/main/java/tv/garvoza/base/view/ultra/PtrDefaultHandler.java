/*
 * Lets a pull start only when the content view cannot scroll further up; a null content counts as
 * not scrollable, so pulling is allowed. Subclasses still supply onRefreshBegin.
 */
package tv.garvoza.base.view.ultra;

import android.view.View;

/**
 * A PtrHandler that allows pulling whenever the content cannot scroll further up.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    public static boolean canChildScrollUp(View view) {
        return view != null && view.canScrollVertically(-1);
    }

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        // The frame and header are ignored; only the content's scroll position decides.
        return !canChildScrollUp(content);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
