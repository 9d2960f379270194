/*
 * Shows the detail info of a multi-anchor studio by placing a MicHouseDetailInfoFragment, built
 * from the "scid" extra, into the content container. Without a non-empty scid it shows a toast and
 * finishes instead.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.fragment.MicHouseDetailInfoFragment;

import tv.garvoza.base.base.BaseFragmentActivity;

/**
 * 多主播工作室-详细信息
 */
public class MicHouseDetailInfoActivity extends BaseFragmentActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_fragment_only;  // R.id.content_layout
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
        Intent intent = getIntent();
        if (intent != null) {
            String scid = intent.getStringExtra("scid");
            // A null intent, an absent extra and an empty string all fail this check and fall
            // through to the toast.
            if (!TextUtils.isEmpty(scid)) {
                MicHouseDetailInfoFragment fragment = MicHouseDetailInfoFragment.newInstance(scid);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_layout, fragment);
                transaction.commitAllowingStateLoss();
                // Stopping here keeps the success path from reaching finish.
                return;
            }
        }
        ToastUtil.show(context, "");
        finish();
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {

    }
}
