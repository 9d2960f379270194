/*
 * Shows a header with two tag labels and a vertical list of anchors, filled through setData.
 * setData picks which views are visible from the list size, keeps the list for click lookups and
 * reloads the adapter with it. Tapping a row opens TrueLoveActivity for that row's anchor.
 */
package com.yixia.live.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.adapter.LoveAnchorAdapter;
import com.yixia.live.bean.FindLoveMsgBean;

import java.util.List;

import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.play.activity.TrueLoveActivity;

/**
 * 找真爱顶部
 */

public class FindLoversHeaderView extends FrameLayout {
    private Context context;
    /**
     * The last list passed to setData. Row click positions index into it, so it has to match what
     * the adapter holds.
     */
    private List<FindLoveMsgBean> data;
    private TextView followTagView, hotTagView;
    private RecyclerView listView;
    private LoveAnchorAdapter adapter;

    public FindLoversHeaderView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public FindLoversHeaderView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_find_lovers_header, this);
        followTagView = (TextView) findViewById(R.id.header_follow_tag);
        hotTagView = (TextView) findViewById(R.id.header_hot_tag);
        listView = (RecyclerView) findViewById(R.id.header_list);
        listView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new LoveAnchorAdapter(context);
        adapter.setFooterEnabled(false);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(listView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rows without an anchor id are ignored. The id is parsed with Long.valueOf, so it
                // must be a decimal number. The target screen gets it as a long, together with the
                // nickname and status 0.
                if (!TextUtils.isEmpty(data.get(position).getAnchorId())) {
                    Intent intent = new Intent(context, TrueLoveActivity.class);
                    intent.putExtra("anchorId", Long.valueOf(data.get(position).getAnchorId()));
                    intent.putExtra("anchorNick", data.get(position).getNickName());
                    intent.putExtra("status", 0);
                    context.startActivity(intent);
                }
            }
        });
    }

    public void setData(@NonNull List<FindLoveMsgBean> data) {
        // An empty list hides the follow tag and the list. The hot tag depends only on the 30
        // threshold below, so with 0 items it still shows.
        if (data.size() == 0) {
            followTagView.setVisibility(GONE);
            listView.setVisibility(GONE);
        } else {
            followTagView.setVisibility(VISIBLE);
            listView.setVisibility(VISIBLE);
        }
        // From 30 entries up, the hot tag is hidden. With 12 entries all three views are visible;
        // with 30 entries only the hot tag is hidden.
        if (data.size() >= 30) {
            hotTagView.setVisibility(GONE);
        } else {
            hotTagView.setVisibility(VISIBLE);
        }
        this.data = data;
        // The adapter is cleared and refilled from the same list, so its rows line up with data.
        adapter.clear();
        adapter.addAll(data);
        adapter.notifyDataSetChanged();
    }

}
