package com.yixia.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.yixia.base.event.bean.PageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasicActivity extends AppCompatActivity {

    protected Activity activity;

    @LayoutRes
    protected abstract int getContentView();

    protected abstract boolean shouldInitialize();

    protected abstract void findView();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void setListener();

    public abstract void onClick(View v);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy. Without that pairing the bus
        // would keep a finished activity alive.
        EventBus.getDefault().register(this);

        this.activity = this;
        setContentView(getContentView());

        findView();
        // findView always runs. initData, initView and setListener run only when shouldInitialize
        // returns true, and always in that order.
        if (shouldInitialize()) {
            initData();
            initView();
            setListener();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedEvent(PageEvent event) {
        // Every registered page finishes on a CLOSE_PAGE event.
        if (event.getType() == PageEvent.PageEventType.CLOSE_PAGE) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Clearing the support library's fragment state key means fragments are not restored
            // when the activity is recreated.
            outState.putParcelable("android:support:fragments", null);
        }
    }
}
