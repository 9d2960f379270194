/*
 * Video item view for the follow page that inflates its own layout and leaves the base class's
 * follow-visibility update empty.
 */
package com.yixia.live.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.yixia.live.R;
import com.yixia.live.video.view.BaseVideoItemView;

/**
 * Description:关注页视频View
 */
public class FollowVideoItemView extends BaseVideoItemView {
    public FollowVideoItemView(Context context) {
        super(context);
    }

    public FollowVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initLayout() {
        // Inflates the follow-page layout straight into this view.
        LayoutInflater.from(getContext()).inflate(R.layout.item_list_video_view2, this, true);
    }

    /**
     * Overridden with an empty body, so calls from the base class change nothing here.
     */
    @Override
    protected void updateFollowVisibility() {
    }
}
