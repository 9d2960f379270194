/*
 * Shows a pull-to-refresh list of lives from followed members, loaded page by page through
 * FollowMemberLivesRequest, with a header of carousel entries fetched separately by
 * CarouselListRequest. findView and initView must run before initData and setListener, because
 * those use the views and adapter they create. Touching a row either opens a detail screen for a
 * result, which can remove or replace that row, or opens the live directly. EventBus events reload
 * the list or copy follow flags into loaded items. While the fragment is resumed, a timer callback
 * refreshes the carousel header.
 */
package com.yixia.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.adapter.DynamicAdapter;
import com.yixia.live.activity.LiveDetailedActivity;
import com.yixia.live.activity.RecommendExpertActivity;
import com.yixia.live.api.CarouselListRequest;
import com.yixia.live.api.FollowMemberLivesRequest;
import com.yixia.live.bean.LooperMikeBean;
import com.yixia.live.touch.LiveItemTouchListener;
import com.yixia.live.utils.CityRefreshTimer;
import com.yixia.live.utils.LiveNavigator;
import com.yixia.live.utils.StringUtils;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.live.view.LiveItemView;
import com.yixia.zprogresshud.ProgressHud2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.recycler.DividerItemDecoration;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.adapter.RecyclerItemTypes;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrDefaultHandler;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.play.request.LiveInfoRequest;
import tv.garvoza.play.util.DataHelper;
import tv.garvoza.play.view.floating.FloatingHeartView;

public class FollowListFragment extends BaseFragment {
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private DynamicAdapter adapter;
    private DataHelper liveHelper;
    /**
     * Doubles as an in-flight marker: it is non-null while a page load is pending and is reset to
     * null in its own onFinish, so loadFollowList ignores calls in between.
     */
    private FollowMemberLivesRequest request;
    /**
     * Holds the carousel entries that showLoopMike turns into the list header; it is replaced on
     * each successful CarouselListRequest and emptied on failure.
     */
    private List<LooperMikeBean> loopMikeList = new ArrayList<LooperMikeBean>();

    private FloatingHeartView heartView;
    private LinearLayout noNetworkLayout;

    /**
     * Number of the page last requested: 0 before the first load, incremented just before each
     * query, so a refresh asks for page 1.
     */
    private int page;
    private int totalPage;

    private CityRefreshTimer refreshTimer;

