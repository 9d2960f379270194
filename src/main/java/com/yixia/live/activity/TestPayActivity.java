package com.yixia.live.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.yixia.live.R;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.play.fragment.AliPayFragment;

/**
 * 充值金币：整页放支付宝充值（AliPayFragment）
 */
public class TestPayActivity extends BaseFragmentActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_fragment_with_header;
    }

    @Override
    protected String setTitle() {
        return "充值";
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void initData() {
        if (getSupportFragmentManager().findFragmentById(R.id.content_layout) == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_layout, new AliPayFragment());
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
