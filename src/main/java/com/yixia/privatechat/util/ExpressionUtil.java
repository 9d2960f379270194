/*
 * Maps a fixed list of bracketed tags to drawables by index, so TAGS and DRAWABLES must keep the
 * same length and order. To show text, a regex finds every bracketed run, and runs that equal a
 * tag exactly are covered with an image span sized to the view's text size; unknown brackets stay
 * as text. Deleting in an edit box removes a whole tag at once when the cursor sits just after
 * one.
 */
package com.yixia.privatechat.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.privatechat.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 私信表情: tags such as [微笑] in the text, shown as pictures.
 */
public class ExpressionUtil {

    /**
     * Position i in TAGS goes with position i in DRAWABLES; toSpannable uses the TAGS index to
     * read DRAWABLES.
     */
    private static final String[] TAGS = {"[微笑]", "[大笑]", "[害羞]", "[流泪]", "[惊讶]", "[得意]", "[爱心]", "[点赞]"};

    private static final int[] DRAWABLES = {R.drawable.yxcomment_emoji_01, R.drawable.yxcomment_emoji_02,
            R.drawable.yxcomment_emoji_03, R.drawable.yxcomment_emoji_04, R.drawable.yxcomment_emoji_05,
            R.drawable.yxcomment_emoji_06, R.drawable.yxcomment_emoji_07, R.drawable.yxcomment_emoji_08};

    /**
     * Matches [ then one or more characters that are not brackets, then ]. For example, in
     * "a[[微笑]" the match starts at the second bracket, and "[]" never matches.
     */
    private static final Pattern TAG_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    private final Context context;

    public ExpressionUtil(Context context) {
        this.context = context;
    }

    public static int getExpressionCount() {
        return TAGS.length;
    }

    /**
     * "" beyond the last expression.
     */
    public String getTagByPosition(int position) {
        return position >= 0 && position < TAGS.length ? TAGS[position] : "";
    }

    public int getDrawableResourceID(int position) {
        // Gives 0 for any position out of range, with the same bounds as getTagByPosition.
        return position >= 0 && position < DRAWABLES.length ? DRAWABLES[position] : 0;
    }

    /**
     * Sets the text with its tags as pictures; in an edit text the cursor goes to the end.
     */
    public void tagToExpression(Context context, TextView view, String text) {
        // The icon size is the text size in pixels, cut to an int, so pictures are as tall as the
        // font.
        view.setText(toSpannable(context, text, (int) view.getTextSize()));
        if (view instanceof EditText) {
            ((EditText) view).setSelection(view.getText().length());
        }
    }

    /**
     * Same, with the cursor at the end whatever the second number says.
     */
    public void tagToExpression(Context context, TextView view, String text, int selection) {
        tagToExpression(context, view, text);
    }

    /**
     * The last-message line of a conversation: a draft or a failed send is marked in front.
     */
    public void tagToExpression(Context context, TextView view, String text, int sendStatus, int readStatus,
                                int messageType, boolean singleLine) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The marker is coloured and covers only its own characters; the exclusive span flags keep
        // the appended text from taking the colour.
        if (sendStatus == MsgTypeUtil.MSG_SEND_DRAFT) {
            builder.append("[草稿]");
            builder.setSpan(new ForegroundColorSpan(0xFFFF5A5A), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (sendStatus == MsgTypeUtil.MSG_SEND_FAIL) {
            builder.append("[发送失败]");
            builder.setSpan(new ForegroundColorSpan(0xFFFF5A5A), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(toSpannable(context, text, (int) view.getTextSize()));
        // Line mode follows the caller's flag each time, since list rows may be reused.
        view.setSingleLine(singleLine);
        view.setText(builder);
    }

    /**
     * Deletes the tag or character before the cursor.
     */
    public void delExpression(EditText editText) {
        Editable editable = editText.getText();
        // The cursor start is where deletion ends; 0 means nothing lies before the cursor, so
        // nothing happens.
        int end = editText.getSelectionStart();
        if (end <= 0) {
            return;
        }
        int start = end - 1;
        // Example: in "hi[微笑]" with the cursor at the end, the last character is ], the [ before
        // it is found, and "[微笑]" is a tag, so all four characters go. With "[abc]", only the ] is
        // removed.
        if (editable.charAt(start) == ']') {
            // lastIndexOf searches backward from the closing bracket's position for the nearest [.
            int open = editable.toString().lastIndexOf('[', start);
            if (open >= 0 && isTag(editable.subSequence(open, end).toString())) {
                start = open;
            }
        }
        editable.delete(start, end);
    }

    private boolean isTag(String text) {
        for (String tag : TAGS) {
            if (tag.equals(text)) {
                return true;
            }
        }
        return false;
    }

    private CharSequence toSpannable(Context context, String text, int size) {
        // Empty or null text gives an empty string with no spans.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = TAG_PATTERN.matcher(text);
        while (matcher.find()) {
            // Each match is compared with the tags in order; the first equal one wins, and break
            // stops the search.
            for (int i = 0; i < TAGS.length; i++) {
                if (TAGS[i].equals(matcher.group())) {
                    Drawable drawable = context.getResources().getDrawable(DRAWABLES[i]);
                    // Bounds must be set before ImageSpan can draw; size by size makes a square
                    // icon.
                    drawable.setBounds(0, 0, size, size);
                    // ALIGN_BOTTOM puts the picture's bottom on the line's bottom. The span covers
                    // exactly the tag's characters, so the underlying text still holds the tag.
                    spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
        }
        return spannable;
    }
}
