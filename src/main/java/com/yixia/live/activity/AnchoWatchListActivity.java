/*
 * Hosts one AnchoWatch4hostFragment under a title bar. It shows the "name" extra as the title and
 * forwards the "memberId", "scid" and "canJump" extras to the fragment as arguments. The back
 * button finishes the activity; the onClick override does nothing.
 */
package com.yixia.live.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.fragment.AnchoWatch4hostFragment;

import tv.garvoza.base.base.BaseFragmentActivity;

public class AnchoWatchListActivity extends BaseFragmentActivity {

    private ImageView backButton;
    private TextView titleText;

    @Override
    protected int getContentView() {
        return R.layout.activity_fragment_have_title;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        backButton = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.name);
    }

    @Override
    protected void initData() {
        // A missing memberId becomes 0 and a missing canJump becomes true; scid is passed through
        // even when it is null.
        long id = getIntent().getLongExtra("memberId", 0);
        String name = getIntent().getStringExtra("name");
        titleText.setText(name);

        AnchoWatch4hostFragment fragment = new AnchoWatch4hostFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("memberId", id);
        bundle.putString("scid", getIntent().getStringExtra("scid"));
        bundle.putBoolean("canJump", getIntent().getBooleanExtra("canJump", true));
        fragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_layout, fragment);
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved, at the
        // cost that the transaction can be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void setListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

}
