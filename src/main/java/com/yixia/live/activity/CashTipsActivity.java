/*
 * Shows the outcome of a withdrawal from the intent extras that CashActivity sets: the payee name
 * and amount on success, the server's reason on failure. initData picks the success or failure
 * layout and image once, and the done button only closes the screen.
 */
package com.yixia.live.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.live.R;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.base.view.HeaderView;

public class CashTipsActivity extends BaseFragmentActivity implements View.OnClickListener{
    private HeaderView headerView;
    private Context appContext;
    private TextView doneButton;
    private RelativeLayout successLayout,failedLayout;
    private ImageView tipsImage;
    private TextView accountText, successCountTv, failedTipsTv,titleTipsTv;//微信号和提现金额
    private LinearLayout accountLayout;


    /**
     * Copied from the extras in initData; money is in hundredths and is shown divided by 100.
     */
    private boolean isSuccess;
    private String account,reason;
    private long money;

    @Override
    protected int getContentView() {
        return R.layout.activity_cash_tips;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void findView() {
        headerView = (HeaderView) findViewById(R.id.header_view);
        accountText = (TextView) findViewById(R.id.cash_weixin_account);
        successCountTv = (TextView) findViewById(R.id.cash_success_count);
        failedTipsTv = (TextView) findViewById(R.id.cash_failed_tips);
        doneButton = (TextView) findViewById(R.id.cash_done);
        successLayout = (RelativeLayout) findViewById(R.id.cash_success_layout);
        failedLayout = (RelativeLayout) findViewById(R.id.cash_failed_layout);
        tipsImage = (ImageView) findViewById(R.id.cash_tips_img);
        titleTipsTv = (TextView) findViewById(R.id.cash_title_tips);
        accountLayout = (LinearLayout) findViewById(R.id.cash_weixin_account_layout);
    }

    @Override
    protected void initData() {
        appContext = this;
        Intent intent = getIntent();
        // A missing flag counts as failure.
        isSuccess = intent.getBooleanExtra("isSuccess",false);
        if(isSuccess){
            account = intent.getStringExtra("account");
            // Read under the key "moneny", the same key CashActivity writes; a value of 1250 here
            // is shown as 12.5.
            money = intent.getLongExtra("moneny",0);
            float cash = money/100.0f;
            titleTipsTv.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2225));
            accountText.setText(account);
            accountLayout.setVisibility(View.VISIBLE);
            successCountTv.setText(String.format(appContext.getResources().getString(R.string.YXLOCALIZABLESTRING_2646), String.valueOf(cash)));
            tipsImage.setBackgroundResource(R.drawable.cash_tips_success);
            successLayout.setVisibility(View.VISIBLE);
            failedLayout.setVisibility(View.GONE);
            headerView.setTitle(getString(R.string.YXLOCALIZABLESTRING_1439));
            // RESULT_OK is set only on success, for the activity that started this one for a
            // result.
            setResult(RESULT_OK);
        }else {
            headerView.setTitle(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1615));
            reason = intent.getStringExtra("reason");
            titleTipsTv.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1615));
            accountLayout.setVisibility(View.GONE);
            // The server's reason is inserted into the failure message template.
            failedTipsTv.setText(String.format(appContext.getResources().getString(R.string.YXLOCALIZABLESTRING_2764),reason));
            tipsImage.setBackgroundResource(R.drawable.cash_tips_failed);
            successLayout.setVisibility(View.GONE);
            failedLayout.setVisibility(View.VISIBLE);
        }
        if(headerView != null){
            headerView.setTitle(setTitle());
            headerView.setLeftButton(R.drawable.btn_back);
        }
    }

    @Override
    protected void setListener() {
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cash_done:
                // Done only finishes this screen; no result is set here.
                finish();
                break;
            default:
                break;
        }
    }
}
