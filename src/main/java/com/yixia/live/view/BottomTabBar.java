/*
 * Bottom navigation bar with five tabs, numbered 1 to 5 in TAB_IDS order. A click maps the view id
 * to its 1-based index, moves the selection highlight and reports the index to the listener.
 * selectTab only moves the highlight and never reports. Tab 3 is never highlighted: clicking it
 * reports 3 but leaves the current highlight in place.
 */
package com.yixia.live.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.live.R;

/**
 * 首页底部导航：1 视频，2 直播，3 开播，4 关注，5 我的
 */
public class BottomTabBar extends LinearLayout implements View.OnClickListener {

    public interface TabClickListener {
        void onItemClick(int index);
    }

    /**
     * The array order sets the indices: the id at array position i is tab i + 1.
     */
    private static final int[] TAB_IDS = {R.id.tab_video, R.id.tab_live, R.id.tab_publish, R.id.tab_follow, R.id.tab_mine};

    private Activity activity;
    private TabClickListener listener;
    /**
     * This is 1-based, and it matches the constructor's selectTab(1).
     */
    private int selectedIndex = 1;

    public BottomTabBar(Context context) {
        this(context, null);
    }

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_bottom_tab_bar, this, true);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // This call must come after inflation, because selectTab finds the tab views by id.
        selectTab(1);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListener(TabClickListener listener) {
        this.listener = listener;
    }

    /**
     * 只改变选中状态，不回调
     */
    public void selectTab(int index) {
        // Indices out of range, and index 3, are ignored and the previous selection stays. For
        // example, selectTab(0) and selectTab(3) change nothing.
        if (index < 1 || index > TAB_IDS.length || index == 3) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Exactly one tab ends up selected. For index 2, only TAB_IDS[1] gets
            // setSelected(true).
            findViewById(TAB_IDS[i]).setSelected(i + 1 == index);
        }
    }


    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                int index = i + 1;
                // 开播按钮不改变选中状态
                if (index != 3) {
                    selectTab(index);
                }
                // This fires for index 3 as well, even though that tab's selection was left
                // unchanged.
                if (listener != null) {
                    listener.onItemClick(index);
                }
                return;
            }
        }
    }
}
