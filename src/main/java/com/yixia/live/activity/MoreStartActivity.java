/*
 * Shows a paged list of prevue entries, either stars or talents, chosen by the "type" extra that
 * setTitle reads and initData passes to the adapter. Pull-to-refresh and the adapter's load-more
 * both go to loadStars or loadTalents, which share page, totalPage and a single in-flight request
 * field. Tapping a row opens MemberInfoActivity for a result, and the returned follow state is
 * copied back into that row. Each time the screen resumes it posts event 98901 with empty data on
 * the default EventBus.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.live.R;
import com.yixia.live.adapter.StartTalentAdapter;
import com.yixia.live.api.PrevueListRequest;
import com.yixia.live.bean.FollowBean;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.base.view.ultra.PtrDefaultHandler;

import com.yixia.base.util.ToastUtil;
import org.greenrobot.eventbus.EventBus;

/**
 * 明星、达人预告更多界面
 */
public class MoreStartActivity extends AppBaseActivity {
	
	private PtrClassicFrameLayout refreshLayout;
	private RecyclerView list;
	/**
	 * Any value other than 0 is treated as talents, both by the title and by the refresh and
	 * load-more handlers.
	 */
	private int type;//0 明星预告，1达人预告
	
	private StartTalentAdapter adapter;
	
	/**
	 * Number of the last page requested; it is pre-incremented before each request, so the first
	 * request after a refresh asks for page 1.
	 */
	private int page = 0;
	/**
	 * Only updated by refresh responses that carry data, so load-more pages never change it.
	 */
	private int totalPage;
	/**
	 * Non-null while a fetch is in flight. Both loaders do nothing while it is set, so a pull or a
	 * load-more during a fetch is dropped rather than queued.
	 */
	private RequestTask request;
	
	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getDefault().post(new EventBusBean(98901,""));
	}
	
	@Override
	protected int getContentView() {
		return R.layout.activity_ranking_people;
	}

	@Override
	protected String setTitle() {
		// Reading type here instead of in initData means the adapter and the loaders see the same
		// value the title was chosen from.
		type = getIntent().getIntExtra("type", 0);
		return type == 0 ? "明星预告" : "达人预告";
	}

	@Override
	protected void findView() {
		mHeadView.setLeftButton(R.drawable.btn_back);
		
		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
		list = (RecyclerView) findViewById(R.id.list);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected boolean initData() {
		adapter = new StartTalentAdapter(context, type);
		list.setAdapter(adapter);
		list.setLayoutManager(new LinearLayoutManager(context, 1, false));
		return true;
	}

	@Override
	protected void setListener() {
		adapter.setOnItemClickListener(list, new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Only five fields are copied into the MemberBean handed to the profile screen;
				// any other data on the row is not passed.
				FollowBean recom = adapter.getFollowBean(position);
				
				MemberBean bean = new MemberBean();
				bean.setMemberid(recom.getMemberid());
				bean.setAvatar(recom.getAvatar());
				bean.setNickname(recom.getNickname());
				bean.setDesc(recom.getDesc());
				bean.setIsfocus(recom.getIsfocus());
				
				Intent intent = new Intent(context, MemberInfoActivity.class);
				intent.putExtra("bean", bean);
				// The position travels with the intent so the returned result can locate the row
				// to update.
				intent.putExtra("position", position);
				startActivityForResult(intent, 529);
			}
		});
		
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				if(type == 0) loadStars(true);
				else loadTalents(true);
			}
		});
		
		adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				if(type == 0) loadStars(false);
				else loadTalents(false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			// A missing extra yields -1, which fails the range check below, so the result is
			// ignored; the same happens if the list shrank, for example through a refresh, while
			// the profile was open.
			int position = data.getIntExtra("position", -1);
			if(position >= 0 && position < adapter.getDataCount()){
				MemberBean bean = (MemberBean) data.getSerializableExtra("bean");
				FollowBean recom = adapter.getFollowBean(position);
				// Only the follow state is taken back; the other fields of the returned bean are
				// not applied to the row.
				recom.setIsfocus(bean.getIsfocus());
				adapter.notifyItemChanged(position);
			}
		}
	}
	
	/**
	 * Example: a refresh with totalPage 3 sets page to 0 and requests page 1 with a page size of
	 * 50 and category 0. The adapter reports more pages after pages 1 and 2, and stops after page
	 * 3.
	 */
	private void loadStars(final boolean refresh){
		if(request == null){
			if(refresh) page = 0;
			
			request = new PrevueListRequest() {
				
				@Override
				public void onFinish(boolean success, String message, ResponseDataBean<FollowBean> data) {
					onResult(success, message, (ResponseDataBean<FollowBean>) data);
				}
				
				void onResult(boolean success, String message, ResponseDataBean<FollowBean> data){
					// Ends the pull spinner whether the request succeeded or failed.
					if(refreshLayout.isRefreshing()) refreshLayout.refreshComplete();
					
					if(refresh){
						// The list is cleared even when the refresh fails, so a failed refresh
						// leaves the list empty apart from the toast.
						adapter.clear();
						if(data != null) totalPage = data.getTotalPage();
					}
					
					if(success){
						adapter.addAll(data.getList());
					}else{
						ToastUtil.show(context, message);
					}
					// A failure turns off load-more as well, so paging stops until the next
					// refresh.
					adapter.setHasMore(success && page < totalPage);
					
					adapter.notifyDataSetChanged();
					// Clearing the guard last lets the next refresh or load-more start a request.
					request = null;
				}
			}.requestPrevueList(++page, 50, 0);
		}
	}
	
	/**
	 * Same flow as loadStars, except that it requests category 1 instead of 0.
	 */
	private void loadTalents(final boolean refresh){
		if(request == null){
			if(refresh) page = 0;
			
			request = new PrevueListRequest() {
				
				@Override
				public void onFinish(boolean success, String message, ResponseDataBean<FollowBean> data) {
					onResult(success, message, (ResponseDataBean<FollowBean>) data);
				}
				
				void onResult(boolean success, String message, ResponseDataBean<FollowBean> data){
					if(refreshLayout.isRefreshing()) refreshLayout.refreshComplete();
					
					if(refresh){
						adapter.clear();
						if(data != null) totalPage = data.getTotalPage();
					}
					
					if(success){
						adapter.addAll(data.getList());
					}else{
						ToastUtil.show(context, message);
					}
					adapter.setHasMore(success && page < totalPage);
					
					adapter.notifyDataSetChanged();
					request = null;
				}
			}.requestPrevueList(++page, 50, 1);
		}
	}
}