    /**
     * Millisecond time of the latest follow-list response; 0 means none yet, so the first onResume
     * always loads the carousel.
     */
    private long lastRefreshTime = 0;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_follow_list;
    }

    @Override
    protected void findView() {
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        heartView = (FloatingHeartView) rootView.findViewById(R.id.floating_heart_view);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
        noNetworkLayout = (LinearLayout) rootView.findViewById(R.id.no_network);
    }

    @Override
    protected void initView() {
        liveHelper = new DataHelper();
        // The adapter takes heartView and liveHelper, so findView must already have bound the
        // heart view.
        adapter = new DynamicAdapter(context, this, liveHelper, heartView);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.shape_divider_photo));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        noNetworkLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        liveHelper = new DataHelper();
        // Paired with the unregister in onDestroy; the subscribers are onEventMainThread and
        // onEventForFollow.
        EventBus.getDefault().register(this);
        loadFollowList(true);
    }

    @Override
    protected void setListener() {
        recyclerView.addOnItemTouchListener(new LiveItemTouchListener(context, new LiveItemTouchListener.OnItemTouchCallback() {
            @Override
            public void onItemTouched(LiveItemView itemView, int position, float x, float y) {
                // Touch positions include header rows, so the header count is subtracted to get
                // the data index; with the carousel header present, position 3 maps to item 2.
                LiveBean bean = (LiveBean)adapter.getItem(position-adapter.getHeaderCount());
                if(bean == null){
                    ToastUtil.show(context, "");
                }else if(bean.getType() == 1){
                	Intent intent = new Intent(context, LiveDetailedActivity.class);
    				intent.putExtra("bean", bean);
    				intent.putExtra("position", position - adapter.getHeaderCount());
    				startActivityForResult(intent, 512);
                }else if(bean.getType() == 0){
	        		LiveNavigator.openLive(context, bean);
	        		UmengUtil.reportToUmengByType(context, "GoLiveNumber", "GoLiveNumber");
                }
            }

        }));

        //下拉刷新
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            	// Reloads both the carousel header and page 1; the spinner is stopped in
            	// loadFollowList's callback.
            	loadLoopMike();
                loadFollowList(true);
                UmengUtil.reportToUmengByType(context, "FollowRefresh", "FollowRefresh");
            }
        });

        // Appends the next page; the call is dropped if a load is already pending.
        adapter.setOnLoadMoreListener(new RecyclerItemTypes.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadFollowList(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // One timer per resumed period: onPause stops and nulls it, so the next resume starts a
        // new one; its callback loads the carousel only while the fragment is visible to the user.
        if(refreshTimer == null){
            refreshTimer = new CityRefreshTimer().start(new CityRefreshTimer.RefreshCallback() {
                @Override
                public void onRefresh() {
                    if(getUserVisibleHint()) {
                        loadLoopMike();
                    }
                }
            });
        }

        // 30000 ms is 30 s since the last follow-list response: returning after 45 s reloads the
        // carousel, returning after 10 s does not.
        if(System.currentTimeMillis() - lastRefreshTime > 30000){
        	loadLoopMike();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            if (requestCode == 512) {
                int type = data.getIntExtra("type", 1);
                int position = data.getIntExtra("position", -1);
                // Bad values are rejected; a missing "position" defaults to -1 and returns here,
                // and a missing "type" counts as 1.
                if (type < 0 || position < 0 || position >= adapter.getDataSize()) {
                    return;
                }
                // Type 1 removes the row. The notifications add the header count, because adapter
                // positions sit after the header rows, and the range change refreshes the rows
                // that shifted up.
                if (type == 1) {
                    adapter.removeItem(position);
                    adapter.notifyItemRemoved(position + adapter.getHeaderCount());
                    adapter.notifyItemRangeChanged(position + adapter.getHeaderCount(), adapter.getDataSize());
                } else if (type == 2) {
                    LiveBean bean = data.getParcelableExtra("bean");
                    adapter.replaceItem(bean, position);
                    adapter.notifyItemChanged(position + adapter.getHeaderCount());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean busBean){
        // Event id 274 triggers a full reload starting from page 1.
        if(busBean.getId() == 274) {
            loadFollowList(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(FollowEventBean eventBean){
        if(adapter != null && eventBean != null){
            List<LiveBean> list = adapter.getItems();
            for(LiveBean l : list){
                if(l.getMemberid() == eventBean.getMember()){
                    l.setIsfocus(eventBean.getFocus());
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops carousel refreshes while the fragment is paused.
        if(refreshTimer != null){
            refreshTimer.stop();
            refreshTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * On success it replaces the carousel entries and rebuilds the header; on failure or a null
     * response it empties them and removes the header.
     */
    private void loadLoopMike(){
        new CarouselListRequest(){
            @Override
            public void onFinish(boolean success, String message, ResponseDataBean<LooperMikeBean> responseBean) {
            	if(success && responseBean != null) {
                    loopMikeList.clear();
                    loopMikeList.addAll(responseBean.getList());
                    showLoopMike(true);
                }else{
                    if(loopMikeList != null && !loopMikeList.isEmpty()){
                        loopMikeList.clear();
                    }
                    showLoopMike(false);
                }
            }
        }.requestCarouselList();
    }

    /**
     * The synchronized modifier plus the request-null check allow at most one follow-list request
     * at a time; calls made while one is pending are dropped, not queued.
     */
    private synchronized void loadFollowList(final boolean refresh) {
    	if(request == null){
            // A refresh resets page so the ++page below queries page 1; load-more keeps counting,
            // so after pages 1 and 2 the next query asks for page 3.
            if (refresh) {
                page = 0;
            }
    		request = new FollowMemberLivesRequest(){
				@Override
				public void onFinish(boolean success, String message, ResponseDataBean<LiveBean> responseBean) {
					// Stamped on every response, success or failure; onResume's 30-second check
					// reads it.
					lastRefreshTime = System.currentTimeMillis();
            		// A refresh clears the existing rows as soon as a response arrives, even a
            		// failed one, so a failed refresh leaves no rows added.
            		if(refresh){
        				if (adapter != null) 
        					adapter.clearData();
        				if(responseBean != null)
        					totalPage = responseBean.getTotalPage();
        			}
					if(success){
						if(adapter != null && responseBean != null){
						    List<LiveBean> list = responseBean.getList();
						    // Load-more drops incoming lives whose scid matches one already shown:
						    // if a and b are shown and the page brings b and c, only c is added. A
						    // refresh skips this because the rows were just cleared.
						    if(list != null && !refresh){
						        // drop lives that are already shown
						        for(LiveBean base : adapter.getItems()){
						            Iterator<LiveBean> iterator = list.iterator();
						            while(iterator.hasNext()){
						                LiveBean bean = iterator.next();
						                if(base.getScid().equals(bean.getScid())){
						                    iterator.remove();
                                        }
                                    }
                                }
                            }
                            adapter.addData(responseBean.getList());
                        }
						noNetworkLayout.setVisibility(View.GONE);
					}else if(request.getResult() == 4006){
                        if(adapter != null)
                            adapter.showNoData();
                    }else if(getResult() == 4111) {
                        noNetworkLayout.setVisibility(View.VISIBLE);
                    }else if(getResult() != 4003){
						noNetworkLayout.setVisibility(View.GONE);
						Intent intent = new Intent(context, RecommendExpertActivity.class);
						startActivity(intent);
					}
                    Log.d("FollowList", "mPage = " + page);
					// Clearing request lets the next loadFollowList call through, and
					// refreshComplete ends the spinner started by a pull or by autoRefresh.
					request = null;
					if(refreshLayout.isRefreshing())
						refreshLayout.refreshComplete();
				}
			}.query(0L, ++page);
    	}
    }
    
    /**
     * Jumps to the first row and, unless a refresh is already running, starts autoRefresh, which
     * runs onRefreshBegin and reloads both the carousel and page 1.
     */
    public void scrollToTop(){
		recyclerView.scrollToPosition(0);
		if(!refreshLayout.isRefreshing()) {
            refreshLayout.setPullToRefresh(false);
			refreshLayout.autoRefresh();
            UmengUtil.reportToUmengByType(context, "FollowTabRefresh", "FollowTabRefresh");
        }
	}

    /**
     * 填充轮播式直播
     */
    public void showLoopMike(boolean isCovered){
        // A new container is built on every call, with one inflated row per carousel entry; it
        // becomes the single list header.
        final LinearLayout container = new LinearLayout(getActivity());
        if(isCovered && loopMikeList != null && loopMikeList.size() > 0) {
            container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.setOrientation(LinearLayout.VERTICAL);
            for(int i = 0; i<loopMikeList.size(); i++){
                RelativeLayout layout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.looper_mike_enter_layout, null);
                // When the room icon is empty, the icon keeps the layout's default image.
                if(!StringUtils.isEmpty(loopMikeList.get(i).getRoomIcon())) {
                    SimpleDraweeView icon = (SimpleDraweeView) layout.findViewById(R.id.loop_mike_icon);
                    icon.setImageURI(loopMikeList.get(i).getRoomIcon());
                }
                TextView title = (TextView)layout.findViewById(R.id.loop_mike_title);
                title.setText(loopMikeList.get(i).getRoomName());
                TextView time = (TextView)layout.findViewById(R.id.loop_mike_time);
                time.setText(loopMikeList.get(i).getStartTime());
                // The scid is stored as the button's tag so the click listener reads it back from
                // the clicked view.
                layout.findViewById(R.id.loop_mike_btn).setTag(loopMikeList.get(i).getScid());
                // The last row hides its divider line.
                if(i == loopMikeList.size() - 1)
                    layout.findViewById(R.id.item_line).setVisibility(View.GONE);
                layout.findViewById(R.id.loop_mike_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String scid = (String)v.getTag();
                        if(scid != null){
                            enterLive(scid);
                        }
                    }
                });
                container.addView(layout);
            }
            // Headers are cleared before adding, so repeated loads never stack carousels. Both
            // branches end in notifyDataSetChanged, which redraws the header and the shifted rows.
            adapter.clearHeaders();
            adapter.addHeader(new RecyclerItemTypes.HeaderItem() {
                @Override
                public View createHeaderView(ViewGroup viewGroup) {
                    return container;
                }

                @Override
                public void bindHeaderView(View view) {

                }
            });
        }else{
            adapter.clearHeaders();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a progress HUD while LiveInfoRequest fetches the live for this scid. The HUD is
     * dismissed in both outcomes; success opens the live in a new task and failure shows the
     * server message.
     */
    private void enterLive(String scid){
        final ProgressHud2 progressHud = new ProgressHud2(context);
        progressHud.setMessage("");
        progressHud.show();
        new LiveInfoRequest(){
            @Override
            public void onFinish(boolean isSuccess, String message, Object object) {
                // Casts the result to LiveBean and hands it to handleResult.
                handleResult(isSuccess, message, (LiveBean) object);
            }

            @Override
            public void handleResult(boolean isSuccess, String message, LiveBean responseBean) {
                progressHud.dismiss();
                if(isSuccess && responseBean != null){
                    LiveNavigator.openLiveInNewTask(context, responseBean);
                }else{
                    ToastUtil.show(context, message);
                }
            }
        }.query(scid);
    }
}
