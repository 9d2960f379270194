/*
 * Adapter for a row of text tabs built in code, one per GiftTab, with the tab at index selected
 * drawn in full white and the rest dimmer. setTabs replaces the list and resets the selection to
 * the first tab. A click updates selected, rebinds every row, then passes the clicked position to
 * the listener. The RecyclerView given to the constructor is used only to turn a clicked view into
 * its adapter position.
 */
package tv.garvoza.play.chat;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvivio.gift.callback.GiftTab;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.recycler.OnItemClickListener;

/**
 * 礼物面板底部的标签（礼物、道具卡...），选中的高亮
 */
public class GiftTabAdapter extends RecyclerView.Adapter<GiftTabAdapter.TabHolder> {

    private final Activity activity;
    private final RecyclerView recyclerView;
    private final List<GiftTab> tabs = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * Index into tabs; it starts at 0 and is not range-checked, so with an empty list no row
     * matches it.
     */
    private int selected;

    public GiftTabAdapter(Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    public void setTabs(List<GiftTab> list) {
        tabs.clear();
        tabs.addAll(list);
        selected = 0;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(activity);
        // Converts 12dp of horizontal padding to pixels for the current screen density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        view.setPadding(padding, 0, padding, 0);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new TabHolder(view);
    }

    @Override
    public void onBindViewHolder(TabHolder holder, int position) {
        holder.nameView.setText(tabs.get(position).getTabName());
        // Every unselected tab uses the same translucent white, so only the selected index stands
        // out.
        holder.nameView.setTextColor(position == selected ? Color.WHITE : 0x99FFFFFF);
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    class TabHolder extends RecyclerView.ViewHolder {

        final TextView nameView;

        TabHolder(final View itemView) {
            super(itemView);
            nameView = (TextView) itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = recyclerView.getChildAdapterPosition(itemView);
                    // A view that is detached, or bound during an adapter update, reports
                    // NO_POSITION; such clicks are dropped before selected changes.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    selected = position;
                    // Rebinding every row is what moves the highlight from the old tab to the new
                    // one, and it happens before the listener runs.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemClick(itemView, position);
                    }
                }
            });
        }
    }
}
