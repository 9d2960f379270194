/*
 * Wraps MicAnchorsFragment for the room identified by the "scid" extra and adds a back button to
 * the header. A missing or empty scid shows a toast and closes the activity at once. A CloseBean
 * event from the bus also closes it.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.fragment.MicAnchorsFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.play.bean.CloseBean;

/**
 * 封装主播列表Fragment的Activity(基于Scid)
 */
public class MicAnchorsActivity extends BaseFragmentActivity {

    @Override
    protected int getContentView() {  // R.id.content_layout
        return R.layout.activity_fragment_have_other;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String scid = intent.getStringExtra("scid");
            // A missing intent and an empty scid both fall through to the toast and finish below.
            if (!TextUtils.isEmpty(scid)) {
                mHeadView.setLeftButton(R.drawable.btn_back);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_layout, MicAnchorsFragment.newInstance(scid));
                transaction.commitAllowingStateLoss();
                // Returning here skips the failure path once the fragment is committed.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventClose(CloseBean close) {
        finish();
    }
}
