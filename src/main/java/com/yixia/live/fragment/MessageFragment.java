/*
 * Shows the message tab: a recycler list with a header view and a footer, filled from a
 * message-count request. initData builds the header, a one-entry data list and the adapter, and
 * initView then wires them into the list and starts the first request. setListener hooks up
 * pull-to-refresh and item clicks. Each reply is stored in message, and its counts are copied into
 * the list entries and the header badges. dismissBadgeIfEmpty posts that stored object on EventBus
 * once all counts reach zero.
 */
package com.yixia.live.fragment;

import android.content.Intent;
import android.view.View;

import com.yixia.live.R;
import com.yixia.live.adapter.MessageAdapter;
import com.yixia.live.activity.BlackListActivity;
import com.yixia.live.activity.NewFriendsActivity;
import com.yixia.live.bean.MessageDataBean;
import com.yixia.live.message.MessageStatRequest;
import com.yixia.live.view.MessageHeaderView;
import com.yixia.live.view.XCRecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.base.view.ultra.PtrDefaultHandler;

/**
 * 消息展示列表界面
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {

    private PtrClassicFrameLayout refreshView;
    private XCRecyclerView recyclerView;
    private MessageHeaderView headerView;
    private View footerView;
    private MessageAdapter adapter;
    /**
     * Entries shared with the adapter; a count set here shows only after notifyDataSetChanged.
     */
    private ArrayList<MessageDataBean> dataList;

    /**
     * Last reply from the stat request; null until the first reply arrives, and read by
     * dismissBadgeIfEmpty and getTreatiseCount.
     */
    private ResponseBean.Message message;

    @Override
    protected String setTitle() {
        return "动态";
    }

    @Override
    protected int onCreateView() {
        return R.layout.activity_message;
    }

    @Override
    protected void findView() {
        refreshView = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_view);
        recyclerView = (XCRecyclerView) rootView.findViewById(android.R.id.list);
    }

    @Override
    protected void initView() {
        // headerView and adapter must already exist here, because they are created in initData.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false) {
        });
        // Inflated with a null parent; its clicks are handled by this fragment's onClick.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.list_footer_view, null);
        recyclerView.addHeaderView(headerView);
        recyclerView.addFooterView(footerView);

        recyclerView.setAdapter(adapter);
        footerView.setOnClickListener(this);
        // 请求数据
        loadData(true);
    }

    @Override
    protected void initData() {
        headerView = new MessageHeaderView(getContext(), this);
        dataList = new ArrayList<>();
        // Must run before the adapter is built, so the adapter starts with the seeded entries.
        fillDataList();
        adapter = new MessageAdapter(context, dataList);
    }

    private void fillDataList() {
        // The loop runs once, so the list holds a single entry with type 0 and count 0.
        for (int i = 0; i < 1; i++) {
            MessageDataBean item = new MessageDataBean();
            item.setCount(0);
            item.setMessage_type(i);
            dataList.add(item);
        }
    }

    @Override
    protected void setListener() {
        // A pull gesture reruns the same request as the first load.
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
        adapter.attachRecycler(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    // Position 1 maps to data index 0 through position - 1; that count is cleared
                    // before the new friends screen opens.
                    case 1:
                        // 点击 新的朋友
                        if (adapter != null) {
                            //清除该项数字
                            adapter.clearCount(position - 1);
                            //检查动态tips相关
                            dismissBadgeIfEmpty();
                        }
                        // Opens even when adapter is null, because only the count update is
                        // guarded.
                        Intent intent = new Intent(context, NewFriendsActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void loadData(final boolean refresh) {
        new MessageStatRequest() {
            @Override
            public void onFinish(boolean success, String msg, ResponseBean.Message message) {
                handleStatResponse(success, msg, message);
            }

            public void handleStatResponse(boolean success, String msg, ResponseBean.Message data) {
                // Ends the pull animation on every reply, whether it succeeded or not.
                if (refreshView.isRefreshing()) {
                    refreshView.refreshComplete();
                }
                // Stored before the success check, so a failed reply also replaces the saved
                // object.
                MessageFragment.this.message = data;
                if (success) {
                    // Index 0 takes the fans count, 1 the comment count and 2 the praise count;
                    // with the single seeded entry, only index 0 is filled.
                    for (int i = 0; i < dataList.size(); i++) {
                        MessageDataBean item = dataList.get(i);
                        if (i == 0) {
                            item.setCount(data.getFans_count());
                        } else if (i == 1) {
                            item.setCount(data.getComment_count());
                        } else if (i == 2) {
                            item.setCount(data.getPraise_count());
                        }
                        // The header badges are rewritten on each pass of the loop from the same
                        // reply.
                        int sysCount = data.getSys_count();
                        if (sysCount > 0) {
                            headerView.sysCountLayout.setVisibility(View.VISIBLE);
                            // Counts above 99 are capped: 150 shows "99+" on the wide background,
                            // and 7 shows "7" on the small one. A count of 0 or less hides the
                            // badge and resets it to the small background.
                            String newsnum = sysCount > 99 ? "99+" : sysCount + "";
                            headerView.sysCountText.setText(newsnum);
                            if (sysCount > 99) {
                                headerView.sysCountText.setBackgroundResource(R.drawable.tip_big_img_mor);
                            } else {
                                headerView.sysCountText.setBackgroundResource(R.drawable.tip_small_img);
                            }
                        } else {
                            headerView.sysCountLayout.setVisibility(View.GONE);
                            headerView.sysCountText.setBackgroundResource(R.drawable.tip_small_img);
                        }
                        // The treasure badge uses the same capping and background choice as the
                        // system badge.
                        int treatisecount = data.getTreatise_count();
                        if (treatisecount > 0) {
                            headerView.treasureLayout.setVisibility(View.VISIBLE);
                            String treatisenum = treatisecount > 99 ? "99+" : treatisecount + "";
                            headerView.treasureText.setText(treatisenum);
                            if (treatisecount > 99) {
                                headerView.treasureTipIcon.setBackgroundResource(R.drawable.tip_big_img_mor);
                            } else {
                                headerView.treasureTipIcon.setBackgroundResource(R.drawable.tip_small_img);
                            }
                        } else {
                            headerView.treasureLayout.setVisibility(View.GONE);
                            headerView.treasureTipIcon.setBackgroundResource(R.drawable.tip_small_img);
                        }
                    }
                }
                // Runs on failure too, so the list redraws with whatever counts it holds.
                adapter.notifyDataSetChanged();
            }
        }.markMessageRead(1);
    }

    /**
     * Posts the saved reply with total set to 0 once the list counts and the system count are all
     * zero. Does nothing before the first reply has been stored.
     */
    public void dismissBadgeIfEmpty() {
        if (null != adapter && null != dataList && null != message) {
            if (adapter.getTotalCount() == 0 && message.getSys_count() == 0) {
                message.setTotal(0);
                EventBus.getDefault().post(message);
            }
        }
    }

    /**
     * Returns 0 until a reply has been stored.
     */
    public int getTreatiseCount(){
        return null==message?0:message.getTreatise_count();
    }

    @Override
    public void onClick(View v) {
        // Only the black list entry is handled. This listener is also attached to the footer and
        // passed to the header view in initData.
        switch (v.getId()) {
            case R.id.black_ll:
                startActivity(new Intent(getActivity(), BlackListActivity.class));
                break;
            default:
                break;
        }
    }
}
