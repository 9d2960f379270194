package com.yixia.live.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.yixia.live.R;
import com.yixia.live.fragment.PraiseFragment;

import tv.garvoza.base.base.BaseFragmentActivity;

/**
 * 我赞过的视频：整页放一个 PraiseFragment
 */
public class PraiseActivity extends BaseFragmentActivity {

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
        if (getSupportFragmentManager().findFragmentById(R.id.content_layout) == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_layout, new PraiseFragment());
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
