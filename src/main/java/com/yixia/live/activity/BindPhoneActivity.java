/*
 * Shows the mobile number bound to the current member and lets the user start changing it. The
 * change button opens VerifyPhoneNumberActivity for a result under requestCode. When that screen
 * returns RESULT_OK this one closes; any other result leaves it open, still showing the old
 * number.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.live.R;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.view.HeaderView;

public class BindPhoneActivity extends AppBaseActivity
{

    private ImageView statusImage;
    private TextView bindedNumberView;
    private Button changeNumberButton;

    private HeaderView headerView;

    /**
     * Request code for the verify screen; onActivityResult compares against it to pick out that
     * screen's result.
     */
    private int requestCode = 1;

    @Override
    protected int getContentView()
    {
        return R.layout.activity_bind_phone_activity;
    }

    @Override
    protected String setTitle()
    {
        // Returns no title; the header text is set directly on headerView in initView instead.
        return null;
    }

    @Override
    protected boolean initData()
    {
        return true;
    }

    @Override
    protected void findView()
    {
        statusImage = (ImageView) findViewById(R.id.iv_status);
        bindedNumberView = (TextView) findViewById(R.id.tv_binded_number);
        changeNumberButton = (Button) findViewById(R.id.btn_change_number);
        headerView = (HeaderView) findViewById(R.id.header_view);
    }

    @Override
    protected void initView()
    {
        showBindedMobile();
        headerView.setTitle("已绑定手机号");
        headerView.setLeftButton(R.drawable.btn_back, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * A null or empty number leaves the text view with whatever text the layout gives it.
     */
    private void showBindedMobile()
    {
        String mobile = MemberBean.getInstance().getMobile();
        if (mobile != null && !"".equals(mobile))
        {
            bindedNumberView.setText(mobile);
        }
    }

    @Override
    protected void setListener()
    {
        changeNumberButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(BindPhoneActivity.this, VerifyPhoneNumberActivity.class);
                startActivityForResult(intent, requestCode);
            }
        });
    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass, so a cancelled verification or a result for another request keeps
        // this screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode)
        {
            finish();
        }
    }
}
