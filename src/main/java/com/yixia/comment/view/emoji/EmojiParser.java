/*
 * Turns bracketed emoji words such as [微笑] inside text into inline pictures, and lists the known
 * emojis for a picker. All three public text entry points (parse for a string, setEmojiText for a
 * TextView, parse for an EditText) go through addSpans. addSpans finds each bracketed word with
 * EMOJI_PATTERN, looks it up in the shared static EMOJIS table, and covers it with an ImageSpan of
 * a square drawable. getDefaultEmojis reads that same table, so the picker and the parser always
 * agree on which words exist.
 */
package com.yixia.comment.view.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.comment.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情文字([微笑])与表情图片之间的转换
 */
public class EmojiParser {

    /**
     * Matches '[', then one or more characters that are not brackets, then ']'. So "[]" never
     * matches, and in "[[微笑]" the search skips the first '[' and matches "[微笑]".
     */
    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    /**
     * Keys include the brackets, so matcher.group() can be looked up directly. LinkedHashMap keeps
     * the put order, emoji_01 through emoji_08.
     */
    private static final Map<String, Integer> EMOJIS = new LinkedHashMap<>();

    static {
        EMOJIS.put("[微笑]", R.drawable.yxcomment_emoji_01);
        EMOJIS.put("[大笑]", R.drawable.yxcomment_emoji_02);
        EMOJIS.put("[害羞]", R.drawable.yxcomment_emoji_03);
        EMOJIS.put("[流泪]", R.drawable.yxcomment_emoji_04);
        EMOJIS.put("[惊讶]", R.drawable.yxcomment_emoji_05);
        EMOJIS.put("[得意]", R.drawable.yxcomment_emoji_06);
        EMOJIS.put("[爱心]", R.drawable.yxcomment_emoji_07);
        EMOJIS.put("[点赞]", R.drawable.yxcomment_emoji_08);
    }

    /**
     * Builds a new list on every call, with one EmojiItem per table entry in table order.
     */
    public static ArrayList<EmojiItem> getDefaultEmojis() {
        ArrayList<EmojiItem> items = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : EMOJIS.entrySet()) {
            EmojiItem item = new EmojiItem();
            item.setText(entry.getKey());
            item.setResId(entry.getValue());
            items.add(item);
        }
        return items;
    }

    /**
     * Text with each known emoji word shown as its picture, sized to the text.
     */
    public static CharSequence parse(String text, Context context) {
        // Null or empty input returns a plain empty string, not a Spannable.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        // A size of 0 makes addSpans fall back to its 18dp default.
        addSpans(spannable, context, 0);
        return spannable;
    }

    public static void setEmojiText(TextView textView, String text, Context context) {
        // Null text becomes "", so the TextView is cleared rather than left unchanged.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // getTextSize is in pixels; the cast drops the fraction, so 42.5 becomes 42.
        addSpans(spannable, context, (int) textView.getTextSize());
        textView.setText(spannable);
    }

    /**
     * Puts the pictures into the edit text in place, keeping the cursor.
     */
    public static void parse(EditText editText, String text, Context context) {
        Spannable editable = editText.getText();
        // text is only checked for emptiness; the spans are built from the edit text's current
        // content.
        if (editable == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Old ImageSpans are removed first, so calling this again does not stack a second picture
        // over the same word.
        for (ImageSpan span : editable.getSpans(0, editable.length(), ImageSpan.class)) {
            editable.removeSpan(span);
        }
        addSpans(editable, context, (int) editText.getTextSize());
    }

    private static void addSpans(Spannable spannable, Context context, int size) {
        // Falls back to 18dp in pixels when no usable size is given. For example, density 3.0
        // gives 54 px.
        if (size <= 0) {
            size = (int) (18 * context.getResources().getDisplayMetrics().density);
        }
        Matcher matcher = EMOJI_PATTERN.matcher(spannable);
        while (matcher.find()) {
            Integer resId = EMOJIS.get(matcher.group());
            // Bracketed words not in the table, such as "[abc]", stay as plain text.
            if (resId == null) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, size, size);
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the word outside the picture
            // span.
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
