/*
 * Shows one member's published pictures and loads them page by page. When the viewer is the member
 * (isSelf), pictures appear in a three-column grid; otherwise they appear in a linear list with
 * the adapter in edit mode. newInstance must set memberBean and isSelf before initView. initView
 * builds the chosen layout and requests the first page, and the adapter's load-more callback
 * requests later pages through loadData, which runs one request at a time. Delete events from
 * EventBus remove matching items; registration happens in onCreateView and ends in onDestroy.
 */
package com.yixia.live.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.yixia.live.R;
import com.yixia.live.adapter.LiveBeanAdapter;
import com.yixia.live.adapter.PhotoAdapter;
import com.yixia.live.adapter.LivePhotoAdapter;
import com.yixia.live.activity.LiveDetailedActivity;
import com.yixia.live.api.member.MemberPicturesRequest;
import com.yixia.live.bean.EventBusDeleteBean;
import com.yixia.live.touch.LiveItemTouchListener;
import com.yixia.live.view.LiveItemView;
import com.yixia.live.view.grid.GridDividerDecoration;
import com.yixia.live.view.member.MemberEmptyView;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.recycler.GridLayoutManager;
import tv.garvoza.base.recycler.LinearLayoutManager;
import com.yixia.live.view.recycleview.decoration.ListDividerDecoration;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.play.util.DataHelper;
import tv.garvoza.play.view.floating.FloatingHeartView;

public class MemberMenuPhotoFragment extends MemberMenuFragment{
	
	
	private RecyclerView recyclerView;
	private RelativeLayout rootLayout;
	private MemberEmptyView emptyView;
	/**
	 * Non-null while a picture request is in flight; loadData does nothing while it is set, and
	 * handleResult clears it at the end.
	 */
	private RequestTask loadTask;
	/**
	 * Built by initPhotoMode or initListMode, so it is null until initView runs; setListener and
	 * onEventMainThread rely on it existing.
	 */
	private LiveBeanAdapter adapter5;
	private FloatingHeartView floatingHeartView;
	private DataHelper playUtil;
	private MemberBean memberBean;
	/**
	 * Last page number requested; refresh resets it to 0 and the request pre-increments it, so a
	 * refresh asks for page 1 and each load-more asks for the next page.
	 */
	private int page;
	private boolean isSelf;

	/**
	 * Sets the fields directly on the new instance; memberBean must be non-null because loadData
	 * reads its member id.
	 */
	public static MemberMenuPhotoFragment newInstance(MemberBean member, boolean self) {
		MemberMenuPhotoFragment fragment = new MemberMenuPhotoFragment();
		fragment.memberBean = member;
		fragment.isSelf = self;
		return fragment;
	}

	@Override
	protected String setTitle() {
		return null;
	}

	@Override
	protected int onCreateView() {
		// Pairs with the unregister in onDestroy so onEventMainThread receives EventBusDeleteBean
		// posts.
		EventBus.getDefault().register(this);
		return R.layout.view_member_heart;
	}

