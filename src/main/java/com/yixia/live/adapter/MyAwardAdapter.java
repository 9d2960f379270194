/*
 * Drives a RecyclerView that shows an optional header row, then one row per award task, then an
 * optional footer row. A header or footer exists only once its callback has been set, and that
 * callback both creates and binds the row's view. getItemViewType maps a position to a row kind by
 * subtracting the header count, and onBindViewHolder reuses the same mapping to index into the
 * task list. clear and addAll only change the list, so the caller must notify the adapter after
 * calling them.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.R;
import com.yixia.live.activity.WebActivity;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.recycler.adapter.HeaderFooterAdapter;
import tv.garvoza.play.bean.AwardFixationBean;

/**
 * 我的奖励：固定任务列表，上面一个头部，下面一个尾部
 */
public class MyAwardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes for the three row kinds; each code only needs to differ from the other two.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;

    private Context context;
    private MemberBean member;
    /**
     * Starts empty and never holds the list passed to addAll, only its entries, so later changes
     * to that list do not reach the adapter.
     */
    private List<AwardFixationBean> tasks = new ArrayList<>();
    private HeaderFooterAdapter.ExtraViewCallback headerCallback;
    private HeaderFooterAdapter.ExtraViewCallback footerCallback;

    public MyAwardAdapter(Context context, MemberBean member) {
        this.context = context;
        this.member = member;
    }

    /**
     * Replaces any earlier header callback, so there is at most one header row; setting it shifts
     * every task row down by one.
     */
    public void addHeaderView(HeaderFooterAdapter.ExtraViewCallback callback) {
        this.headerCallback = callback;
    }

    public void addFooterView(HeaderFooterAdapter.ExtraViewCallback callback) {
        this.footerCallback = callback;
    }

    public void clear() {
        tasks.clear();
    }

    /**
     * A null list is ignored; entries are appended after the ones already held, so call clear
     * first to replace the page.
     */
    public void addAll(List<AwardFixationBean> list) {
        if (list != null) {
            tasks.addAll(list);
        }
    }

    /**
     * 0 or 1, the offset between an adapter position and a task index.
     */
    private int headerCount() {
        return headerCallback == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // With header, footer and 3 tasks the count is 1 + 3 + 1 = 5; with no callbacks it equals
        // the task count.
        return headerCount() + tasks.size() + (footerCallback == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // With a header and 3 tasks, position 0 is the header, positions 1 to 3 are tasks and
        // position 4 is the footer.
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        if (position - headerCount() < tasks.size()) {
            return TYPE_ITEM;
        }
        return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Only reached when headerCallback is set, since the header type is returned only
            // then.
            return new ExtraHolder(headerCallback.createView(parent));
        } else if (viewType == TYPE_FOOTER) {
            return new ExtraHolder(footerCallback.createView(parent));
        }
        return new TaskHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_award, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so header, footer and task rows are bound the
        // same way they were created.
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            headerCallback.bindView(holder.itemView);
        } else if (type == TYPE_FOOTER) {
            footerCallback.bindView(holder.itemView);
        } else {
            ((TaskHolder) holder).bind(tasks.get(position - headerCount()));
        }
    }

    private static class ExtraHolder extends RecyclerView.ViewHolder {
        ExtraHolder(View itemView) {
            super(itemView);
            // Views from a callback may come without layout params; those get full width and their
            // own height, while params already set are kept.
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Not static so the click handler can start an activity from the adapter's context.
     */
    class TaskHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iconView;
        TextView nameView;
        TextView descView;
        TextView prizeView;
        TextView statusView;

        TaskHolder(View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.iv_award_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_award_name);
            descView = (TextView) itemView.findViewById(R.id.tv_award_desc);
            prizeView = (TextView) itemView.findViewById(R.id.tv_award_prize);
            statusView = (TextView) itemView.findViewById(R.id.tv_award_status);
        }

        /**
         * Called on each bind, including for recycled rows, so every view and the click handler
         * are reset for the given task.
         */
        void bind(final AwardFixationBean task) {
            iconView.setImageURI(task.getIcon());
            nameView.setText(task.getName());
            descView.setText(task.getDesc());
            prizeView.setText(task.getPrize());
            // 0 未完成，1 已完成
            if (task.getStatus() == 1) {
                // Status 1 shows the done label with the selected state; any other value shows the
                // to-do label unselected, so a recycled row never keeps the old state.
                statusView.setText("已完成");
                statusView.setSelected(true);
            } else {
                statusView.setText("去完成");
                statusView.setSelected(false);
            }
            // A new listener is set on each bind so a recycled row opens the task it now shows,
            // not the one it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status and url are read when the row is tapped: a done task, or one with
                    // a null or empty url, does nothing; otherwise the url is opened in
                    // WebActivity.
                    if (task.getStatus() != 1 && !TextUtils.isEmpty(task.getUrl())) {
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("url", task.getUrl());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
