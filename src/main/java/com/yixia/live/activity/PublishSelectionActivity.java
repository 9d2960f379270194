/*
 * Chooser between posting a photo and recording a video, shown as a panel (tag1) that slides in
 * and out. initData slides the panel up from 350dp below over 200ms. Both choice buttons and the
 * back key play the reverse slide, and its end callback finishes the activity. onClick starts
 * PublishPhotoActivity or RecordActivity at once, without waiting for the slide.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.yixia.base.util.DensityUtil;
import com.yixia.live.R;

import tv.garvoza.base.listener.AnimationEndListener;
import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.publish.activity.RecordActivity;

/**
 * 选择发布内容
 */
public class PublishSelectionActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_publish_selection;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initView() {
    }

    @Override
    protected boolean initData() {
        slideIn();
        return true;
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View view) {
        // The slide-out runs for every click, so a click on any view routed here closes the
        // screen, even one that is neither button.
        slideOut();
        switch (view.getId()) {
            case R.id.picture_btn:
                startActivity(new Intent(context, PublishPhotoActivity.class));
                break;
            case R.id.video_btn:
                startActivity(new Intent(context, RecordActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity finishes only through slideOut's end callback,
        // after the panel has left the screen.
        slideOut();
    }

    private void slideIn() {
        final View view = findViewById(R.id.tag1);
        Animation animation = new TranslateAnimation(0, 0, DensityUtil.dpToPx(context, 350), 0);
        animation.setDuration(200);
        view.startAnimation(animation);
    }

    private void slideOut() {
        final View view = findViewById(R.id.tag1);
        Animation animation = new TranslateAnimation(0, 0, 0, DensityUtil.dpToPx(context, 350));
        animation.setDuration(200);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is hidden once the animation ends because a TranslateAnimation without
                // fillAfter would otherwise snap the view back into place before the window goes
                // away.
                finish();
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(animation);
    }
}
