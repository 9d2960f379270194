/*
 * Shows an empty-state placeholder made of an image and a message, both inflated from one layout.
 * The constructors cache the two views so the setters can change them later, together or just the
 * message.
 */
package com.yixia.live.view.member;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.live.R;

public class MemberEmptyView extends RelativeLayout {

    private TextView noneText;
    private ImageView noneImage;

    public MemberEmptyView(Context context) {
        super(context);
        initView(context);
    }

    public MemberEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MemberEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_member_empty, this);
        findViews();
    }

    private void findViews() {
        noneText = findViewById(R.id.none_text);
        noneImage = findViewById(R.id.none_img);
    }

    /**
     * Replaces both the placeholder image, taken from a drawable resource id, and the message.
     */
    public void setNoContentPrompt(int resId, String text) {
        noneImage.setImageResource(resId);
        noneText.setText(text);
    }

    /**
     * Changes only the message and leaves the current image in place.
     */
    public void setNo_text(String text){
        noneText.setText(text);
    }

}
