/*
 * Page holding one PraiseFragment, through FragmentPageActivity.
 */
package com.yixia.live.activity;

import android.support.v4.app.Fragment;

import com.yixia.live.fragment.PraiseFragment;

/**
 * 我赞过的视频：整页放一个 PraiseFragment
 */
public class PraiseActivity extends FragmentPageActivity {

    @Override
    protected Fragment newFragment() {
        return new PraiseFragment();
    }
}
