/*
 * Shows one mixed list of search history and recommended users, where each item's history_type
 * picks its row kind: 1 and 2 are header rows, 3 a footer, 4 a history entry and 5 a recommended
 * user, with a null item also treated as 5. Items sit in a local list fed by addItems and trimmed
 * by removeItems and clear, none of which notify the RecyclerView, so callers do that. Row clicks
 * reach an OnItemClickListener only after setRecyclerAndListener is called. For recommended users
 * a follow click updates the bean at once and sends the request; followExpert then reconciles the
 * bean with the server.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.HierarchyBuilder;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.api.member.FollowFriendsRequest;
import com.yixia.live.bean.HistoryRecommendExpertBean;
import com.yixia.live.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.util.NumberFormatUtil;
import tv.garvoza.play.bean.RecommendExpertBean;
import tv.garvoza.play.util.CelebrityViewUtil;
import tv.garvoza.play.util.LevelBadgeUtil;

public class HistoryRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for level badges when binding and for error toasts.
     */
    private Context context;
    private List<HistoryRecommendExpertBean> items = new ArrayList<>();
    /**
     * Set by setRecyclerAndListener; with itemClickListener it turns a clicked holder into an
     * adapter position.
     */
    private RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;

    public HistoryRecommendAdapter(Context context, List<HistoryRecommendExpertBean> expertList) {
        this.context = context;
        // A null list leaves the adapter empty.
        addItems(expertList);
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position throws from List.get; a null item at a valid position is given
        // type 5, whose bind then skips filling it.
        return getItem(position)==null?5:getItem(position).history_type;
    }

    @Override
    public int getItemCount() {
        // The count comes from items, which getItem reads.
        return items.size();
    }

    /**
     * Only items changes, matched by equals. No notify call is made.
     */
    public void removeItems(List list) {
        items.removeAll(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Each case inflates the layout for one view type; a type outside 1 to 5 leaves holder
        // null.
        switch (viewType) {
            case 2:
                // Types 1 and 2 share the tips layout and differ only in the text set when
                // binding.
                View View2 = View.inflate(parent.getContext(), R.layout.search_tips_text, null);
                holder = new TipsViewHolder(View2);
                break;
            case 1:
                View View1 = View.inflate(parent.getContext(), R.layout.search_tips_text, null);
                holder = new TipsViewHolder(View1);
                break;
            case 4:
                View view = View.inflate(parent.getContext(), R.layout.item_search_history, null);
                holder = new HistoryViewHolder(view);
                break;
            case 3:
                View view3 = View.inflate(parent.getContext(), R.layout.search_history_footer, null);
                holder = new FooterViewHolder(view3);
                break;
            case 5:
                View view1 = View.inflate(parent.getContext(), R.layout.item_interest, null);
                view1.findViewById(R.id.serial_number_tv).setVisibility(View.GONE);
                holder = new ExpertViewHolder(view1);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is worked out again from the item, so it matches the holder made in
        // onCreateViewHolder for that item.
        switch (getItemViewType(position)) {
            // Type 2 header: the title for recommended users.
            case 2:
                ((TipsViewHolder) holder).tipsTextView.setText("你可能感兴趣的用户");
                break;
            // Type 1 header: the title for recent searches.
            case 1:
                ((TipsViewHolder) holder).tipsTextView.setText("近期搜索");
                break;
            case 4:
                HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
                if (getItem(position) != null) {
                    historyViewHolder.historyTextView.setText(getItem(position).getName());
                }
                break;
            // The footer has nothing to bind; its clicks go through notifyItemClick.
            case 3:
                break;
            case 5:
                final ExpertViewHolder expertViewHolder = (ExpertViewHolder) holder;
                if (getItem(position) != null) {
                    // The item is read as its RecommendExpertBean supertype, which carries every
                    // field this row shows.
                    final RecommendExpertBean bean = getItem(position);
                    LevelBadgeUtil.setLevel(bean.getLevel() , expertViewHolder.levelView, context);
                    CelebrityViewUtil.setCelebrityVip(expertViewHolder.celebrityVipView,bean.getYtypevt());
                    expertViewHolder.nameView.setText(bean.getNickname());
                    // Fan and like counts are formatted by NumberFormatUtil and suffixed with the
                    // Chinese words for fans and likes.
                    expertViewHolder.signatureView.setText(String.format("%s粉丝", NumberFormatUtil.format(bean.getFanstotal())));
                    expertViewHolder.praisesView.setText(String.format("%s赞",NumberFormatUtil.format( bean.getPraises())));
                    expertViewHolder.headerView.setImageURI(Uri.parse(bean.getAvatar()));
                    // Hidden on every bind so a recycled row does not keep the mark a follow click
                    // showed.
                    expertViewHolder.tagView.setVisibility(View.GONE);
                    ViewHelper.setFollowState(expertViewHolder.followButton,bean.getIsfocus());
                    // A focus of 1 hides the button, so only rows not yet followed can be tapped.
                    if (bean.getIsfocus()==1){
                        expertViewHolder.followButton.setVisibility(View.GONE);
                    }else{
                        expertViewHolder.followButton.setVisibility(View.VISIBLE);
                    }
                    expertViewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only focus values 0 and 3 start a follow; any other value makes the
                            // click do nothing. The bean here is the one bound to this row, while
                            // followExpert reads the item at the bound position again.
                            switch (bean.getIsfocus()){
                                case 0:
                                case 3:
                                    followExpert(position,v,bean.getMemberid());
                                    // The tag mark appears as soon as the request is sent, not
                                    // when it succeeds.
                                    expertViewHolder.tagView.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Marks the row followed in the view and in the bean (isfocus = 1) before the request is sent.
     * On success the server value replaces that 1. On failure a toast is shown, the bean gets
     * its earlier value back and the row is bound again.
     */
    private void followExpert(final int position, final View v, long memberid) {
        final HistoryRecommendExpertBean item = getItem(position);
        if (item!=null){
            // The earlier value is kept so a failed request can put it back.
            final int focus = item.getIsfocus();
            ViewHelper.setFollowed(v);
            item.setIsfocus(1);
            new FollowFriendsRequest(){
                @Override
                public void onFinish(boolean isSuccess, String errObject, Map<Long, Integer> rsObject) {
                    if (isSuccess){
                        // The server result is keyed by member id, and goes to the item taken
                        // when the request was sent.
                        item.setIsfocus(rsObject.get(item.getMemberid()));
                    }else{
                        item.setIsfocus(focus);
                        ToastUtil.show(context,errObject);
                        // Only the failure path rebinds the row; on success the view already shows
                        // the followed state set before sending.
                        notifyItemChanged(position);
                    }
                }
            }.followFriends(memberid);
        }
    }

    public void addItems(List<HistoryRecommendExpertBean> list) {
        // Null is ignored; items are appended, not replaced, and nothing is notified.
        if (list != null) {
            items.addAll(list);
        }
    }

    public HistoryRecommendExpertBean getItem(int position) {
        // No bounds check: an index outside 0 to size-1 throws IndexOutOfBoundsException.
        return items.get(position);
    }

    public void setRecyclerAndListener(RecyclerView recyclerView, OnItemClickListener listener) {
        this.recyclerView = recyclerView;
        itemClickListener = listener;
    }

    protected void notifyItemClick(RecyclerView.ViewHolder holder, View view) {
        // Until both references are set, clicks are dropped without notice.
        if (recyclerView != null && itemClickListener != null) {
            // The position is looked up at click time, so it reflects moves made since the row was
            // bound.
            itemClickListener.onItemClick(view, recyclerView.getChildAdapterPosition(holder.itemView));
        }
    }

    public void clear() {
        // Empties the list without notifying the RecyclerView.
        items.clear();
    }

    class ExpertViewHolder extends RecyclerView.ViewHolder {
        TextView serialNumberView;
        SimpleDraweeView headerView;
        TextView nameView;
        TextView signatureView;
        TextView levelView;
        TextView praisesView;
        ImageButton followButton;
        ImageView celebrityVipView;
        ImageView tagView;

        public ExpertViewHolder(View itemView) {
            super(itemView);
            serialNumberView = (TextView) itemView.findViewById(R.id.serial_number_tv);
            headerView = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            signatureView = (TextView) itemView.findViewById(R.id.signature_tv);
            levelView = (TextView) itemView.findViewById(R.id.level_tv);
            praisesView = (TextView) itemView.findViewById(R.id.praises_tv);
            followButton = (ImageButton) itemView.findViewById(R.id.follow_btn);
            celebrityVipView = (ImageView) itemView.findViewById(R.id.celebrity_vip);
            tagView = (ImageView) itemView.findViewById(R.id.tag1);
            headerView.setHierarchy(new HierarchyBuilder().build(itemView.getResources()));
            // The praises count is forced visible whatever the layout's default.
            praisesView.setVisibility(View.VISIBLE);

            // Only the whole row reports clicks here; the follow button gets its listener in
            // onBindViewHolder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemClick(ExpertViewHolder.this, v);
                }
            });
        }
    }

    /**
     * Row for one past search (type 4); a click on it is reported through notifyItemClick.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView historyTextView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            historyTextView = (TextView) itemView.findViewById(R.id.history_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemClick(HistoryViewHolder.this, v);
                }
            });
        }
    }

    /**
     * Header row for types 1 and 2; it has no click handling.
     */
    class TipsViewHolder extends RecyclerView.ViewHolder {
        TextView tipsTextView;

        public TipsViewHolder(View itemView) {
            super(itemView);
            tipsTextView = (TextView) itemView.findViewById(R.id.tips_text);
        }
    }

    /**
     * Footer row (type 3); a click anywhere on the row is reported, not only on deleteAllView.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout deleteAllView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            deleteAllView = (RelativeLayout) itemView.findViewById(R.id.delete_all);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemClick(FooterViewHolder.this, v);
                }
            });
        }
    }
}
