/*
 * Shows a paged list of new friends and loads the first page as soon as initData runs. Each
 * response can carry a new_list of new entries, which are added before the regular list. The
 * adapter is told how many leading rows belong to new_list. Refresh and load-more share one
 * request guard, so a call made during a fetch is dropped. The empty view appears only when a
 * refresh fails. Tapping a row opens MemberInfoActivity with a copy of that friend's profile
 * fields, and no result is expected.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.live.R;
import com.yixia.live.adapter.NewFriendsAdapter;
import com.yixia.live.message.NewFansRequest;
import com.yixia.live.bean.NewFriendListBean;
import com.yixia.live.bean.NewFriendsBean;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.base.view.ultra.PtrDefaultHandler;

/**
 * 新的好友页面
 */
public class NewFriendsActivity extends AppBaseActivity {
	
	private PtrClassicFrameLayout refreshLayout;
	private RecyclerView list;
	private LinearLayout emptyView;
	
	private NewFriendsAdapter adapter;
	
	private int page = 0;
	private int totalPage;
	private RequestTask request;
	
	@Override
	protected int getContentView() {
		return R.layout.activity_new_friend;
	}
	
	@Override
	protected String setTitle() {
		return "新的好友";
	}
	
	@Override
	protected void findView() {
		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.swipe_layout);
		list = (RecyclerView) findViewById(android.R.id.list);
		emptyView = (LinearLayout) findViewById(R.id.no_friends);
	}
	
	@Override
	protected void initView() {
	}
	
	@Override
	protected boolean initData() {
		mHeadView.setLeftButton(R.drawable.btn_back);
		
		adapter = new NewFriendsAdapter(context);
		list.setAdapter(adapter);
		list.setLayoutManager(new LinearLayoutManager(context, 1, false) {
		});
		// Hidden at the start and after any successful page; it is shown only after a failed
		// refresh.
		emptyView.setVisibility(View.GONE);
		
		loadNewFriends(true);
		return true;
	}
	
	@Override
	protected void setListener() {
		adapter.setOnItemClickListener(list, new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The cast assumes every adapter item is a NewFriendsBean; new_list and list
				// entries are both treated that way.
				NewFriendsBean friend = (NewFriendsBean) adapter.getItem(position);
				
				MemberBean bean = new MemberBean();
				bean.setMemberid(friend.getMemberid());
				bean.setAvatar(friend.getAvatar());
				bean.setNickname(friend.getNickname());
				bean.setDesc(friend.getDesc());
				bean.setIsfocus(friend.getIsfocus());
				
				Intent intent = new Intent(context, MemberInfoActivity.class);
				intent.putExtra("bean", bean);
				startActivity(intent);
			}
		});
		
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadNewFriends(true);
			}
		});
		
		adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				loadNewFriends(false);
			}
		});
	}
	
	@Override
	public void onClick(View view) {
	
	}
	
	/**
	 * Example: a refresh resets page to 0 and loads page 1. If totalPage is 2, load-more fetches
	 * page 2 and then stops offering more.
	 */
	private void loadNewFriends(final boolean refresh) {
		if (request == null) {
			if (refresh) {
				page = 0;
			}
			
			request = new NewFansRequest() {
				
				@Override
				public void onFinish(boolean success, String message, NewFriendListBean<NewFriendsBean> data) {
					onResult(success, message, (NewFriendListBean<NewFriendsBean>) data);
				}
				
				void onResult(boolean success, String message, NewFriendListBean<NewFriendsBean> data) {
					if (refreshLayout.isRefreshing()) {
						refreshLayout.refreshComplete();
					}
					
					if (refresh) {
						adapter.clear();
						if (data != null) {
							// totalPage is taken only from refresh responses that carry data.
							totalPage = data.getTotalPage();
						}
					}
					
					if (success) {
						if (!data.getNew_list().isEmpty()) {
							// Example: a refresh returning 3 new entries and 10 regular ones gives
							// rows 0–2 from new_list and rows 3–12 from list, with the marker set
							// to 3. Each later page sets the marker again from the size of its own
							// new_list.
							adapter.setNewFriendPosition(data.getNew_list().size());
							adapter.addAll(data.getNew_list());
						} else {
							adapter.setNewFriendPosition(0);
						}
						adapter.addAll(data.getList());
						emptyView.setVisibility(View.GONE);
					} else if (refresh) {
						emptyView.setVisibility(View.VISIBLE);
					}
					
					// Load-more stays on only after a success and while page is below totalPage.
					adapter.setHasMore(success && page < totalPage);
					adapter.notifyDataSetChanged();
					// The guard is cleared last, so the next refresh or load-more can start a
					// request.
					request = null;
				}
			}.loadPage(++page);
		}
	}
}
