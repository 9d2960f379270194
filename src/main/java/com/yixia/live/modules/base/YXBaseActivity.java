/*
 * Template base activity whose onCreate fixes the setup order for subclasses. preInit runs before
 * any content view exists, and the abstract createContentView supplies the layout. The status bar
 * is then styled and the action bar hidden, after which initViews, initListeners, loadData,
 * initToolbar and afterInit run in that order. Every hook except createContentView is empty here,
 * so subclasses override only the ones they need.
 */
package com.yixia.live.modules.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.base.util.StatusBarUtil;

public abstract class YXBaseActivity extends AppCompatActivity {

    protected Activity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        preInit();
        setContentView(createContentView(getLayoutInflater()));

        Window window = getWindow();
        // On Lollipop and later the window draws the status bar itself in a solid dark color;
        // older versions keep the bar from the theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#121314"));
        }
        // Runs after the Lollipop block, so whatever this method or an override sets wins over it;
        // by default, on Marshmallow and later the bar ends up white with dark icons.
        setupStatusBar();

        /*隐藏当前活动自带的actionbar*/
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.hide();
        }

        initViews();
        initListeners();
        loadData();

        // The toolbar hook runs after loadData, so work started in loadData cannot assume the
        // toolbar is set up yet.
        initToolbar();
        afterInit();
    }

    /**
     * 设置状态栏属性
     */
    protected void setupStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.parseColor("#FFFFFF"));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            if (ScreenUtil.isStatusBarModeSupported()) {
                StatusBarUtil.setStatusBarDarkMode(getWindow(), true);
            }
        }
    }

    /**
     * 视图初始化之前的初始化工作
     */
    protected void preInit(){

    }

    /**
     * 让该方法后面的方法调用时，子类已经完成视图初始化
     * @param inflater 布局inflater，用于inflate布局文件
     * @return 创建好的布局
     */
    protected abstract View createContentView(LayoutInflater inflater);

    /**
     * 在创建好视图以后的一些初始化工作
     */
    protected void initViews(){

    }

    /**
     * 初始化listener
     */
    protected void initListeners(){

    }

    /**
     * load data, 例如网络请求
     */
    protected void loadData(){

    }

    /**
     * 初始化toolbar
     */
    protected void initToolbar(){

    }

    /**
     * 一些初始化后的清理工作
     */
    protected void afterInit(){

    }
}
