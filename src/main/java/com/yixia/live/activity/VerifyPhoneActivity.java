/*
 * Asks the user to continue, then opens AccountActivity for a result with request code 1. Whatever
 * comes back, this page then finishes, and any result other than RESULT_OK also sends the whole
 * task to the background.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.yixia.live.R;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.view.HeaderView;

/**
 * 在账户中，检验一次手机号码
 */

public class VerifyPhoneActivity extends BaseFragmentActivity implements View.OnClickListener {

    private HeaderView header;
    private TextView continueButton;

    @Override
    protected int getContentView() {
        return R.layout.activity_verify_phone;
    }

    @Override
    protected String setTitle() {
        return "验证手机";
    }

    @Override
    protected void findView() {
        header = (HeaderView) findViewById(R.id.header_view);
        continueButton = (TextView) findViewById(R.id.cash_continue);
    }

    @Override
    protected void initData() {
        // Guarded because findViewById returns null when the layout has no such view; the title
        // and back button are then skipped.
        if(header != null){
            header.setTitle(setTitle());
            header.setLeftButton(R.drawable.btn_back);
        }
    }

    @Override
    protected void setListener() {
        continueButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //在账户中点击下一步
            case R.id.cash_continue:
                // Request code 1 is the one onActivityResult checks for.
                startActivityForResult(new Intent(context, AccountActivity.class), 1);
                break;
        }
    }

    //接收验证手机流程的结果，requestCode为1时处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            //在成功或者失败后，都需要关闭这个页面
            finish();
            if (resultCode != RESULT_OK) {
                // moveTaskToBack(true) moves the whole task back, even when this activity is its
                // root.
                moveTaskToBack(true);
            }
        }
    }
}
