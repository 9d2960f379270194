/*
 * Shows the lives of one topic in a two-column grid with pull-to-refresh and load-more, 20 per
 * page. setTopic supplies the topic id and text that every query sends. loadHotList keeps one
 * request in flight through hotTask. When appending, it drops new entries whose scid matches one
 * of the last ten shown. A host activity implementing BackHandler can veto a pull refresh.
 */
package com.yixia.live.fragment;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.activity.BackHandler;
import com.yixia.live.adapter.TopicDetailAdapter;
import com.yixia.live.api.TopicLivesRequest;
import com.yixia.live.utils.LiveNavigator;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.GridLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.base.view.ultra.PtrDefaultHandler;

public class TopticDetailedHotFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private PtrClassicFrameLayout refreshLayout;
    private TopicDetailAdapter adapter;
    private LinearLayout emptyLayout;
    private RequestTask hotTask;
    private String topicId;
    private String topic;
    private int page = 0;

    /**
     * Set in onAttach only when the host activity implements BackHandler; otherwise null.
     */
    @Nullable
    private BackHandler backHandler;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            backHandler = (BackHandler) context;
        } catch (ClassCastException e) {
            backHandler = null;
        }
    }

    /**
     * Needs findView to have run first, since refreshLayout is null before that.
     */
    public void setRefreshEnabled(boolean enable) {
        refreshLayout.setEnabled(enable);
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.activity_toptic_detailed;
    }

    @Override
    protected void findView() {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_view);
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.no_friends);
    }

    /**
     * Stores the id and text sent with every query. Call it before the view is built so the first
     * load in initView uses them.
     */
    public void setTopic(String tid, String topic) {
        topicId = tid;
        this.topic = topic;
    }

    @Override
    protected void initView() {
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        loadHotList(true);
    }

    @Override
    protected void initData() {
        setTopic(topicId, topic);
        adapter = new TopicDetailAdapter(context);
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LiveBean bean = adapter.getItem(position);
                if (null != bean) {
                    LiveNavigator.openLive(context, bean);
                }
            }
        });
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadHotList(true);
            }


            // When a pull could start and the host's handleBack returns true, pull refresh is
            // disabled until setRefreshEnabled turns it back on, and this pull is refused.
            // Otherwise the default check decides.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if (super.checkCanDoRefresh(frame, content, header) && backHandler != null && backHandler.handleBack()) {
                    setRefreshEnabled(false);
                    return false;
                } else {
                    return super.checkCanDoRefresh(frame, content, header);
                }
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadHotList(false);
            }
        });
    }

    /**
     * Loads one page of topic lives. It is synchronized and guarded by hotTask. The page number
     * advances when the request is sent: a refresh asks for page 1, and load-more after page 3
     * asks for page 4.
     */
    public synchronized void loadHotList(final boolean refresh) {

        if (null != hotTask) {
            return;
        }
        int current = refresh ? 0 : page;
        current++;
        page = current;
        hotTask = new TopicLivesRequest() {
            @Override
            public void onFinish(boolean success, String errmsg, ResponseDataBean<LiveBean> data) {
                handleResult(success, errmsg, (ResponseDataBean) data);
            }

            public void handleResult(boolean success, String errmsg, ResponseDataBean<LiveBean> data) {
                String error_message = errmsg;
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }

                // Load-more stays on only when the page came back full. For example, 20 items with
                // limit 20 keep it on, while 13 turn it off.
                adapter.setHasMore(success && data.getList().size() == data.getLimit());
                if (refresh) {
                    adapter.clear();
                }
                if (success) {
                    List<LiveBean> beans = data.getList();
                    // After a refresh the adapter has just been cleared, so nothing from the first
                    // page is skipped.
                    List<LiveBean> lastInList = adapter.getList();

                    List<LiveBean> list = new ArrayList<>();
                    int size = lastInList.size();
                    // Only up to the last ten shown entries are checked. With 25 shown, items 24
                    // down to 15 are compared by scid.
                    size = size > 10 ? 10 : size;
                    // skip items already among the last shown entries
                    for (int i = 0; i < beans.size(); i++) {
                        boolean flag = false;
                        for (int j = 0; j < size; j++) {
                            if (beans.get(i).getScid().equals(lastInList.get(lastInList.size() - 1 - j).getScid())) {
                                flag = true;
                                break;
                            }
                        }
                        if (!flag) {
                            list.add(beans.get(i));
                        }
                    }
                    adapter.addAll(list);
                } else {
                    ToastUtil.show(context, error_message);
                }
                // The empty view shows whenever the grid holds nothing after this result,
                // including after a failed refresh.
                emptyLayout.setVisibility(null == adapter.getList() || adapter.getList().size() == 0 ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
                // Cleared last, so the next pull or load-more is accepted.
                hotTask = null;

            }

        }.query(page, 20, topicId, topic);

    }

}
