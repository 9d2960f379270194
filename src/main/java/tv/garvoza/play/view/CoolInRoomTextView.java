/*
 * A single-line text view with bold white text and a colored drop shadow, set up the same way from
 * each of the three constructors.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 贵宾进场的醒目昵称
 */
public class CoolInRoomTextView extends AppCompatTextView {

    public CoolInRoomTextView(Context context) {
        super(context);
        init(context);
    }

    public CoolInRoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CoolInRoomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs after the super constructor, so it overrides any text color, typeface or shadow given
     * in XML attributes or a style. The shadow has radius 3 and is offset 1 px down.
     */
    private void init(Context context) {
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setShadowLayer(3, 0, 1, 0x99FF6D00);
        setSingleLine(true);
    }
}
