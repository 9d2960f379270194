/*
 * Gives each edit-flow screen a main-thread EventBus handler that finishes the screen when it
 * receives an EmptyBean event.
 */
package com.yixia.videoeditlibrary.activity;

import com.yixia.videoeditlibrary.bean.EmptyBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragmentActivity;

public abstract class EditBaseActivity extends BaseFragmentActivity {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EmptyBean bean) {
        finish();
    }
}
