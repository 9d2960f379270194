/*
 * Gives plain Activity subclasses a fixed startup sequence: set the layout, darken the status bar
 * on API 21 and up, fill an optional header, then call the subclass hooks for views, listeners and
 * data in that order. It registers with the default EventBus for the activity's lifetime and
 * finishes on either of two event ids. It also reports resume and pause to the analytics agent and
 * makes one reflective analytics call at creation.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.yixia.live.R;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.view.HeaderView;

public abstract class CustomBaseActivity extends Activity {

    protected Activity activity;
    protected HeaderView headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The layout must be set before any findViewById below, including the header lookup.
        super.setContentView(getLayoutResId());
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // Clearing the translucent flag and enabling system-bar background drawing are both
            // needed for setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#121314"));
        }
        headerView = (HeaderView) findViewById(R.id.header_view);
        // The header is optional; a layout without header_view simply gets no title.
        if (headerView != null) {
            headerView.setTitle(getTitleText());
        }
        initViews();
        initListeners();
        initPageData();

        // Registration comes after the init hooks, so events are not delivered to a half-built
        // activity; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        callUmengActivityCreate();
    }

    protected abstract int getLayoutResId();

    protected abstract String getTitleText();

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void initPageData();

    public abstract void onClick(View v);

    /**
     * Finishes the activity; its single View parameter gives it the shape of a click handler.
     */
    public void onBreakClick(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean action) {
        // Both event ids end the activity the same way, and ThreadMode.MAIN makes finish run on
        // the main thread.
        if (action.getId() == 4003) {
            finish();
        } else if (action.getId() == 512) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching an activity that is
        // being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void callUmengActivityCreate() {
        // Looks the helper class up by name, so this base class has no direct reference to it.
        // invoke with a null target calls the static method. Any failure, including a missing
        // class or method, is swallowed so creation continues.
        try {
            Class umengUtilsClass = Class.forName("com.yixia.live.utils.third.UmengUtil");
            if (umengUtilsClass != null) {
                Method method = umengUtilsClass.getMethod("onActivityCreate", Context.class);
                if (method != null) {
                    method.invoke(null, activity);
                }
            }
        } catch (Exception e) {
        }
    }

}
