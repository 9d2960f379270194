/*
 * Draws the left compound drawable and the text centred together as one block. onDraw measures the
 * text, adds the icon width and the drawable padding, and shifts the canvas before the normal
 * draw. Without a left drawable it draws as usual.
 */
package com.yixia.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 左侧图标和文字一起居中的TextView
 */
public class TextViewCenter extends AppCompatTextView {

    public TextViewCenter(Context context) {
        super(context);
    }

    public TextViewCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float textWidth = getPaint().measureText(getText().toString());
            float bodyWidth = textWidth + left.getIntrinsicWidth() + getCompoundDrawablePadding();
            canvas.save();
            // The normal draw starts the block at the left padding, so the shift moves it to the
            // centre. For example, with width 300, text 100, icon 40, padding 10 and left padding
            // 20, the shift is (300-150)/2-20 = 55.
            canvas.translate((getWidth() - bodyWidth) / 2 - getPaddingLeft(), 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
