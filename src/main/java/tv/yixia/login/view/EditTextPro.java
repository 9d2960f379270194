/*
 * An AppCompatEditText that repeats the three standard view constructors, so it can be created in
 * code or inflated from layouts with attributes and a style.
 */
package tv.yixia.login.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 登录和注册页的输入框
 */
public class EditTextPro extends AppCompatEditText {

    public EditTextPro(Context context) {
        super(context);
    }

    public EditTextPro(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextPro(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
