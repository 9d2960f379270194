/*
 * TextView that colours every case-insensitive match of a keyword. It finds matches in lowercase
 * copies and applies ForegroundColorSpans to the original text.
 */
package com.yixia.live.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

/**
 * 关键字高亮的TextView
 */
public class SpecifiedColorTextView extends AppCompatTextView {

    public SpecifiedColorTextView(Context context) {
        super(context);
    }

    public SpecifiedColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 把text中所有的keyword（不区分大小写）显示为color
     */
    public void setSpecifiedTextsColor(String text, String keyword, int color) {
        if (text == null) {
            // Null text is shown as empty.
            text = "";
        }
        // An empty keyword shows plain text. Without this check, indexOf("") would keep returning
        // the same position and the loop would never end.
        if (TextUtils.isEmpty(keyword)) {
            setText(text);
            return;
        }
        SpannableString span = new SpannableString(text);
        // Offsets found in the lowercase copy are used on the original text, so the original case
        // is kept in the display.
        String lowerText = text.toLowerCase();
        String lowerKey = keyword.toLowerCase();
        int start = lowerText.indexOf(lowerKey);
        while (start >= 0) {
            int end = start + lowerKey.length();
            span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes at the end of each match, so matches never overlap. For example,
            // keyword "aa" in "aaa" colours only the first two characters.
            start = lowerText.indexOf(lowerKey, end);
        }
        setText(span);
    }
}
