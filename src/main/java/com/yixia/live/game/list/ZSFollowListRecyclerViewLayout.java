/*
 * Two-column grid of videos from followed users, shown under a header listing followed users who
 * are live now, loaded twenty at a time with pull-to-refresh. Each refresh reloads the header
 * through a separate live-list request and restarts the reused page request. An optional upload
 * entry set through setmUploadVideoBean is put in front of refreshed pages. The span lookup and
 * FollowItemDecoration lay out the grid: position 0 and the last adapter item span both columns,
 * and data items get margins by column.
 */
package com.yixia.live.game.list;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.live.R;
import com.yixia.live.bean.FollowMemberVideoListBean;
import com.yixia.live.game.holder.FollowVideoHolder;
import com.yixia.live.game.view.FollowListHeaderView;
import com.yixia.live.game.view.FollowVideoItemView;
import com.yixia.live.request.FollowLiveListRequest;
import com.yixia.live.request.list.FollowVideoListRequest;
import com.yixia.base.util.DensityUtil;
import com.yixia.live.view.recycleview.LoadCallback;
import com.yixia.live.view.recycleview.PtrPager;
import com.yixia.live.view.recycleview.PtrRecycleViewLayout;

import java.util.List;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.GridLayoutManager;
import tv.garvoza.base.recycler.adapter.RecyclerHolder;
import tv.garvoza.play.bean.VideoBean;

public class ZSFollowListRecyclerViewLayout extends PtrRecycleViewLayout<VideoBean, FollowVideoListRequest> {

	private FollowListHeaderView headerView;

	private VideoBean uploadVideoBean;

	public ZSFollowListRecyclerViewLayout(Context context) {
		super(context);
		initRecyclerView();
	}

	public ZSFollowListRecyclerViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRecyclerView();
	}

	public ZSFollowListRecyclerViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initRecyclerView();
	}

	private void initRecyclerView() {
		getRecyclerView().addItemDecoration(new FollowItemDecoration());
		getRecyclerView().setItemAnimator(null);
		headerView = new FollowListHeaderView(getContext());
		// The header is added once, at construction, so adapter position 0 is the header;
		// getSpanSize relies on this.
		getAdapter().addHeaderView(headerView);
	}

	@Override
	public int getNoContentLayout() {
		return R.layout.layout_on_content_follow_page;
	}

	@Override
	public void refreshData(PtrPager pager, LoadCallback listener) {
		loadHeaderData();
		if (refreshRequest == null) {
			refreshRequest = new FollowListCallback(listener);
		}
		// Each request object is built once and reused, and the page number comes from the pager.
		refreshRequest.start(pager.getPage());
	}

	@Override
	public void loadMoreData(PtrPager pager, LoadCallback listener) {
		if (loadMoreRequest == null) {
			loadMoreRequest = new FollowListCallback(listener);
		}
		loadMoreRequest.start(pager.getPage());
	}

	@Override
	public RecyclerHolder createViewHolder(ViewGroup parent, int viewType) {
		FollowVideoItemView videoItemView = new FollowVideoItemView(parent.getContext());
		FollowVideoHolder fristBaseViewHolder = new FollowVideoHolder(videoItemView);
		return fristBaseViewHolder;
	}

	@Override
	public PtrPager getPtrPager() {
		return new PtrPager(20);
	}

	@Override
	public RecyclerView.LayoutManager getLayoutManager() {
		GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// 头部和最后一项占满整行
				if (position == 0 || position == getAdapter().getItemCount() - 1) {
					return 2;
				} else {
					return 1;
				}
			}
		});
		return layoutManager;
	}

	public void loadHeaderData() {
		// 获取正在直播的关注用户
		new FollowLiveListRequest() {
			@Override
			public void onFinish(boolean success, String info, Object result) {
				handleFollowLiveResponse(success, info, (ResponseDataBean<LiveBean>) result);
			}

			public void handleFollowLiveResponse(boolean success, String info, ResponseDataBean<LiveBean> data) {
				if (success) {
					List<LiveBean> list = data.getList();
					headerView.setLiveList(list);
				} else {
					headerView.setLiveList((List<LiveBean>) null);
				}
			}
		}.start(0L, 0);
	}

	private class FollowListCallback extends FollowVideoListRequest {

		private LoadCallback listener;

		public FollowListCallback(LoadCallback listener) {
			this.listener = listener;
		}

		@Override
		public void onFinish(boolean success, String info, Object result) {
			handleResponse(success, info, (FollowMemberVideoListBean) result);
		}

		public void handleResponse(boolean success, String info, FollowMemberVideoListBean data) {
			// Success assumes data and its list are non-null. The upload entry is put at index 0
			// of refreshed pages only, not load-more pages.
			if (success) {
				// 判断是否加上上传入口视频
				if (getmUploadVideoBean() != null && this == refreshRequest) {
					data.getList().add(0, getmUploadVideoBean());
				}
				listener.onSuccess(data.getList(), -1);
				refreshComplete();
			} else {
				listener.onFailure(responseBean.getResult(), info);
			}
		}
	}

	/**
	 * 关注列表条目间距
	 */
	public class FollowItemDecoration extends RecyclerView.ItemDecoration {
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			int position = parent.getChildAdapterPosition(view);
			// Positions from headerCount up to headerCount + dataCount - 1 are data items, and
			// every one gets a 12 dp top gap. Even data indices form the left column, with 12 dp
			// outside and 4 dp inside; odd ones form the right column, mirrored. With one header,
			// position 1 is index 0 (left) and position 2 is index 1 (right).
			if (position >= getAdapter().getHeaderCount() && (position < getAdapter().getHeaderCount() + getAdapter().getDataCount()
					|| position >= getAdapter().getItemCount())) {
				if ((position - getAdapter().getHeaderCount()) % 2 == 0) {
					outRect.set(DensityUtil.dp2px(getContext(), 12f), DensityUtil.dp2px(getContext(), 12f),
							DensityUtil.dp2px(getContext(), 4f), 0);
				} else {
					outRect.set(DensityUtil.dp2px(getContext(), 4f), DensityUtil.dp2px(getContext(), 12f),
							DensityUtil.dp2px(getContext(), 12f), 0);
				}
			} else {
				// The header and other non-data rows get no offsets.
				outRect.left = DensityUtil.dp2px(getContext(), 0);
				outRect.right = DensityUtil.dp2px(getContext(), 0);
				outRect.set(0, 0, 0, 0);
			}
		}
	}

	/**
	 * Null means there is no upload entry. The bean is read each time a refresh response arrives,
	 * so setting it takes effect on the next refresh.
	 */
	public VideoBean getmUploadVideoBean() {
		return uploadVideoBean;
	}

	public void setmUploadVideoBean(VideoBean mUploadVideoBean) {
		this.uploadVideoBean = mUploadVideoBean;
	}
}
