/*
 * Base activity that builds each page in onCreate through hooks a subclass can override: window
 * setup, choice of layout, view lookup, and then the guarded init steps. Each page stays
 * registered on the default EventBus from onCreate to onDestroy. While it is registered, a
 * CLOSE_PAGE PageEvent finishes it. Subclasses must supply onClick and override only the hooks
 * they need, since every other hook has an empty or default body.
 */
package com.yixia.base.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.yixia.base.event.bean.PageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasicActivity extends AppCompatActivity {

    protected Activity activity;
    protected Context context;

    /** The page's layout; 0 for getLayoutId(). */
    @LayoutRes
    protected int getContentView() {
        return 0;
    }

    @LayoutRes
    protected int getLayoutId() {
        return 0;
    }

    protected boolean shouldInitialize() {
        return true;
    }

    /** Reads the page's arguments; false skips the init steps, as shouldInitialize does. */
    protected boolean initParams() {
        return true;
    }

    protected void findView() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initView() {
    }

    protected void initContent() {
    }

    protected void setListener() {
    }

    protected void initListeners() {
    }

    /** Window settings, before the layout is set. */
    protected void setupWindow() {
    }

    /** A splash page shows full screen. */
    protected boolean isSplash() {
        return false;
    }

    public abstract void onClick(View v);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any hook runs and unregistered in onDestroy, so every page still alive
        // receives PageEvents.
        EventBus.getDefault().register(this);

        this.activity = this;
        this.context = this;
        if (isSplash()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setupWindow();
        // getContentView wins when it is nonzero, and only then is getLayoutId used. For example,
        // getContentView 0 and getLayoutId R.layout.x gives R.layout.x. If both are 0,
        // setContentView is skipped and the page must set its own content.
        int layoutId = getContentView() != 0 ? getContentView() : getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }

        findView();
        initViews();
        // findView and initViews always run. The init steps run only when shouldInitialize and
        // initParams return true, and always in this order.
        if (shouldInitialize() && initParams()) {
            initData();
            initView();
            initContent();
            setListener();
            initListeners();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedEvent(PageEvent event) {
        // Only CLOSE_PAGE is handled; every other event type is ignored.
        if (event.getType() == PageEvent.PageEventType.CLOSE_PAGE) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Overwrites the key under which the support FragmentActivity saves its fragments. A
            // recreated page then does not restore old fragments and builds them again through its
            // hooks.
            outState.putParcelable("android:support:fragments", null);
        }
    }
}
