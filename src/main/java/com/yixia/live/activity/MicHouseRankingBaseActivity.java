/*
 * Base page for the studio ranking screens: each subclass supplies the title text and the
 * fragment, and this class places them in its own layout with a back button. When createFragment
 * returns null, the page shows a toast and closes.
 */
package com.yixia.live.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;

import tv.garvoza.base.base.BaseFragmentActivity;

/**
 * 多主播工作室-收益排行榜 基类Activity
 */
public abstract class MicHouseRankingBaseActivity extends BaseFragmentActivity {

    private ImageView backButton;
    private TextView titleView;

    @Override
    protected int getContentView() {
        return R.layout.activity_mic_house_ranking;  // R.id.content_layout
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
    }

    @Override
    protected void initData() {
        titleView.setText(getTitleText());

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // createFragment is called once for this check and again for the fragment that is placed,
        // so it must return a usable fragment on both calls; the placed one is the second.
        if (createFragment() != null) {
            transaction.replace(R.id.content_layout, createFragment());
            transaction.commitAllowingStateLoss();
            return;
        }
        ToastUtil.show(context, "");
        finish();
    }

    @Override
    protected void setListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The layout's own back button closes the page.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Package-private, so subclasses must be in com.yixia.live.activity to override it.
     */
    abstract String getTitleText();

    /**
     * Returning null signals missing input and leads to the toast-and-finish path in initData.
     */
    abstract Fragment createFragment();
}
