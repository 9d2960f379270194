/*
 * Base class for pages that host one fragment. initData puts the subclass's newFragment into
 * content_layout, but only if nothing is there yet. Subclasses may change the layout, but it must
 * contain content_layout.
 */
package com.yixia.live.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.yixia.live.R;

import tv.garvoza.base.base.BaseFragmentActivity;

/**
 * A page that holds one fragment (the subclass's newFragment) in its content_layout.
 */
public abstract class FragmentPageActivity extends BaseFragmentActivity {

    /**
     * Called at most once per activity instance, and only when the container holds no fragment.
     */
    protected abstract Fragment newFragment();

    @Override
    protected int getContentView() {
        return R.layout.activity_history;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void initData() {
        // When the activity is recreated, the fragment manager restores the old fragment, so this
        // check stops a second one from being added on top.
        if (getSupportFragmentManager().findFragmentById(R.id.content_layout) == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_layout, newFragment());
            // Does not throw if the state has already been saved, but in that case the transaction
            // can be lost.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
    }
}
