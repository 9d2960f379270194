package com.yixia.live.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.yixia.live.R;
import com.yixia.live.game.fragment.FollowGameListFragment;

import tv.garvoza.base.base.BaseFragmentActivity;

/**
 * 关注的游戏：整页放一个 FollowGameListFragment
 */
public class FollowGameListActivity extends BaseFragmentActivity {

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
            ft.replace(R.id.content_layout, new FollowGameListFragment());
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
