/*
 * Shows a short toast after feedback is submitted, through one shared instance.
 */
package tv.garvoza.publish.ktv.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 唱歌反馈提交后的提示
 */
public class FeedbackToast {
    private static FeedbackToast instance;

    public static synchronized FeedbackToast getInstance() {
        if (instance == null) {
            instance = new FeedbackToast();
        }
        return instance;
    }

    /**
     * text 为空时显示默认的感谢文字
     */
    public void showSuccessToast(Context context, String text) {
        // The application context keeps the toast from holding the caller; null and empty text
        // both fall back to the default message.
        Toast.makeText(context.getApplicationContext(),
                TextUtils.isEmpty(text) ? "反馈成功, 感谢您的反馈" : text, Toast.LENGTH_SHORT).show();
    }
}
