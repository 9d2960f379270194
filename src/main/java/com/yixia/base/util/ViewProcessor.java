package com.yixia.base.util;

import android.view.View;

/**
 * Prepares a view that is added to a running animation.
 */
public class ViewProcessor {

    private static final ViewProcessor INSTANCE = new ViewProcessor();

    public static ViewProcessor getInstance() {
        return INSTANCE;
    }

    /**
     * Draws the view through a hardware layer, so moving it does not redraw its content.
     */
    public void process(View view) {
        if (view != null) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }
}
