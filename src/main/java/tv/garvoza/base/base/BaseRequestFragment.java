package tv.garvoza.base.base;

import android.os.Bundle;
import android.view.View;

/**
 * A fragment that loads its content from the server once its view exists: autoRefresh() runs the
 * first time, and by default calls loadData().
 */
public abstract class BaseRequestFragment extends BaseFragment {

    private boolean requested;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!requested) {
            requested = true;
            autoRefresh();
        }
    }

    /**
     * Starts the first load; screens with a pull-to-refresh layout start it there instead.
     */
    protected void autoRefresh() {
        loadData();
    }

    protected void loadData() {
    }
}
