/*
 * A text view whose setNum passes the count through NumberFormatUtil.formatCount and shows the
 * result; the three constructors only forward to AppCompatTextView.
 */
package tv.garvoza.base.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import tv.garvoza.base.util.NumberFormatUtil;

/**
 * A TextView showing a count, shortened in 万 from ten thousand on.
 */
public class NumTextView extends AppCompatTextView {

    public NumTextView(Context context) {
        super(context);
    }

    public NumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes a long, so counts past the int range are accepted.
     */
    public void setNum(long num) {
        setText(NumberFormatUtil.formatCount(num));
    }
}
