/*
 * Wraps whatever adapter it is given in WrapAdapter, which presents the header views, then the
 * inner items, then the footer views as one list. Headers and footers get negative view types
 * built from their index, are held in FixedHolder and never bound. Inner positions are shifted by
 * the header count in both directions: the observer adds it to forwarded change events, and
 * binding subtracts it. With a GridLayoutManager, headers and footers take a whole row.
 */
package com.yixia.live.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以添加头部和尾部的RecyclerView
 */
public class XCRecyclerView extends RecyclerView {
    /**
     * Header types are TYPE_HEADER_BASE plus the header index, and footer types are
     * TYPE_FOOTER_BASE plus the footer index, so onCreateViewHolder can map a type back to its
     * view.
     */
    private static final int TYPE_HEADER_BASE = -10000;
    private static final int TYPE_FOOTER_BASE = -20000;

    private List<View> headerViews = new ArrayList<>();
    private List<View> footerViews = new ArrayList<>();
    private WrapAdapter wrapAdapter;

    public XCRecyclerView(Context context) {
        super(context);
    }

    public XCRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The lists are read live. Views added before setAdapter show up once an adapter is set; after
     * it, a full refresh is sent.
     */
    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // null clears the wrapper too. getAdapter therefore returns the WrapAdapter, not the
        // adapter passed in.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layout;
            // The lookup reads wrapAdapter on every call, so it works whether setAdapter runs
            // before or after this. It replaces any lookup the manager had, and every inner item
            // spans 1.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return wrapAdapter != null && wrapAdapter.isHeaderOrFooter(position) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            // Inner positions become outer ones by adding the header count: with 2 headers, an
            // insert at inner position 3 is reported at 5. Moves fall back to a full refresh.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * With 2 headers and 5 items, positions 0–1 and 7 onward are headers or footers.
         */
        boolean isHeaderOrFooter(int position) {
            return position < headerViews.size() || position >= headerViews.size() + adapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + adapter.getItemCount() + footerViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerViews.size()) {
                return TYPE_HEADER_BASE + position;
            }
            // With 2 headers, 5 items and 1 footer, position 1 gives -9999, position 4 gives the
            // inner type of item 2, and position 7 gives -20000.
            int inner = position - headerViews.size();
            if (inner < adapter.getItemCount()) {
                return adapter.getItemViewType(inner);
            }
            return TYPE_FOOTER_BASE + inner - adapter.getItemCount();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
                return new FixedHolder(headerViews.get(viewType - TYPE_HEADER_BASE));
            }
            if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footerViews.size()) {
                return new FixedHolder(footerViews.get(viewType - TYPE_FOOTER_BASE));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header and footer views arrive already filled in, so there is nothing to bind.
            if (holder instanceof FixedHolder) {
                return;
            }
            adapter.onBindViewHolder(holder, position - headerViews.size());
        }
    }

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
            // 代码里建的或不带父布局 inflate 的头尾没有 LayoutParams，让它们占满列表的宽
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
