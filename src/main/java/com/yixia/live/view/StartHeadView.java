/*
 * Declares a LinearLayout subclass that only forwards its XML-inflation constructor to the
 * superclass, adding no behaviour of its own.
 */
package com.yixia.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 开始直播头视图
 */
public class StartHeadView extends LinearLayout{

	public StartHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
