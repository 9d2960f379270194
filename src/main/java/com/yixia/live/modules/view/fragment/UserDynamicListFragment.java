/*
 * Shows a member's lives and posts as a paged list. It asks UserInfoPresenter for pages and gets
 * them back through onLiveListLoaded, which fills DynamicListAdapter and switches the loading,
 * network-off and empty views. A row tap opens a detail screen, a live or replay, or a live looked
 * up by scid, depending on the row type. Results from the detail screen delete or replace rows by
 * position. EventBus events keep follow state in step and reload the list after a member edit.
 */
package com.yixia.live.modules.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.activity.LiveDetailedActivity;
import com.yixia.live.adapter.DynamicAdapter;
import com.yixia.live.bean.MemberContentResponseDataBean;
import com.yixia.live.modules.adapter.DynamicListAdapter;
import com.yixia.live.modules.presenter.UserInfoPresenter;
import com.yixia.live.modules.view.LiveListCallback;
import com.yixia.live.utils.LiveNavigator;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.live.view.LoadingStateLayout;
import com.yixia.live.view.member.MemberEmptyView;
import com.yixia.zprogresshud.ProgressHud;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.recycler.DividerItemDecoration;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.play.request.LiveInfoRequest;
import tv.garvoza.play.util.DataHelper;
import tv.garvoza.play.view.floating.FloatingHeartView;

/**
 * 类描述：直播/动态
 */
public class UserDynamicListFragment extends BaseUserInfoFragment implements LiveListCallback {

