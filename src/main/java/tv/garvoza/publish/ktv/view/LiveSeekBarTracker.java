/*
 * A SeekBar whose only addition is a public getter for its thumb drawable, which callers can use
 * to place a value label at the thumb's position.
 */
package tv.garvoza.publish.ktv.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

/**
 * 音量/美颜滑杆; 调用方用滑块的位置摆放数值提示
 */
public class LiveSeekBarTracker extends AppCompatSeekBar {

    public LiveSeekBarTracker(Context context) {
        super(context);
    }

    public LiveSeekBarTracker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveSeekBarTracker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Drawable getSeekBarThumb() {
        return getThumb();
    }
}
