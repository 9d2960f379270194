/*
 * A FrameLayout subclass with the three standard constructors and no behaviour of its own.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 弹出提示框的容器
 */
public class AnimPopContainer extends FrameLayout {

    public AnimPopContainer(Context context) {
        super(context);
    }

    public AnimPopContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimPopContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