    private RecyclerView recyclerView;
    private DynamicListAdapter adapter;
    private FloatingHeartView heartView;
    private MemberEmptyView emptyView;
    private LoadingStateLayout loadingLayout;
    private UserInfoPresenter listPresenter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_dynamic_list,container,false);
    }

    @Override
    protected void initData() {
        // The member must be set before this runs, because the presenter is built from it.
        listPresenter = new UserInfoPresenter(member);
        listPresenter.setView(this);
    }

    @Override
    protected void findView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        heartView = (FloatingHeartView) rootView.findViewById(R.id.floating_heart_view);
        emptyView = (MemberEmptyView)rootView.findViewById(R.id.empty_view);
        loadingLayout = (LoadingStateLayout)rootView.findViewById(R.id.layout_loading_state);
    }

    @Override
    protected void initView() {
        // The empty view is set up here but only shown or hidden later by updateEmptyView.
        emptyView.setNoContentPrompt(R.drawable.no_live,"暂无直播");
        DataHelper dataHelper = new DataHelper();
        adapter = new DynamicListAdapter(context, dataHelper, heartView,this,isSelf);
        // Load-more stays off until the first response reports that more pages exist.
        adapter.setLoadMoreEnabled(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.shape_divider_aggregate_list));
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A false argument asks for the next page instead of a refresh.
                listPresenter.loadContent(false);
            }
        });
        adapter.setClickListener(new DynamicAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                LiveBean bean = adapter.getItem(pos);
                if(bean != null){
                    // Type 1 rows open the detail screen. The position travels in the intent so
                    // that onActivityResult can find the row again under request code 0x200.
                    if(bean.getType() == 1) {
                        Intent intent = new Intent(context, LiveDetailedActivity.class);
                        intent.putExtra("bean", bean);
                        intent.putExtra("position", pos);
                        startActivityForResult(intent, 0x200);
                        UmengUtil.reportToUmengByType(UserDynamicListFragment.this.getContext(),"profile_like", "profile_like");
                    }else if (bean.getType() == 0) {
                        LiveNavigator.openLiveWithSource(context, bean, v.getTag() == null ? "" : v.getTag().toString());
                        // A status above 10 reports a replay event, split by whether this is the
                        // user's own profile. A status of exactly 10 reports a separate event, and
                        // any other status reports nothing.
                        if (isSelf && bean.getStatus() > 10) {
                            UmengUtil.reportToUmengByType(UserDynamicListFragment.this.getContext(),"user_profile_replay", "user_profile_replay");
                        } else if (!isSelf && bean.getStatus() > 10) {
                            UmengUtil.reportToUmengByType(UserDynamicListFragment.this.getContext(),"profile_replay", "profile_replay");
                        } else if (bean.getStatus() == 10) {
                            UmengUtil.reportToUmengByType(context,"GoLiveNumber", "GoLiveNumber");
                        }
                        v.setTag("");
                    }else if(bean.getType() == 3) {
                        if (bean.getLivetype() == 3) {
                            openLive(bean.getMicHouseScid());
                        }
                    }
                }
            }
        });
        // This needs listPresenter, so initData must already have run.
        listPresenter.loadContent(true);
        loadingLayout.showLoading();
    }

    @Override
    public void onRefresh() {
        listPresenter.loadContent(true);
    }

    @Override
    public void onLiveListLoaded(boolean isRefresh, boolean hasNext, MemberContentResponseDataBean<LiveBean> data) {
        loadingLayout.hideLoading();
        // This runs on every response, even a failed one, so the base presenter must be set by
        // then.
        loadData();
        if(data != null){
            // For example, page 2 of 3 with hasNext true keeps load-more on, while page 3 of 3
            // turns it off even if hasNext is true.
            adapter.setLoadMoreEnabled(hasNext && data.getPage() < data.getTotalPage());
            // A refresh drops the old rows and the header before the new page is added.
            if(isRefresh){
                adapter.clearData();
                adapter.setHasHeader(false);
            }
            // Rows are appended only when hasNext is true, so a response with hasNext false adds
            // nothing.
            if(hasNext){
                adapter.addData(data.getList());
            }
            adapter.notifyDataSetChanged();
        }else if(adapter.getItemCount() == 0){//加载错误
            loadingLayout.showNetworkOff();
        }
        updateEmptyView();
    }

    /**
     * Called by the adapter after a row was deleted.
     */
    public void onDynamicDeleted(){
        updateEmptyView();
    }

    public void updateEmptyView(){
        // This checks getItemCount, not getDataCount, which onActivityResult uses for its bounds
        // check.
        if(adapter.getItemCount() == 0){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }
    }

    private void openLive(String scid) {
        // The hud is dismissed in onFinish on both success and failure, so it never outlives the
        // request's callback.
        final ProgressHud progressHud = new ProgressHud(context);
        progressHud.setLabel("进入中...");
        progressHud.show();
        new LiveInfoRequest(){
            @Override
            public void onFinish(boolean result, String msg, LiveBean bean) {
                progressHud.dismiss();
                // A successful result still needs a non-null bean; otherwise the server message is
                // shown as a toast.
                if (result && bean != null) {
                    LiveNavigator.openLiveInNewTask(UserDynamicListFragment.this.context, bean);
                } else {
                    ToastUtil.show(UserDynamicListFragment.this.context, msg);
                }
            }
        }.start(scid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && requestCode == 0x200){
            // A missing type defaults to 1, which deletes the row. A missing position defaults to
            // -1, which the bounds check below rejects.
            int type = data.getIntExtra("type",1);
            int pos = data.getIntExtra("position",-1);
            if(type >= 0 && pos >=0 && pos < adapter.getDataCount()){
                if(type == 1){
                    // The row is removed from the data first, so notifyItemRemoved and
                    // updateEmptyView see the new count.
                    adapter.removeData(pos);
                    adapter.notifyItemRemoved(pos);
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                }else if(type == 2){
                    // A type 2 result replaces the row at that position with the bean the detail
                    // screen sent back.
                    LiveBean bean = data.getParcelableExtra("bean");
                    adapter.updateData(pos,bean);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FollowEventBean event){
        // The profile's own member and every loaded row whose member id matches get the new follow
        // state. Only the beans change here; the adapter is not notified.
        if(member.getMemberid() == event.getMember()){
            member.setIsfocus(event.getFocus());
        }
        List<LiveBean> list = adapter.getDataList();
        for(LiveBean bean : list){
            if(bean.getMemberid() == event.getMember()){
                bean.setIsfocus(event.getFocus());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg){
        // Only the exact "notice_member_modify" message triggers a full reload from the first
        // page; other strings are ignored.
        if(msg != null && "notice_member_modify".equals(msg)){
            listPresenter.loadContent(true);
        }
    }

}
