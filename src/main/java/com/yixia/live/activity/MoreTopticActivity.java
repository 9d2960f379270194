/*
 * Shows a topic list in pages of 30 and starts loading as soon as initData runs. Refresh and
 * load-more both go through loadTopics, which allows only one request at a time. If a refresh is
 * asked for while a request is in flight, it is recorded in pendingRefresh. When that request
 * returns, its result is dropped and a fresh refresh is started. Tapping a row opens
 * TopticDetailedActivity with the topic id and name, and reports a TopicClick event.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.live.R;
import com.yixia.live.adapter.TopticAdapter;
import com.yixia.live.api.RankTopicsRequest;
import com.yixia.live.bean.TopticBean;
import com.yixia.live.utils.third.UmengUtil;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.base.view.ultra.PtrDefaultHandler;

/**
 * 话题列表
 */
public class MoreTopticActivity extends AppBaseActivity {
	
	private PtrClassicFrameLayout refreshLayout;
	private RecyclerView list;
	private TopticAdapter adapter;
	
	private int page = 0;
	private int totalPage;
	private RequestTask request;
	/**
	 * Set when a refresh arrives during a fetch; the next response checks it and discards its own
	 * result in favour of a new refresh.
	 */
	private boolean pendingRefresh;
	
	@Override
	protected int getContentView() {
		return R.layout.activity_more_toptic;
	}

	@Override
	protected String setTitle() {
		return "话题";
	}

	@Override
	protected void findView() {
		
		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_view);
		list = (RecyclerView) findViewById(android.R.id.list);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected boolean initData() {
		mHeadView.setLeftButton(R.drawable.btn_back);
		
		adapter = new TopticAdapter();
		list.setAdapter(adapter);
		list.setLayoutManager(new LinearLayoutManager(context, 1, false) {
		});
		
		loadTopics(true);
		return true;
	}

	@Override
	protected void setListener() {
		adapter.setOnItemClickListener(list, new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				View name = view.findViewById(R.id.toptic_name);
				// The bean is taken from the tag on the row's name view rather than looked up by
				// position.
				TopticBean toptic = (TopticBean) name.getTag();
				
				Intent intent = new Intent(context,TopticDetailedActivity.class);
				intent.putExtra("topticId", toptic.getTopicid());
				intent.putExtra("toptic", toptic.getTopic());
				context.startActivity(intent);
				UmengUtil.reportToUmengByType(context, "TopicClick", "TopicClick");
			}
		});
		
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadTopics(true);
			}
		});
		
		adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				loadTopics(false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		
	}

	private void loadTopics(final boolean refresh){
		// Only refreshes are recorded; a load-more that arrives during a fetch is simply dropped.
		if(request != null && refresh) pendingRefresh = true;
		if(request == null){
			if(refresh) page = 0;
			
			request = new RankTopicsRequest() {
				
				@Override
				public void onFinish(boolean success, String message, ResponseDataBean<TopticBean> data) {
					onResult(success, message, (ResponseDataBean<TopticBean>) data);
				}
				
				void onResult(boolean success, String message, ResponseDataBean<TopticBean> data){
					if(pendingRefresh){
						pendingRefresh = false;
						// The guard must be cleared before the recursive call, otherwise that call
						// would see a request in flight and do nothing.
						request = null;
						loadTopics(true);
						return;
					}
					// On the pending path above, the spinner keeps running until the replacement
					// refresh completes.
					if(refreshLayout.isRefreshing()) refreshLayout.refreshComplete();
					
					if(refresh){
						adapter.clear();
						if(data != null) totalPage = data.getTotalPage();
					}
					
					if(success){
						adapter.addAll(data.getList());
					}
					// Failures show no message here; they only turn off load-more.
					adapter.setHasMore(success && page < totalPage);
					
					adapter.notifyDataSetChanged();
					request = null;
				}
			}.requestPage(++page, 30, 0);
		}
	}
}
