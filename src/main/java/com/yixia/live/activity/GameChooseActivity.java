/*
 * Chooser with three buttons: live streaming opens the prepare-live screen, upload opens video
 * selection, and cancel does nothing extra. onClick finishes the activity after every click, so
 * the chooser never stays on screen after a choice.
 */
package com.yixia.live.activity;

import android.view.View;

import com.yixia.live.R;
import com.yixia.live.game.navigation.GameNavigator;

import tv.garvoza.base.base.BaseActivity;

/**
 * 首页发布按钮弹出的选择：游戏直播或上传视频
 */
public class GameChooseActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_game_choose;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_choose_game_live).setOnClickListener(this);
        findViewById(R.id.btn_choose_upload_video).setOnClickListener(this);
        findViewById(R.id.btn_choose_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_choose_game_live) {
            GameNavigator.openPrepareLive(this, false);
        } else if (id == R.id.btn_choose_upload_video) {
            GameNavigator.openSelectVideo(this);
        }
        // Runs for every click, so cancel just closes the chooser, and the other two close it
        // after starting their screen.
        finish();
    }
}