	@Override
	protected void findView() {
		
		recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
		rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_layout);
		floatingHeartView= (FloatingHeartView) rootView.findViewById(R.id.floating_heart_view);
	}

	@Override
	protected void initView() {
		if (isSelf) {
			initPhotoMode();
		} else {
			initListMode();
		}
		// Load-more stays off until a response returns a full page.
		adapter5.setHasMore(false);
		recyclerView.setAdapter(adapter5);
		playUtil = new DataHelper();
		// The empty view is created and added to rootLayout only once, so a repeated initView does
		// not stack a second one.
		if (emptyView==null) {
			emptyView = new MemberEmptyView(context);
			rootLayout.addView(emptyView);
		}
		loadData(true);
	}

	private void initPhotoMode() {
		// Each cell is one third of the screen width to match the three grid columns, e.g. a 1080
		// px wide screen gives 360 px cells.
		adapter5 = new PhotoAdapter(ScreenUtil.getDisplayMetrics(context).widthPixels / 3);
		recyclerView.addItemDecoration(new GridDividerDecoration(context, R.drawable.shape_photo_publish_divider));
		recyclerView.setLayoutManager(new GridLayoutManager(context, 3, 1, false));
		adapter5.setOnItemClickListener(recyclerView, new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				LiveBean liveBean = adapter5.getItem(position);
				Intent intent = new Intent(context,LiveDetailedActivity.class);
				// This type string is the one onEventMainThread checks before posting event
				// 274.
				intent.putExtra("memberphoto", "delete_live_photo");
				// Passes the current item count minus one, e.g. 12 loaded pictures send 11.
				intent.putExtra("number",adapter5.getDataSize()-1);
				intent.putExtra("bean", liveBean);
				startActivity(intent);
			}
		});
	}
	private void initListMode() {
		adapter5=new LivePhotoAdapter(getActivity(),2);
		adapter5.setEditMode(true);
		recyclerView.addItemDecoration(new ListDividerDecoration(context,R.drawable.shape_divider_photo));
		recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
		// List mode opens the detail screen from a touch listener and uses request code 512
		// instead of a plain start.
		recyclerView.addOnItemTouchListener(new LiveItemTouchListener(context, new LiveItemTouchListener.OnItemTouchCallback() {
            @Override
            public void onItemTouched(LiveItemView itemView, int position, float x, float y) {
				LiveBean liveBean = adapter5.getItem(position);
				Intent intent = new Intent(context,LiveDetailedActivity.class);
				intent.putExtra("bean", liveBean);
				intent.putExtra("position", position);
				startActivityForResult(intent,512);
            }
        }));
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		adapter5.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Passing false keeps page counting going and appends the new page instead of
				// clearing the list.
				loadData(false);
			}
		});
	}
	/**
	 * ThreadMode.MAIN delivers this on the main thread, so the adapter and its list can be changed
	 * directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventBusDeleteBean deletebean){
		// Items are matched by scid. Each removal redraws the list; only the photo delete type
		// posts the 274 event.
		List<LiveBean> dataList = adapter5.getDataList();
		for (int i=0;i<adapter5.getDataSize();i++){
			if (adapter5.getItem(i).getScid().equals(deletebean.getLiveBean().getScid())){
				dataList.remove(i);
				adapter5.notifyDataSetChanged();
				if ("delete_live_photo".equals(deletebean.getType())){
					EventBus.getDefault().post(new EventBusBean(274,null));
				}
			}
		}
	}


	private void loadData(final boolean refresh) {
		// A second call while a request is pending is dropped, so repeated load-more triggers
		// cannot fetch the same page twice.
		if (loadTask == null) {
			if (refresh) {
				page = 0;
			}
			// Requests 40 pictures per page for this member, using the incremented page number.
			loadTask = new MemberPicturesRequest() {
				@Override
				public void onFinish(boolean result, String message, ResponseDataBean<LiveBean> data) {
					handleResult(result, message, (ResponseDataBean) data);
				}

				public void handleResult(boolean result, String message, ResponseDataBean<LiveBean> data) {
					// a full page of 40 means more may follow
					adapter5.setHasMore(result && data != null && data.getList() != null && data.getList().size() == 40);
					// On refresh the old items are cleared before the new page is added, so the
					// first page replaces them.
					if (refresh) {
						adapter5.clear();
					}
					if (data!=null){
						adapter5.setData(data.getList());
						emptyView.setVisibility(View.GONE);
					}
					// Checks the merged list, not just this page, so an empty later page still
					// shows earlier items; the prompt text depends on isSelf.
					if (adapter5.getItemCount() == 0) {
						emptyView.setVisibility(View.VISIBLE);
						if (isSelf) {
							emptyView.setNoContentPrompt(R.drawable.none_photo, "赶紧发两张图片吧~");
						} else {
							emptyView.setNoContentPrompt(R.drawable.none_photo, "此用户还未发布过相片~");
						}
					}else {
						emptyView.setVisibility(View.GONE);
					}
					adapter5.notifyDataSetChanged();
					// Clearing the task lets the next loadData call start a request.
					loadTask = null;
				}
			}.loadPictures(memberBean.getMemberid(), ++page, 40);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
