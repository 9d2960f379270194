/*
 * Page holding one FollowGameListFragment, through FragmentPageActivity.
 */
package com.yixia.live.activity;

import android.support.v4.app.Fragment;

import com.yixia.live.game.fragment.FollowGameListFragment;

/**
 * 关注的游戏：整页放一个 FollowGameListFragment
 */
public class FollowGameListActivity extends FragmentPageActivity {

    @Override
    protected Fragment newFragment() {
        // Called only when the container is empty.
        return new FollowGameListFragment();
    }
}
