/*
 * Lists ranked photo items in a vertical list, twenty per page, with pull-to-refresh and
 * load-more. Touching an item opens LiveDetailedActivity with the item and its position under
 * request code 528. The result either removes that row or replaces it with the bean sent back.
 * After a successful load, the page counter takes the page number reported in the response.
 */
package com.yixia.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.activity.LiveDetailedActivity;
import com.yixia.live.adapter.LivePhotoAdapter;
import com.yixia.live.api.RankPicturesRequest;
import com.yixia.live.touch.LiveItemTouchListener;
import com.yixia.live.view.LiveItemView;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.base.BaseRequestFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.recycler.DividerItemDecoration;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.refresh.RefreshLayout;
import tv.garvoza.play.util.DataHelper;
import tv.garvoza.play.view.floating.FloatingHeartView;

/**
 * @Description 排行榜 --- 和照片
 */
public class RankingPhotoFragment extends BaseRequestFragment {
	private RecyclerView recyclerView;
	private RefreshLayout refreshLayout;
	private FloatingHeartView heartView;

	/**
	 * Last page number; a refresh resets it to 0, and each request pre-increments it.
	 */
	private int page = 0;
	private LivePhotoAdapter adapter;

	private DataHelper animationHelper;

	@Override
	protected String setTitle() {
		return null;
	}

	@Override
	protected int onCreateView() {
		return R.layout.layout_list_have_like;
	}

	@Override
	protected void findView() {
		recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
		refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refresh_layout);
		heartView = (FloatingHeartView) rootView.findViewById(R.id.floating_heart_view);
	}

	@Override
	protected void initView() {
		adapter = new LivePhotoAdapter(getActivity(), 1);
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.shape_divider_photo));
		recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
	}

	@Override
	protected void initData() {
		animationHelper = new DataHelper();
	}

	@Override
	protected void setListener() {
		// Item taps come through LiveItemTouchListener rather than an adapter click listener. The
		// callback also receives the touched view and the touch point, which it does not use.
		recyclerView.addOnItemTouchListener(new LiveItemTouchListener(context, new LiveItemTouchListener.OnItemTouchCallback() {

			@Override
			public void onItemTouched(LiveItemView photoView, int position, float x, float y) {
				LiveBean liveBean = adapter.getItem(position);
				Intent intent = new Intent(context,LiveDetailedActivity.class);
				intent.putExtra("bean",liveBean);
				intent.putExtra("position", position);
				// Started through context with code 528; onActivityResult acts only on that code.
				context.startActivityForResult(intent,528);
			}
		}));

		refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestList(true);
			}

			@Override
			public void onLoadMore() {
				requestList(false);
			}
		});
	}

	@Override
	protected void autoRefresh() {
		refreshLayout.setRefreshing(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 528) {
			// type defaults to 1 when missing, so a result without it removes the row. Type 2
			// swaps in the returned bean, and other values leave the list as it is. Both cases
			// need a position inside the current data.
			int actionType = data.getIntExtra("type", 1);
			int position = data.getIntExtra("position", -1);
			if (actionType >= 0 && position >= 0 && position < adapter.getDataCount()) {
				if (actionType == 1) {
					adapter.removeItem(position);
					adapter.notifyItemRemoved(position);
					adapter.notifyDataSetChanged();
				} else if (actionType == 2) {
					LiveBean stateVideoBean = (LiveBean) data.getParcelableExtra("bean");
					adapter.replaceItem(position, stateVideoBean);
					adapter.notifyItemChanged(position);
				}
			}
		}
	}

	private void requestList(final boolean refresh) {
		if (refresh) {
			page = 0;
		}
		new RankPicturesRequest() {
			@Override
			public void onFinish(boolean success, String message, ResponseDataBean<LiveBean> responseBean) {
				handleResult(success, message, (ResponseDataBean<LiveBean>) responseBean);
			}

			public void handleResult(boolean success, String message, ResponseDataBean<LiveBean> responseBean) {
				if (refresh) {
					refreshLayout.setRefreshing(false);
					adapter.clearItems();
				} else {
					refreshLayout.setLoading(false);
				}
				if (success) {
					adapter.setItems(responseBean.getList());
					// Takes the page number from the response, so the next load-more asks for the
					// page after the one the server reported.
					page = responseBean.getPage();
					// A full page of 20 keeps load-more on; fewer rows turn it off.
					refreshLayout.setCanLoad(responseBean.getList().size() == responseBean.getLimit());
				} else {
					ToastUtil.show(context, message);
				}
				adapter.notifyDataSetChanged();
			}
		}.requestPage(++page, 20);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each time this page resumes, it posts an EventBusBean with code 98901 to the default
		// bus.
		EventBus.getDefault().post(new EventBusBean(98901,""));
	}

}
