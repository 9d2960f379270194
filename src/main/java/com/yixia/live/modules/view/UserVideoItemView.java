/*
 * Video list item that builds on BaseVideoItemView, swapping in its own layout and turning off the
 * base class's follow-visibility update.
 */
package com.yixia.live.modules.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.yixia.live.R;
import com.yixia.live.video.view.BaseVideoItemView;

public class UserVideoItemView extends BaseVideoItemView {
    public UserVideoItemView(@NonNull Context context) {
        super(context);
    }

    public UserVideoItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UserVideoItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates item_list_video_view2 and attaches it directly to this view.
     */
    @Override
    protected void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_list_video_view2, this, true);
    }

    /**
     * Left empty, so nothing changes follow visibility for this item.
     */
    @Override
    protected void updateFollowVisibility() {

    }
}
