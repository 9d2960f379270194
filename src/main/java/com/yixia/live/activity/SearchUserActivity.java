/*
 * Search landing page. It hosts SearchUserChildFragment in search_user_frame and lists recent
 * search history in one RecyclerView. History rows from HistoryDao are framed by a header item of
 * type 1 and a clear item of type 3. A tap on a type 4 row passes its name to the fragment as the
 * keyword. A tap on type 3 wipes the stored history and the list, and a tap on type 5 opens a
 * member profile. Two EventBus handlers rebuild the list on the main thread, one after a follow
 * change and one on the string "notice_history_list". Both put history rows first, then
 * searchResults.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.live.R;
import com.yixia.live.adapter.HistoryRecommendAdapter;
import com.yixia.live.bean.HistoryRecommendExpertBean;
import com.yixia.live.fragment.SearchUserChildFragment;
import com.yixia.live.history.HistoryDao;
import com.yixia.live.utils.third.UmengUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;

public class SearchUserActivity extends BaseFragmentActivity {

    private RecyclerView listView;
    private HistoryRecommendAdapter adapter;
    private SearchUserChildFragment childFragment;
    private HistoryDao historyManager;

    /**
     * The framed history shown in the adapter. It is emptied when the clear row is tapped and
     * rebuilt by the event handlers.
     */
    private List<HistoryRecommendExpertBean> historyList;
    /**
     * Appended after the history rows by both event handlers; follow events update its focus flags
     * in place.
     */
    private List<HistoryRecommendExpertBean> searchResults;

    /**
     * Taken from the "source" intent extra, 0 when absent, and returned by getSource.
     */
    private int source;

    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        listView = (RecyclerView) findViewById(android.R.id.list);
    }

    @Override
    protected void initData() {

        source = getIntent().getIntExtra("source", 0);
        childFragment = new SearchUserChildFragment();

        // commitAllowingStateLoss lets the fragment be attached even if the activity state was
        // already saved, at the cost of that change being lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.search_user_frame, childFragment).commitAllowingStateLoss();

        historyManager = new HistoryDao(context);
        historyList = new ArrayList<HistoryRecommendExpertBean>();

        List<HistoryRecommendExpertBean> list = historyManager.getRecentHistory(context,
                System.currentTimeMillis());

        // History entries are framed by a header item (type 1) and a clear item (type 3)
        if (list != null && list.size() > 0) {
            HistoryRecommendExpertBean data = new HistoryRecommendExpertBean();
            data.history_type = 1;
            historyList.add(data);
            historyList.addAll(list);
            HistoryRecommendExpertBean data_ = new HistoryRecommendExpertBean();
            data_.history_type = 3;
            historyList.add(data_);

        }

        // The adapter is built around historyList, so an empty history gives an empty list at
        // first.
        adapter = new HistoryRecommendAdapter(context, historyList);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(context, 1, false) {});
    }

    @Override
    protected void setListener() {
        adapter.setRecyclerAndListener(listView, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                HistoryRecommendExpertBean item = adapter.getItem(position);
                if (item != null) {
                    if (item.history_type == 4) {
                        // Hands the stored entry's name to the fragment as the keyword, then
                        // reports a SearchHistoryClick event.
                        childFragment.setKeyword(item.getName());
                        UmengUtil.reportToUmengByType(context, "SearchHistoryClick",
                                "SearchHistoryClick");
                    } else if (item.history_type == 3) {
                        historyManager = new HistoryDao(context);
                        historyManager.clearHistory(context);
                        // historyList is passed to removeItems before it is cleared; clearing
                        // first would leave nothing to remove.
                        adapter.removeItems(historyList);
                        historyList.clear();
                        adapter.notifyDataSetChanged();
                        UmengUtil.reportToUmengByType(context, "SearchHistoryClean",
                                "SearchHistoryClean");
                    } else if (item.history_type == 5) {
                        // The profile page takes a MemberBean under "bean", so the row's five
                        // member fields are copied into one.
                        MemberBean memberBean = new MemberBean();
                        memberBean.setMemberid(item.getMemberid());
                        memberBean.setAvatar(item.getAvatar());
                        memberBean.setNickname(item.getNickname());
                        memberBean.setDesc(item.getDesc());
                        memberBean.setIsfocus(item.getIsfocus());

                        Intent intent = new Intent(context, MemberInfoActivity.class);
                        intent.putExtra("bean", memberBean);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FollowEventBean event) {
        // The adapter is emptied first and then refilled. When storage returns no history, no
        // history rows are added back, and historyList keeps its old contents.
        adapter.clear();

        List<HistoryRecommendExpertBean> list = historyManager.getRecentHistory(context,
                System.currentTimeMillis());

        if (list != null && list.size() > 0) {
            historyList.clear();
            HistoryRecommendExpertBean data = new HistoryRecommendExpertBean();
            data.history_type = 1;
            historyList.add(data);
            historyList.addAll(list);
            HistoryRecommendExpertBean data_ = new HistoryRecommendExpertBean();
            data_.history_type = 3;
            historyList.add(data_);
            adapter.addItems(historyList);
        }

        if (searchResults != null && searchResults.size() > 0) {
            for (int i = 0; i < searchResults.size(); i++) {
                // Every result row whose member id equals the event's member takes the event's
                // focus value. For example, following member 42 updates each row with id 42.
                if (searchResults.get(i).getMemberid() == event.getMember()) {
                    searchResults.get(i).setIsfocus(event.getFocus());
                }
            }
            adapter.addItems(searchResults);
        }

        adapter.notifyDataSetChanged();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String causeClose) {
        // Any other string is ignored. Unlike the follow handler, this one checks adapter for null
        // before refilling it.
        if ("notice_history_list".equals(causeClose)) {
            List<HistoryRecommendExpertBean> list = historyManager.getRecentHistory(context,
                    System.currentTimeMillis());
            if (list != null && list.size() > 0) {
                historyList.clear();
                HistoryRecommendExpertBean data = new HistoryRecommendExpertBean();
                data.history_type = 1;
                historyList.add(data);
                historyList.addAll(list);
                HistoryRecommendExpertBean data_ = new HistoryRecommendExpertBean();
                data_.history_type = 3;
                historyList.add(data_);
            }

            if (adapter != null) {
                adapter.clear();
                if (historyList != null && historyList.size() > 0) {
                    adapter.addItems(historyList);
                }
                if (searchResults != null && searchResults.size() > 0) {
                    adapter.addItems(searchResults);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void close() {
        // Empties the adapter before finishing; it is public, so callers outside this class can
        // end the page.
        adapter.clear();
        finish();
    }

    public int getSource() {
        return source;
    }
}
