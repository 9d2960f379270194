/*
 * Horizontally scrolling row of round avatars for selected interests. addInterest appends a bean
 * to the list and an avatar to the container together, so list index i always matches child view
 * i, and removeInterest deletes both at the same index. Tapping an avatar removes it and then
 * tells the listener. getContainerLeft gives the screen x where the next avatar would appear.
 */
package com.yixia.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.bean.InterestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选兴趣的头像列表，点击头像移除
 */
public class InterestView extends HorizontalScrollView {

    public interface RemoveListener {
        void onRemove(InterestBean bean);
    }

    private LinearLayout container;
    /**
     * Kept in step with the container's children by addInterest and removeInterest.
     */
    private List<InterestBean> interests = new ArrayList<>();
    private RemoveListener removeListener;
    private int itemSize;
    private int itemMargin;

    public InterestView(Context context) {
        this(context, null);
    }

    public InterestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // 34dp avatars with 8dp gaps, converted to pixels for the current screen density.
        itemSize = dp(34);
        itemMargin = dp(8);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // getContainerLeft counts this left padding when placing the next avatar.
        container.setPadding(itemMargin, 0, itemMargin, 0);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        // The cast truncates the result. For example, 34dp at density 1.5 is 51px, and 8dp is
        // 12px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnItemClickToRemove(RemoveListener listener) {
        this.removeListener = listener;
    }

    public void addInterest(final InterestBean bean) {
        SimpleDraweeView avatar = new SimpleDraweeView(getContext());
        avatar.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        avatar.setImageURI(bean.getIcon());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
        // Each avatar takes up itemSize + itemMargin of width, which is the step getContainerLeft
        // uses.
        params.rightMargin = itemMargin;
        params.gravity = android.view.Gravity.CENTER_VERTICAL;
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar is removed before the listener runs, and the listener gets the bean
                // captured when the avatar was added.
                removeInterest(bean);
                if (removeListener != null) {
                    removeListener.onRemove(bean);
                }
            }
        });
        // Duplicates are not filtered, so adding the same game twice adds two avatars.
        interests.add(bean);
        container.addView(avatar, params);
        // The scroll is posted so that it runs after the new child has been laid out and the
        // scroll range includes it.
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(FOCUS_RIGHT);
            }
        });
    }

    public void removeInterest(InterestBean bean) {
        for (int i = 0; i < interests.size(); i++) {
            // Beans are matched by gameid compared as strings, so a different object with the same
            // gameid also matches. Only the first match is removed, and unknown ids are ignored.
            if (String.valueOf(interests.get(i).getGameid()).equals(String.valueOf(bean.getGameid()))) {
                interests.remove(i);
                // The same index works because the list and the children are kept in step.
                container.removeViewAt(i);
                return;
            }
        }
    }

    /**
     * 下一个头像在屏幕上的横坐标
     */
    public float getContainerLeft() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Screen x of this view, plus the left padding, plus one step per avatar, minus the scroll
        // offset. For example, with x 0, padding 12, three avatars and a step of 63: 0 + 12 + 189
        // - 0 = 201.
        float left = location[0] + container.getPaddingLeft() + interests.size() * (itemSize + itemMargin) - getScrollX();
        // The result is clamped inside the right edge. For example, on a 300px-wide view it is at
        // most 300 - 51 - 12 = 237.
        return Math.min(left, location[0] + getWidth() - itemSize - itemMargin);
    }
}
