/*
 * Shows the logged-in user's award tasks in a list with a header view and a footer. initView wires
 * the adapter, shows a loading dialog and calls loadAward, whose result fills the list, the header
 * and signBean, or shows the empty or no-network layout instead. EventBus event 279 reloads the
 * list after two seconds and event 281 refreshes only the header. setMember must be called before
 * initView, because the adapter is built with member at that point.
 */
package com.yixia.live.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.adapter.MyAwardAdapter;
import com.yixia.zprogresshud.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.adapter.HeaderFooterAdapter;
import tv.garvoza.play.bean.AwardBeanTask;
import tv.garvoza.play.bean.AwardSignBean;
import tv.garvoza.play.network.AwardRequest;
import tv.garvoza.play.view.daytask.MyAwardHeadView;

public class MyAwardFragment extends BaseFragment implements View.OnClickListener {
    
    private RecyclerView recyclerView;
    /**
     * Set from each successful load; stays null until the first one succeeds.
     */
    public AwardSignBean signBean;
    private MyAwardAdapter adapter;
    private View footerView;
    private MemberBean member;
    private LoadingDialog loadingDialog;
    private ImageView noneImage;
    private TextView noneText;
    
    /**
     * 初始化列表数据
     */
    private void loadAward() {
        // The request always uses the logged-in member's id, not the member field; each outcome
        // dismisses the loading dialog.
        new AwardRequest(){
            public void handleResult(boolean success, String message, AwardBeanTask task) {
                if (success) {
                    loadingDialog.dismiss();
                    // The adapter is cleared before adding, so repeated reloads replace the task
                    // list instead of appending to it.
                    adapter.clear();
                    adapter.addAll(task.getTask());
                    noFriendsLayout.setVisibility(View.GONE);
                    signBean = task.getUserSign();
                    
                    headView.setWatchSchedule(task.getWatchTask().getTaskSchedule());
                    headView.setDayTask(task.getDayTask(), 1, null);
                    headView.setAwardTask(task);
                }else {
                    // Result 4111 shows the no-network image and retry text, then returns before
                    // notifyDataSetChanged; other failures show only the empty layout.
                    if(responseBean.getResult() == 4111){
                        noFriendsLayout.setVisibility(View.VISIBLE);
                        noneImage.setImageResource(R.drawable.no_network);
                        noneText.setText("网络状态不佳，请刷新重试");
                        loadingDialog.dismiss();
                        return;
                    }else {
                        noFriendsLayout.setVisibility(View.VISIBLE);
                        loadingDialog.dismiss();
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish(boolean success, String message, Object data) {
                handleResult(success, message, (AwardBeanTask) data);
            }
        }.request(MemberBean.getInstance().getMemberid());
    }
    
    /**
     * Must run before initView, since the adapter is built with this value there; later calls do
     * not reach the adapter.
     */
    public void setMember(MemberBean bean) {
        member = bean;
    }
    
    private MyAwardHeadView headView;
    private LinearLayout noFriendsLayout;
    
    @Override
    protected void findView() {
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        noFriendsLayout = (LinearLayout) rootView.findViewById(R.id.no_friends);
        noneImage = (ImageView) rootView.findViewById(R.id.none_im);
        noneText = (TextView) rootView.findViewById(R.id.none_txt);
    }
    
    @Override
    protected void initData() {
        
    }
    
    @Override
    protected void initView() {
        noFriendsLayout.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), 1, false);
        recyclerView.setLayoutManager(layoutManager);
        headView = new MyAwardHeadView(context);
        // member may still be null here if setMember was never called.
        adapter = new MyAwardAdapter(context, member);
        
        footerView = getActivity().getLayoutInflater().inflate(R.layout.view_footer_award, null);
        // Header and footer views are built once and returned unchanged on every createView, so
        // bindView has nothing to update.
        adapter.addHeaderView(new HeaderFooterAdapter.ExtraViewCallback() {
            @Override
            public View createView(ViewGroup parent) {
                return headView;
            }
            
            @Override
            public void bindView(View view) {
            }
        });
        adapter.addFooterView(new HeaderFooterAdapter.ExtraViewCallback() {
            @Override
            public View createView(ViewGroup parent) {
                return footerView;
            }
            
            @Override
            public void bindView(View view) {
            }
        });
        // headView is initialised before the adapter is attached, so the list never shows it
        // uninitialised.
        headView.init();
        recyclerView.setAdapter(adapter);
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage("加载中...");
        // Shown before the first request; the loadAward result is what dismisses it.
        loadingDialog.show();
        loadAward();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int onCreateView() {
        EventBus.getDefault().register(this);
        return R.layout.activity_my_award;
    }
    
    @Override
    protected String setTitle() {
        return "我的奖励";
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean event){
        // Event 279 waits 2000 ms before reloading the whole list; event 281 only refreshes the
        // header and sends no request.
        if (event.getId() == 279) {//刷新列表数据
            // 2 秒后刷新列表
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAward();
                }
            }, 2000);
        }else if (event.getId() == 281) {
            headView.refresh();
        }
    }
    
}
