/*
 * Coin top-up page hosting AliPayFragment, through FragmentPageActivity, with a layout that has a
 * header.
 */
package com.yixia.live.activity;

import android.support.v4.app.Fragment;

import com.yixia.live.R;

import tv.garvoza.play.fragment.AliPayFragment;

/**
 * 充值金币：整页放支付宝充值（AliPayFragment）
 */
public class TestPayActivity extends FragmentPageActivity {

    @Override
    protected int getContentView() {
        // The parent adds the fragment into content_layout, so this layout must contain that id
        // too.
        return R.layout.activity_fragment_with_header;
    }

    @Override
    protected String setTitle() {
        return "充值";
    }

    @Override
    protected Fragment newFragment() {
        return new AliPayFragment();
    }
}
