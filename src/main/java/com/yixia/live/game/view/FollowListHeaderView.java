/*
 * Header item holding a horizontal list of live entries. It inflates its layout once and returns
 * itself from createView, so one instance serves as the header view and bindView has nothing to
 * do. setLiveList controls both the content and the list's visibility.
 */
package com.yixia.live.game.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.live.R;
import com.yixia.live.adapter.FollowAdapter;

import java.util.List;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.recycler.adapter.RecyclerItemTypes;

public class FollowListHeaderView extends FrameLayout
        implements RecyclerItemTypes.HeaderItem {

    private RecyclerView recyclerView;
    private FollowAdapter adapter;

    public FollowListHeaderView(Context context) {
        super(context);
        initViews();
    }

    public FollowListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FollowListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated with attachToRoot true, so the inflated views become children of this
        // FrameLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.item_header_follow_list, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.zb_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new FollowAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View createView(ViewGroup parent) {
        return this;
    }

    @Override
    public void bindView(View itemView) {

    }

    public void setLiveList(List<LiveBean> list) {
        // Null or empty input hides the list and clears the adapter, so old entries cannot show
        // when the list becomes visible again.
        if (list == null || list.size() == 0) {
            recyclerView.setVisibility(RecyclerView.GONE);
            adapter.replaceItems(null);
        } else {
            recyclerView.setVisibility(RecyclerView.VISIBLE);
            adapter.replaceItems(list);
            // After a replace, scrolls back to the first entry so a new list starts at its
            // beginning.
            recyclerView.scrollToPosition(0);
        }
    }

}
