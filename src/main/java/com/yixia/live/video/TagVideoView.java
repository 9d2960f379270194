/*
 * Video list item view that differs from BaseVideoItemView only in the layout it inflates; the
 * three standard view constructors pass straight to the base class.
 */
package com.yixia.live.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.yixia.live.R;
import com.yixia.live.video.view.BaseVideoItemView;

public class TagVideoView extends BaseVideoItemView {

    public TagVideoView(Context context) {
        super(context);
    }

    public TagVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initLayout() {
        // attachToRoot is true, so the inflated views become children of this item view itself.
        LayoutInflater.from(getContext()).inflate(R.layout.item_list_video_view1, this, true);
    }
}
