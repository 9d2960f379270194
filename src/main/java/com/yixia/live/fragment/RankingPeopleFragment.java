/*
 * Lists ranked members in a vertical list, fifty per page, with pull-to-refresh and load-more.
 * Tapping a row opens MemberInfoActivity with a MemberBean copied from the row and the row's
 * position. The returned result is matched back by that position to update the follow flag. page
 * holds the last requested page and steps back when a request fails.
 */
package com.yixia.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.activity.MemberInfoActivity;
import com.yixia.live.adapter.RankingPeopleAdapter;
import com.yixia.live.api.RankMembersRequest;
import com.yixia.live.bean.FollowBean;

import tv.garvoza.base.base.BaseRequestFragment;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.refresh.RefreshLayout;

/**
 * @Description 排行榜 --- 达人
 */
public class RankingPeopleFragment extends BaseRequestFragment {
	private RefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private RankingPeopleAdapter adapter;

	/**
	 * Last requested page; a refresh resets it to 0 so that the next request asks for page 1.
	 */
	private int page = 0;

	private int screenWidth;
	private Display display;

	@Override
	protected String setTitle() {
		return null;
	}

	@Override
	protected int onCreateView() {
		return R.layout.layout_list;
	}

	@Override
	protected void findView() {
		refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refresh_layout);
		recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
	}

	@Override
	protected void initView() {
		display = context.getWindowManager().getDefaultDisplay();
		// The display width in pixels is passed to the adapter.
		screenWidth = display.getWidth();
		adapter = new RankingPeopleAdapter(context,screenWidth);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				FollowBean followBean = adapter.getItem(position);
				MemberBean item = new MemberBean();
				item.setMemberid(followBean.getMemberid());
				item.setAvatar(followBean.getAvatar());
				item.setNickname(followBean.getNickname());
				item.setDesc(followBean.getDesc());
				item.setIsfocus(followBean.getIsfocus());
				Intent intent = new Intent(context,MemberInfoActivity.class);
				intent.putExtra("bean", item);
				intent.putExtra("position", position);
				// Started from the hosting activity with code 529, so the result is delivered to
				// that activity's onActivityResult first.
				getActivity().startActivityForResult(intent,529);
			}
		});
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
		// Any OK result is accepted without a check of the request code. A missing position gives
		// -1 and is ignored, as is an index past the list.
		if (resultCode == Activity.RESULT_OK) {
			int position = data.getIntExtra("position", -1);
			if (position >= 0 && position < adapter.getDataCount()) {
				MemberBean stateBean = (MemberBean) data.getSerializableExtra("bean");
				adapter.getItem(position).setIsfocus(stateBean.getIsfocus());
				adapter.notifyItemChanged(position);
			}
		}
	}

	private void requestList(final boolean refresh) {
		if (refresh) {
			page = 0;
		}
		new RankMembersRequest() {
			@Override
			public void onFinish(boolean success, String message, ResponseDataBean<FollowBean> responseBean) {
				handleResult(success, message, (ResponseDataBean<FollowBean>) responseBean);
			}

			public void handleResult(boolean success, String message, ResponseDataBean<FollowBean> responseBean) {
				if (refresh) {
					refreshLayout.setRefreshing(false);
					adapter.clearItems();
				} else {
					refreshLayout.setLoading(false);
				}
				if (success) {
					adapter.setItems(responseBean.getList());
					// A full page means more rows may exist: 50 rows with a limit of 50 keep
					// load-more on, while 37 turn it off.
					refreshLayout.setCanLoad(responseBean.getList().size() == responseBean.getLimit());
				} else {
					// Undoes the increment made when the request started, so the next load-more
					// asks for the same page again.
					page--;
					ToastUtil.show(context, message);
				}
				adapter.notifyDataSetChanged();
			}
		}.requestPage(++page, 50);
	}
}
