/*
 * Shows a list of LiveBean items, each in a DynamicItemView, and handles what the user does with
 * each item. Binding sets the item's media kind, data and position, and forwards clicks to an
 * optional listener. Each holder also installs an editor listener once. On delete it removes the
 * item, refreshes the list and notifies the fragment. On open it starts a detail screen or a live
 * view. On praise it raises the count locally, sends it through the DataHelper and shows a
 * floating heart. The fragment, praise helper and heart view come from the constructor and are
 * shared by all holders.
 */
package com.yixia.live.modules.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.live.activity.LiveDetailedActivity;
import com.yixia.live.adapter.DynamicAdapter;
import com.yixia.live.model.MediaType;
import com.yixia.live.modules.view.fragment.UserDynamicListFragment;
import com.yixia.live.utils.LiveNavigator;
import com.yixia.live.view.DynamicItemView;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.play.util.DataHelper;
import tv.garvoza.play.view.floating.FloatingHeartView;

public class DynamicListAdapter extends BaseRecyclerAdapter<LiveBean, RecyclerView.ViewHolder>{
	
	/**
	 * When true, a position reported by a delete is shifted down by one before removal, so
	 * position 3 removes item 2.
	 */
	private boolean hasHeader;
	private boolean isOwnerView;
	private DataHelper praiseHelper;
	private Context context;
	private DynamicAdapter.ItemClickListener clickListener;
	private UserDynamicListFragment fragment;
	private FloatingHeartView heartView;
	
	@Override
	public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast relies on every holder coming from createHolder.
		bindHolder((DynamicViewHolder) holder, position);
	}
	
	@Override
	public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
		return createHolder(parent);
	}
	
	public void setHasHeader(boolean hasHeader){
		this.hasHeader = hasHeader;
	}
	
	public void setClickListener(DynamicAdapter.ItemClickListener clickListener){
		this.clickListener = clickListener;
	}
	
	public DynamicListAdapter(Context context, DataHelper praiseHelper, FloatingHeartView heartView, 
			UserDynamicListFragment fragment, boolean isOwnerView){
		this.context = context;
		this.praiseHelper = praiseHelper;
		this.heartView = heartView;
		this.fragment = fragment;
		this.isOwnerView = isOwnerView;
	}
	
	public DynamicViewHolder createHolder(ViewGroup parent) {
		DynamicItemView dynamicItemView = new DynamicItemView(parent.getContext());
		DynamicViewHolder holder = new DynamicViewHolder(dynamicItemView);
		return holder;
	}

	public void bindHolder(DynamicViewHolder holder, final int position) {
		final LiveBean liveBean = (LiveBean) getItem(position);
		final DynamicItemView item = (DynamicItemView) holder.itemView;
		item.setViewType(getItemType(liveBean), liveBean);
		item.setLiveBean(liveBean, isOwnerView);
		item.setHeaderClickable(false);
		// The click listener captures this position at bind time. notifyDataSetChanged after a
		// delete rebinds the items, which refreshes the captured values.
		item.setPosition(position);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are ignored until setClickListener has been called.
				if(clickListener != null){
					clickListener.onItemClick(item, position);
				}
			}
		});
	}

	
	/**
	 * Type 1 always maps to PHOTO. For other types, status 10 gives LIVE and 11 gives VIDEO. Any
	 * other status breaks out of the switch to the VIDEO fallback, so type 0 with status 12 yields
	 * VIDEO.
	 */
	private MediaType getItemType(LiveBean bean){
		switch (bean.getType()) {
		case 1:
			return MediaType.PHOTO;
		default:
			switch (bean.getStatus()) {
      case 10:
				return MediaType.LIVE;
      case 11:
				return MediaType.VIDEO;
			}
			break;
		}
		
    return MediaType.VIDEO;
	}
	
	class DynamicViewHolder extends RecyclerView.ViewHolder{

		public DynamicViewHolder(final View itemView) {
			super(itemView);
			final DynamicItemView item = (DynamicItemView) itemView;
			// These settings run once per holder, not once per bind, so they stay with the view
			// while it is recycled for other positions.
			item.setCanSeeUserInfo(false);
			item.setOnEditorListener(new DynamicItemView.ItemEditorListener() {
				@Override
				public void onDelete(int position) {
					Log.d("Morgan", "position = "+position);
					Log.d("Morgan", "length = "+getItems().size());
					int pos = hasHeader ? position-1 : position;
					// The whole list is refreshed before the fragment is told about the deletion.
					removeItem(pos);
					notifyDataSetChanged();
					fragment.onDynamicDeleted();
				}
				
				@Override
				public void onOpen(int position) {
					LiveBean liveBean = (LiveBean) getItem(position);
					// Type 1 items open the detail screen through the fragment, so the result for
					// request code 512 goes to the fragment, not to this adapter.
					if(liveBean.getType() == 1){
						Intent intent = new Intent(itemView.getContext(), LiveDetailedActivity.class);
						intent.putExtra("bean", liveBean);
						intent.putExtra("position", position);
						fragment.startActivityForResult(intent, 512);
					}else{
						LiveNavigator.openLive(itemView.getContext(), liveBean);
					}
				}
				
				@Override
				public void onPraise(int position, int x, int y) {
					LiveBean liveBean = (LiveBean) getItem(position);
					// The bean and view are updated before the request is sent, so the count rises
					// by one locally whatever the request returns, for example 41 becomes 42.
					liveBean.setHas_praise(true);
					liveBean.setPraise_count(liveBean.getPraise_count() + 1L);
					item.setPraise(liveBean.getPraise_count(), true);
					praiseHelper.sendPraise(context, liveBean.getScid(), 
							liveBean.getType());
					heartView.addHeart(x, y);
				}
			});
		}
		
	}
}
