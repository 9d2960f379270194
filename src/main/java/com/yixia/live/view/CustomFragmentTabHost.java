/*
 * A FragmentTabHost that adds no behaviour of its own. Its two constructors pass straight to the
 * base class, so it can be built in code or inflated from XML with attributes.
 */
package com.yixia.live.view;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 首页底部tab的FragmentTabHost
 */
public class CustomFragmentTabHost extends FragmentTabHost {

    public CustomFragmentTabHost(Context context) {
        super(context);
    }

    public CustomFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
