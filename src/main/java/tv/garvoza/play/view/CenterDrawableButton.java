/*
 * A button that centres a left compound drawable and its text together as one block, by shifting
 * the canvas in onDraw. Without a left drawable, it draws normally with centred gravity. The
 * drawable padding is 6 dp.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 图标和文字居中的按钮
 */
public class CenterDrawableButton extends AppCompatButton {

    public CenterDrawableButton(Context context) {
        super(context);
        init(context);
    }

    public CenterDrawableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CenterDrawableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        setCompoundDrawablePadding((int) (getResources().getDisplayMetrics().density * 6));
    }

    /**
     * 左侧图标和文字一起居中
     */
    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        android.graphics.drawable.Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float textWidth = getPaint().measureText(getText().toString());
            // Content width is the text plus the icon plus the gap. Example: 100 px text, a 48 px
            // icon and 18 px padding give 166. In a 300 px button the shift is (300 - 166) / 2 =
            // 67, minus the left padding.
            float contentWidth = textWidth + left.getIntrinsicWidth() + getCompoundDrawablePadding();
            canvas.save();
            canvas.translate((getWidth() - contentWidth) / 2 - getPaddingLeft(), 0);
            // Start gravity makes super lay the content from the left padding, so the translate
            // above alone positions it. This gravity stays set for later draws.
            setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
