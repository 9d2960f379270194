/*
 * Paged pull-to-refresh list of home videos, ten per page, where each row holds an inline video
 * player. A scroll listener releases the shared player when the playing row leaves the screen, and
 * it loads the next page five items before the end. Refresh and load-more also release the player,
 * and each reuses one lazily created request. The public event methods patch items in place after
 * comment, praise/tread, collection or not-interested changes. They find the item by its adapter
 * position first and, in most cases, fall back to a search by video id.
 */
package com.yixia.live.game.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import com.dueeeke.videoplayer.player.PlayerManager;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.bean.HomeVideoListBean;
import com.yixia.live.request.list.HomeVideoListRequest;
import com.yixia.live.utils.ListPlayManager;
import com.yixia.live.video.adapter.HomeVideoHolder;
import com.yixia.live.video.view.HomeVideoView;
import com.yixia.live.view.recycleview.LoadCallback;
import com.yixia.live.view.recycleview.PtrPager;
import com.yixia.live.view.recycleview.PtrRecycleViewLayout;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.adapter.RecyclerHolder;
import tv.garvoza.play.bean.VideoBean;
import tv.garvoza.play.bean.event.CollectionEvent;
import tv.garvoza.play.bean.event.PraiseAndTreadEvent;
import tv.garvoza.play.bean.event.UnInterestEvent;
import tv.garvoza.play.bean.event.UpdateCommentEvent;

public class HomeVideoListRecyclerViewLayout extends PtrRecycleViewLayout<VideoBean, HomeVideoListRequest> {

	private LinearLayoutManager layoutManager;

	/**
	 * Holds the last visible position at which a load-more was started, so one position triggers
	 * it only once; refresh resets it to 0.
	 */
	private int lastLoadedPosition;

	public HomeVideoListRecyclerViewLayout(Context context) {
		super(context);
		initRecyclerView();
	}

	public HomeVideoListRecyclerViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRecyclerView();
	}

	public HomeVideoListRecyclerViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initRecyclerView();
	}

	private void initRecyclerView() {
		// The cast relies on getLayoutManager below returning the tv.garvoza LinearLayoutManager.
		layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
		// Item change animations are turned off, so notifyItemChanged redraws a row without
		// animating it.
		getRecyclerView().setItemAnimator(null);
		getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {

			int firstVisiblePosition;
			int lastVisiblePosition;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
				lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

				// 正在播放的条目滑出屏幕时停止播放
				int playingPosition = PlayerManager.getInstance().getPlayPosition();
				// getPlayPosition returns -1 when nothing is playing; otherwise, for example,
				// playing position 3 with visible range 5..9 releases the player.
				if (playingPosition != -1 &&
						(playingPosition < firstVisiblePosition || playingPosition > lastVisiblePosition)) {
					PlayerManager.getInstance().releaseVideoPlayer();
				}
				// 距离列表末尾还剩5条时预加载下一页
				if (lastLoadedPosition != lastVisiblePosition && (lastVisiblePosition - getAdapter()
						.getHeaderCount()) == (getAdapter().getDataCount() - 5)) {
					// This fires when the last visible data index equals dataCount - 5. For
					// example, with 1 header and 10 items, last visible position 6 gives 6 - 1 = 5
					// = 10 - 5. Storing the position stops later scroll events at the same spot
					// from loading again.
					getAdapter().loadMore();
					lastLoadedPosition = lastVisiblePosition;
				}
			}
		});
	}

	@Override
	public void refreshData(PtrPager pager, LoadCallback listener) {
		// Play state and the player are cleared before the request, so nothing keeps playing
		// against rows that the first page is about to replace.
		ListPlayManager.getInstance().reset();
		PlayerManager.getInstance().releaseVideoPlayer();
		lastLoadedPosition = 0;
		// The request object is built on the first call and reused, keeping the listener passed
		// that first time.
		if (refreshRequest == null) {
			refreshRequest = new VideoListCallback(listener);
		}
		refreshRequest.start();
	}

	@Override
	public void loadMoreData(PtrPager pager, LoadCallback listener) {
		PlayerManager.getInstance().releaseVideoPlayer();
		if (loadMoreRequest == null) {
			loadMoreRequest = new VideoListCallback(listener);
		}
		loadMoreRequest.start();
	}

	@Override
	public RecyclerHolder createViewHolder(ViewGroup parent, int viewType) {
		Log.i("tag", "count:" + getAdapter().getDataCount());
		return HomeVideoHolder.create(parent.getContext());
	}


	@Override
	public void bindViewHolder(RecyclerHolder viewHolder, int positionInA) {
		super.bindViewHolder(viewHolder, positionInA);
		// Stores the data position on the bean, and gives the player controller the adapter
		// position, which is the data position plus the header count; for example, data position 2
		// with one header gives 3.
		if (viewHolder instanceof HomeVideoHolder) {
			HomeVideoView videoView = (HomeVideoView) ((HomeVideoHolder) viewHolder).itemView;
			if (getAdapter() != null && getAdapter().getItems() != null && getAdapter().getItems().get(positionInA) != null) {
				getAdapter().getItems().get(positionInA).setPosition(positionInA);
			}
			if (videoView != null && videoView.getStandardVideoController() != null) {
				videoView.getStandardVideoController().setPositionInListView(
						positionInA + getAdapter().getHeaderCount());
			}
		}
	}

	@Override
	public PtrPager getPtrPager() {
		return new PtrPager(10);
	}

	/**
	 * 更新评论数
	 */
	public void onUpdateCommentEvent(UpdateCommentEvent event) {
		if (event == null || getAdapter() == null || getAdapter().getItems() == null) {
			return;
		}
		List<VideoBean> list = getAdapter().getItems();
		boolean isUpdateSuccess = false;
		// Event positions include headers, so, for example, position 4 with one header maps to
		// list index 3.
		int pos = event.getPosition() - getAdapter().getHeaderCount();
		if (pos >= 0 && pos < getAdapter().getItems().size()) {
			VideoBean videoBean = list.get(pos);
			if (videoBean.getVideoid() == event.getVideoid()) {
				videoBean.setComment_sum(event.getCount());
				getAdapter().notifyItemChanged(pos);
				isUpdateSuccess = true;
			}
		}
		// This fallback runs when the index is out of range or holds another video. It scans by
		// id, updates the first match and redraws the whole list; if nothing matches, nothing
		// changes.
		if (!isUpdateSuccess) {
			for (VideoBean videoBean : list) {
				if (videoBean.getVideoid() == event.getVideoid()) {
					videoBean.setComment_sum(event.getCount());
					getAdapter().notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * 添加、取消赞踩
	 */
	public void onPraiseAndTreadEvent(PraiseAndTreadEvent event) {
		if (event == null || getAdapter() == null || getAdapter().getItems() == null) {
			return;
		}
		List<VideoBean> list = getAdapter().getItems();
		// Only these four types copy the praise and tread fields from the event into the item.
		if (event.getType() == PraiseAndTreadEvent.PraiseAndTreadType.ADD_PRAISE ||
				event.getType() == PraiseAndTreadEvent.PraiseAndTreadType.ADD_TREAD ||
				event.getType() == PraiseAndTreadEvent.PraiseAndTreadType.CANCEL_PRAISE ||
				event.getType() == PraiseAndTreadEvent.PraiseAndTreadType.CANCEL_TREAD) {
			boolean isUpdateSuccess = false;
			// Uses the same position-then-id lookup as the comment handler, copying all four
			// praise and tread fields.
			int pos = event.getPosition() - getAdapter().getHeaderCount();
			if (pos >= 0 && pos < getAdapter().getItems().size()) {
				VideoBean videoBean = list.get(pos);
				if (videoBean.getVideoid() == event.getVideoid()) {
					videoBean.setIs_praise(event.getIs_praise());
					videoBean.setPraise_sum(event.getPraise_sum());
					videoBean.setIs_tread(event.getIs_tread());
					videoBean.setTread_sum(event.getTread_sum());
					getAdapter().notifyItemChanged(pos);
					isUpdateSuccess = true;
				}
			}
			if (!isUpdateSuccess) {
				for (VideoBean videoBean : list) {
					if (videoBean.getVideoid() == event.getVideoid()) {
						videoBean.setIs_praise(event.getIs_praise());
						videoBean.setPraise_sum(event.getPraise_sum());
						videoBean.setIs_tread(event.getIs_tread());
						videoBean.setTread_sum(event.getTread_sum());
						getAdapter().notifyDataSetChanged();
						break;
					}
				}
			}
		} else if (event.getType() == PraiseAndTreadEvent.PraiseAndTreadType.CANCEL_TREAD ||
				event.getType() == PraiseAndTreadEvent.PraiseAndTreadType.DELETE_PRAISE) {
		} else if (event.getType() == PraiseAndTreadEvent.PraiseAndTreadType.DELETE_TREAD) {
		}
	}

	/**
	 * 添加、取消收藏
	 */
	public void onCollectionEvent(CollectionEvent event) {
		if (event == null || getAdapter() == null || getAdapter().getItems() == null) {
			return;
		}
		List<VideoBean> list = getAdapter().getItems();
		// ADD and CANCEL copy the event's collection flag using the same position-then-id lookup.
		if (event.getType() == CollectionEvent.CollectionType.ADD ||
				event.getType() == CollectionEvent.CollectionType.CANCEL) {
			boolean isUpdateSuccess = false;
			int pos = event.getPosition() - getAdapter().getHeaderCount();
			if (pos >= 0 && pos < getAdapter().getItems().size()) {
				VideoBean videoBean = list.get(pos);
				if (videoBean.getVideoid() == event.getVideoid()) {
					videoBean.setIs_collection(event.getIs_collection());
					isUpdateSuccess = true;
				}
			}
			if (!isUpdateSuccess) {
				for (VideoBean videoBean : list) {
					if (videoBean.getVideoid() == event.getVideoid()) {
						videoBean.setIs_collection(event.getIs_collection());
						break;
					}
				}
			}
		} else if (event.getType() == CollectionEvent.CollectionType.DELETE) {
			// 将这条视频 ID 从收藏视频列表中删除, 并且将收藏视频标识设置为 0, 表示未收藏
			if (!event.isDeleteAll()) {
				// Only the first item with this id is cleared.
				for (VideoBean videoBean : list) {
					if (videoBean.getVideoid() == event.getVideoid()) {
						videoBean.setIs_collection(0);
						break;
					}
				}
			} else {
				// 批量将删除所有的视频标识设置为 0, 表示未收藏
				for (VideoBean videoBean : list) {
					videoBean.setIs_collection(0);
				}
			}
		}
	}

	/**
	 * 不喜欢
	 */
	public void onUnInterestEvent(UnInterestEvent event) {
		if (event == null || (getAdapter() == null || getAdapter().getItems() == null)) {
			return;
		}
		List<VideoBean> list = getAdapter().getItems();
		// Only this exact index is checked, with no id scan, so a shifted position or a mismatched
		// id removes nothing and shows no toast.
		int pos = event.getPosition() - getAdapter().getHeaderCount();
		boolean isFindRemoveVideo = false;
		if (pos >= 0 && pos < getAdapter().getItems().size()) {
			VideoBean videoBean = list.get(pos);
			if (videoBean.getVideoid() == event.getVideoid()) {
				getAdapter().removeItem(pos);
				isFindRemoveVideo = true;
			}
		}
		if (isFindRemoveVideo) {
			getAdapter().notifyDataSetChanged();
			ToastUtil.show(getContext(), getResources().getString(R.string.uninterest_tips));
		}
	}

	@Override
	public RecyclerView.LayoutManager getLayoutManager() {
		return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
	}

	public LinearLayoutManager getMyLayoutManager() {
		return layoutManager;
	}

	/**
	 * A request bound to the LoadCallback given at creation; refreshRequest and loadMoreRequest
	 * each hold one.
	 */
	private class VideoListCallback extends HomeVideoListRequest {
		private LoadCallback listener;

		public VideoListCallback(LoadCallback listener) {
			this.listener = listener;
		}

		@Override
		public void onFinish(boolean success, String info, Object result) {
			handleResponse(success, info, (HomeVideoListBean) result);
		}

		public void handleResponse(boolean success, String info, HomeVideoListBean data) {
			// A successful response with no body passes null as the video list.
			if (success) {
				ArrayList<VideoBean> videos = null;
				if (data != null) {
					videos = data.getList();
				}
				listener.onSuccess(videos, -1);
			} else {
				// On failure, responseBean's result code and the message are forwarded to the
				// listener.
				listener.onFailure(responseBean.getResult(), info);
			}
		}
	}
}
