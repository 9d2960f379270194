/*
 * Turns bracketed emoji names in text into inline images. A regex finds candidates, each candidate
 * is looked up in the parallel NAMES and RES_IDS arrays, and every known name gets an ImageSpan
 * sized from the TextView's text size. getEmojiList returns the same pairs as Emoji objects in
 * array order.
 */
package com.yixia.live.view.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.yixia.live.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：名字形如"[微笑]"，显示时换成对应图片
 */
public class EmojiUtil {
    /**
     * Matches "[", then one to four non-bracket characters, then "]". "[微笑]" matches, a
     * five-character name does not, and in "[[微笑]" only "[微笑]" is found.
     */
    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,4}\\]");

    /**
     * NAMES[i] pairs with RES_IDS[i]. Both hold 27 entries, so a new name needs its drawable at
     * the same index.
     */
    private static final String[] NAMES = {
            "[微笑]", "[大笑]", "[害羞]", "[大哭]", "[生气]", "[惊讶]", "[酷]", "[爱心]", "[点赞]",
            "[鼓掌]", "[再见]", "[睡觉]", "[疑问]", "[汗]", "[调皮]", "[亲亲]", "[色]", "[偷笑]",
            "[可爱]", "[委屈]", "[鄙视]", "[晕]", "[衰]", "[抓狂]", "[玫瑰]", "[礼物]", "[蛋糕]"};

    private static final int[] RES_IDS = {
            R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03, R.drawable.emoji_04,
            R.drawable.emoji_05, R.drawable.emoji_06, R.drawable.emoji_07, R.drawable.emoji_08,
            R.drawable.emoji_09, R.drawable.emoji_10, R.drawable.emoji_11, R.drawable.emoji_12,
            R.drawable.emoji_13, R.drawable.emoji_14, R.drawable.emoji_15, R.drawable.emoji_16,
            R.drawable.emoji_17, R.drawable.emoji_18, R.drawable.emoji_19, R.drawable.emoji_20,
            R.drawable.emoji_21, R.drawable.emoji_22, R.drawable.emoji_23, R.drawable.emoji_24,
            R.drawable.emoji_25, R.drawable.emoji_26, R.drawable.emoji_27};

    public static ArrayList<Emoji> getEmojiList() {
        ArrayList<Emoji> list = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            Emoji emoji = new Emoji();
            emoji.setName(NAMES[i]);
            emoji.setResId(RES_IDS[i]);
            list.add(emoji);
        }
        return list;
    }

    /**
     * Linear search. A result of 0 means the name is unknown, and the caller then leaves that text
     * unchanged.
     */
    private static int getResId(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return RES_IDS[i];
            }
        }
        return 0;
    }

    /**
     * 把文字里的表情名换成图片，图片和文字一样高
     */
    public static void setEmojiText(TextView textView, String text, Context context) {
        // null is shown as empty text.
        if (text == null) {
            text = "";
        }
        SpannableString span = new SpannableString(text);
        // Images are 1.2 times the text size: 40px text gives 48px square images, aligned to the
        // bottom of the line.
        int size = (int) (textView.getTextSize() * 1.2f);
        Matcher matcher = EMOJI_PATTERN.matcher(text);
        while (matcher.find()) {
            int resId = getResId(matcher.group());
            if (resId == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, size, size);
            span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(span);
    }
}
