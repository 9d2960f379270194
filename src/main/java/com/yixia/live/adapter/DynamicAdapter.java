/*
 * Shows a feed of LiveBean items, each drawn by a DynamicItemView created in code rather than
 * inflated from a layout. Each row reports delete, open and praise actions through an
 * ItemEditorListener set once per holder. bind then gives the view the item, its media type,
 * whether the current member owns it, and its position. Opening sends photo items, those of type
 * 1, to a detail screen for a result, and sends other items to LiveNavigator. A no-more footer is
 * set at construction, and showLoading swaps in a loading footer with a load-more listener.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.live.R;
import com.yixia.live.activity.LiveDetailedActivity;
import com.yixia.live.model.MediaType;
import com.yixia.live.utils.LiveNavigator;
import com.yixia.live.utils.PraiseHelper;
import com.yixia.live.view.DynamicItemView;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.recycler.adapter.RecyclerHolder;
import tv.garvoza.base.recycler.adapter.RecyclerItemTypes;
import tv.garvoza.play.util.DataHelper;
import tv.garvoza.play.view.floating.FloatingHeartView;

/**
 * 动态adapter
 */
public class DynamicAdapter extends RecyclerItemTypes<LiveBean> {

    private Fragment fragment;
    private long memberId;
    private DataHelper callback;
    private FloatingHeartView heartView;

    public DynamicAdapter(Context context, Fragment fragment, DataHelper callback, FloatingHeartView heartView) {
        super(context);
        init(fragment, callback, heartView);
    }

    private void init(Fragment fragment, DataHelper callback, FloatingHeartView heartView) {
        this.fragment = fragment;
        // 成员ID
        memberId = MemberBean.getInstance().getMemberid();
        this.callback = callback;
        this.heartView = heartView;
        setNoMoreFooter(R.layout.foot_no_more);
    }

    @Override
    public RecyclerHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        DynamicItemView itemView = new DynamicItemView(parent.getContext());
        DynamicViewHolder holder = new DynamicViewHolder(itemView);
        return holder;
    }

    class DynamicViewHolder extends RecyclerHolder<LiveBean> {

        public DynamicViewHolder(View itemView) {
            super(itemView);
            final DynamicItemView dynamicView = (DynamicItemView) itemView;
            dynamicView.setOnEditorListener(new DynamicItemView.ItemEditorListener() {

                @Override
                public void onDelete(int position) {
                    // removeItem takes a data index, but the notify calls take adapter positions
                    // shifted past the headers. With one header, deleting data item 2 removes
                    // adapter position 3 and then rebinds the rows from there, so their stored
                    // positions move down by one.
                    removeItem(position);
                    notifyItemRemoved(position + getHeaderCount());
                    notifyItemRangeChanged(position + getHeaderCount(), getDataSize());
                }

                @Override
                public void onOpen(int position) {
                    LiveBean liveBean = (LiveBean) getItemAt(position);
                    if (liveBean != null) {
                        // Photo items open the detail screen through the fragment, so the result
                        // with request code 512 reaches the fragment. The position is sent along
                        // so the result can refer to this row.
                        if (liveBean.getType() == 1) {
                            Intent intent = new Intent(fragment.getContext(), LiveDetailedActivity.class);
                            intent.putExtra("bean", liveBean);
                            intent.putExtra("position", position);
                            fragment.startActivityForResult(intent, 512);
                        } else {
                            LiveNavigator.openLive(context, liveBean);
                        }
                    }
                }

                @Override
                public void onPraise(int position, int xPos, int yPos) {
                    LiveBean liveBean = (LiveBean) getItemAt(position);
                    // Praise handling is given the item, the data callback, the floating heart
                    // view and the tap coordinates.
                    PraiseHelper.praiseDynamicItem(context, liveBean, callback, heartView, dynamicView, xPos, yPos);
                }
            });
        }

        @Override
        public void bind(LiveBean item) {
            // A null item leaves the view exactly as the previous bind left it.
            if (item != null) {
                final DynamicItemView dynamicView = (DynamicItemView) itemView;
                dynamicView.setViewType(getLiveType(item), item);
                // The second argument is true only when the item's member id equals the id
                // captured at construction.
                dynamicView.setLiveBean(item, memberId == item.getMemberid());
                dynamicView.setPosition(getItemPosition());
                // The click listener is replaced on every bind, and it reports a tap only when
                // itemClickListener is non-null.
                dynamicView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null)
                            itemClickListener.onItemClick(dynamicView, getItemPosition());
                    }
                });
            }
        }
    }

    public void showLoading(RecyclerItemTypes.LoadMoreListener l) {
        setLoadingFooter(R.layout.foot_loading, l);
    }

    /**
     * Every row uses type 0, so onCreateItemHolder builds one kind of holder.
     */
    @Override
    public int getItemType(int position) {
        // 类型暂可同一
        return 0;
    }

    /**
     * Type 1 maps to PHOTO. For any other type the status decides: 10 gives LIVE, and every other
     * status, 11 included, gives VIDEO, so status 12 also yields VIDEO.
     */
    private MediaType getLiveType(LiveBean liveBean) {
        MediaType mediaType;
        if (liveBean.getType() == 1) {
            mediaType = MediaType.PHOTO;
        } else {
            int status = liveBean.getStatus();
            mediaType = MediaType.VIDEO;
            switch (status) {
                case 10:
                    mediaType = MediaType.LIVE;//正在直播
                    break;
                case 11:
                    mediaType = MediaType.VIDEO;//直播完成(视频)
                    break;
            }
        }
        return mediaType;
    }

    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(View view, int pos);
    }
}
