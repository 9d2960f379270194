/*
 * Entry screen used before the main flow. Once BaseSplashActivity calls onPermissionsReady, it
 * runs AppInitializer, forwards the incoming intent data to PrepareActivity and finishes. The
 * other lifecycle hooks do nothing.
 */
package com.yixia.live.activity;

import android.content.Intent;

import com.yixia.live.R;
import com.yixia.live.utils.AppInitializer;

/**
 * 推送或外链在应用未运行时的入口：取得权限并初始化 SDK 后，补做启动工作，再经准备页进入首页，外链随之带过去
 */
public class SplashNewActivity extends BaseSplashActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_splash;
    }

    @Override
    protected boolean shouldInitialize() {
        return false;
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void onPermissionsReady() {
        // Initialization runs before PrepareActivity starts, so the next screens find it done.
        AppInitializer.init(getApplicationContext());
        Intent intent = new Intent(this, PrepareActivity.class);
        // The link travels on as intent data; it is null when the app was launched without one.
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }
}
