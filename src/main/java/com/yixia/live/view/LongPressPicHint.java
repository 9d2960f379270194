/*
 * Linear layout that inflates the picture hint layout into itself and carries two static key
 * strings and a press counter.
 */
package com.yixia.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.yixia.live.R;

public class LongPressPicHint extends LinearLayout {

	public LongPressPicHint(Context context) {
		super(context);
		init(context);
	}
	public LongPressPicHint(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LongPressPicHint(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.picture_hite, this);
		
	}
	
	/**
	 * Both keys are public, static and non-final, so any class can read or reassign them.
	 */
	public static String recordClickKey = "toRecoderClickNumber";
	public static String picHintShowKey = "picHintshowNumber";
	int pressCount = 0;
	
	
	
	
	
}
