/*
 * Abstract LinearLayout base for the profile info area; subclasses fill it from a MemberBean, a
 * header bitmap and a diamond string.
 */
package com.yixia.live.view.member;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import tv.garvoza.base.bean.MemberBean;

/**
 * 个人页头部下方的信息区：自己的（MineView）和他人的（OthersMemberView）
 */
public abstract class MemberView extends LinearLayout {

    public MemberView(Context context) {
        super(context);
    }

    /**
     * The AttributeSet constructors let subclasses be declared in XML layouts.
     */
    public MemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setMemberBean(MemberBean bean);

    public abstract void setHeaderImageView(Bitmap bitmap);

    public abstract void setDiamond(String diamond);
}
