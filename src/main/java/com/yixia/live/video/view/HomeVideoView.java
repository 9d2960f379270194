/*
 * A list item view whose behaviour comes from BaseVideoItemView. It only supplies the layout,
 * inflated into itself through the initLayout hook.
 */
package com.yixia.live.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.yixia.live.R;

public class HomeVideoView extends BaseVideoItemView {
    public HomeVideoView(Context context) {
        super(context);
    }

    public HomeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_list_video_view1, this, true);
    }
}
