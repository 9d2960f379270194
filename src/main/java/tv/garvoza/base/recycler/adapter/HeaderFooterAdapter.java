package tv.garvoza.base.recycler.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Extra rows above or below a list's items.
 */
public final class HeaderFooterAdapter {

    private HeaderFooterAdapter() {
    }

    /**
     * Makes an extra row's view once and fills it on each bind.
     */
    public interface ExtraViewCallback {

        View createView(ViewGroup parent);

        void bindView(View view);
    }
}
