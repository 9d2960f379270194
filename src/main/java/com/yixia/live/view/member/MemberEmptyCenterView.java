/*
 * Empty-state view that inflates view_member_empty_center into itself, fills its parent by
 * default, and lets callers set its image and text through setNoContentPrompt.
 */
package com.yixia.live.view.member;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.live.R;

/**
 * 居中显示的空页面提示，一张图和一行字
 */
public class MemberEmptyCenterView extends RelativeLayout {

    private TextView noneText;
    private ImageView noneImage;

    public MemberEmptyCenterView(Context context) {
        this(context, null);
    }

    public MemberEmptyCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set before inflation so the view fills its parent even when added in code without
        // params. Params passed to addView replace these.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(R.layout.view_member_empty_center, this);
        noneText = (TextView) findViewById(R.id.none_text);
        noneImage = (ImageView) findViewById(R.id.none_img);
    }

    public void setNoContentPrompt(int resId, String text) {
        noneImage.setImageResource(resId);
        noneText.setText(text);
    }
}
