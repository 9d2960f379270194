/*
 * Base screen for the comment module: it gives each parent hook an empty default, owns a Handler
 * whose queued work is dropped in onDestroy, and wraps fragment replacement so that a failing
 * transaction returns false instead of throwing.
 */
package com.yixia.comment.activity;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.yixia.base.activity.BasicActivity;

public class BaseActivity extends BasicActivity{
    protected Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected boolean initParams() {
        return false;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initContent() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 销毁页面
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearHandlerCallbacks();
    }

    /**
     * 清理Handler消息队列
     */
    protected void clearHandlerCallbacks(){
        // A null token matches every pending callback and message, so nothing posted to handler
        // runs after the page is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 替换Fragment
     * @param fragment
     * @param id
     */
    protected boolean  replaceFragment(Fragment fragment, int id) {
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(id, fragment);
            // Unlike commit, this does not throw once state has been saved; the replacement may
            // then be lost if the activity is restored.
            ft.commitAllowingStateLoss();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  false;
    }
}
