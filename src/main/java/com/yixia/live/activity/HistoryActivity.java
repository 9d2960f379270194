/*
 * Hosts a single HistoryFragment in the content area and gives that fragment the first chance to
 * handle back presses.
 */
package com.yixia.live.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.yixia.live.R;
import com.yixia.live.fragment.HistoryFragment;

import tv.garvoza.base.base.BaseFragmentActivity;

public class HistoryActivity extends BaseFragmentActivity {

    private HistoryFragment historyFragment;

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
        if (historyFragment == null) {
            historyFragment = new HistoryFragment();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_layout, historyFragment);
        // Allowing state loss lets the fragment be attached even if the activity state has already
        // been saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // The activity closes only if the fragment is missing or reports that it did not consume
        // the back press.
        if (historyFragment == null || !historyFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
