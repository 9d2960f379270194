/*
 * Shows the diamond balance in a MemberView subclass, and tapping anywhere on it opens
 * AccountActivity. The two setters write the received diamond count from a bean, or a numeric
 * string, through NumberFormatUtil. The header bitmap callback is ignored.
 */
package com.yixia.live.view.member;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.activity.AccountActivity;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.NumberFormatUtil;

public class MineView extends MemberView {

    private TextView diamondTv;

    public MineView(Context context) {
        super(context);
        initView(context);
    }

    public MineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_mine, this);
        initDiamondView();
    }

    private void initDiamondView() {
        diamondTv = (TextView) findViewById(R.id.diamond_tv);
        // The listener sits on the view itself, not on diamondTv, so the whole area acts as one
        // button.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AccountActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void setHeaderImageView(Bitmap bitmap) {

    }

    @Override
    public void setMemberBean(MemberBean bean) {
        // Only the received diamond count is read from the bean, and bean must be non-null.
        diamondTv.setText(String.format("", NumberFormatUtil.formatCount((bean.getReceive_diamond()))));
    }

    @Override
    public void setDiamond(String diamond) {
        // Double.parseDouble throws NumberFormatException on non-numeric text and
        // NullPointerException on null, so callers must pass a numeric string.
        diamondTv.setText(String.format("", NumberFormatUtil.formatCount(Double.parseDouble(diamond))));
    }
}
