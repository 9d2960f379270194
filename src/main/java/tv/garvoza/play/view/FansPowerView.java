/*
 * Shows one fixed line of gray 12sp text describing the fan-group privileges. It has no data
 * binding, and every constructor adds the same single TextView.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 粉丝团特权说明
 */
public class FansPowerView extends FrameLayout {

    public FansPowerView(Context context) {
        super(context);
        init(context);
    }

    public FansPowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FansPowerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from each constructor, so the text is in place whether the view is inflated from XML or
     * created in code.
     */
    private void init(Context context) {
        TextView view = new TextView(context);
        view.setText("守护主播，提升亲密度，解锁更多特权");
        view.setTextColor(Color.parseColor("#666666"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(view);
    }
}
