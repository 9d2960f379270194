/*
 * Drives a search screen made of a text box, a live suggestion list and a three-page result pager
 * for users, videos and lives. Each edit stores the text in keyword, switches to the suggestion
 * list and requests fresh suggestions. Picking a suggestion, pressing Enter or calling setKeyword
 * all end in doSearch, which gives the keyword to all three result fragments, selects the page for
 * the search type, starts its load and records the keyword in history. A default keyword and type
 * fetched at start are shown as the hint and searched when Enter is pressed on empty text.
 * setListener relies on searchAdapter from initData, and every step relies on the views found in
 * findView.
 */
package com.yixia.live.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.adapter.FragmentListPagerAdapter;
import com.yixia.live.adapter.SearchAdapter;
import com.yixia.live.activity.SearchUserActivity;
import com.yixia.live.api.MemberSearchTipsRequest;
import com.yixia.live.api.SearchDefaultKeyRequest;
import com.yixia.live.bean.HistoryRecommendExpertBean;
import com.yixia.live.bean.SearchBean;
import com.yixia.live.bean.SearchDefaultBean;
import com.yixia.live.history.HistoryDao;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;

/**
 * 搜索页面，包含用户、视频、直播三个结果页
 */
public class SearchUserChildFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    /**
     * Suggestion list, shown in suggestion mode by switchTab(0) and hidden in result mode.
     */
    private RecyclerView tipsList;
    private RelativeLayout searchLayout;
    private EditText searchEditText;
    /**
     * Shown together with the pager in result mode and hidden in suggestion mode; it starts
     * hidden.
     */
    private LinearLayout tipsLayout;
    private ViewPager viewPager;
    private TextView clearButton;
    private Button cancelButton;
    private TextView userTabText;
    private TextView liveTabText;
    private TextView videoTabText;
    private View userLine;
    private View liveLine;
    private View videoLine;
    private RelativeLayout userTab;
    private RelativeLayout videoTab;
    private RelativeLayout liveTab;
    /**
     * Result pages, whose keyword field doSearch sets before it starts a load.
     */
    private SearchResultUserFragment userFragment;
    private SearchResultVideoFragment videoFragment;
    private SearchResultLiveFragment liveFragment;
    private SearchAdapter searchAdapter;
    private SearchAdapter defaultAdapter;
    private HistoryRecommendExpertBean historyBean;
    /**
     * Current non-empty text of the search box, or null when the box is empty; suggestion replies
     * are matched against it to drop stale ones.
     */
    public String keyword;
    /**
     * Filled only by a successful default-keyword reply; until then it stays null and defaultType
     * stays 0, so Enter on empty text does nothing.
     */
    public String defaultKeyword;
    private ArrayList<Fragment> pageFragments;
    private FragmentManager fragmentManager;
    private int activityTab;
    private int defaultType;
    private HistoryDao historyDao;

    /**
     * Only the key-down of Enter is consumed, so its key-up cannot start a second search; every
     * other key returns false and still reaches the EditText.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                // defaultAdapter is non-null once initData has run. keyword is reset to null
                // whenever the text becomes empty, by the clear button or by deleting it by
                // hand.
                if (defaultAdapter != null && !TextUtils.isEmpty(keyword)) {
                    hideKeyboard(searchEditText);
                    switchTab(1);
                    doSearch(keyword, 1);
                } else if (TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(defaultKeyword) && defaultType > 0 && defaultType <= 4) {
                    hideKeyboard(searchEditText);
                    switchTab(1);
                    // setText runs afterTextChanged, which switches back to suggestion mode and
                    // sends a suggestion request, so doSearch must come after it for the result
                    // pager to end up visible.
                    searchEditText.setText(defaultKeyword);
                    searchEditText.setSelection(defaultKeyword.length());
                    doSearch(defaultKeyword, defaultType);
                }
                return true;
            }
            return false;
        }
    };

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_search_user;
    }

    @Override
    protected void findView() {
        tipsList = (RecyclerView) rootView.findViewById(R.id.search_member_tips_lv);
        searchLayout = (RelativeLayout) rootView.findViewById(R.id.search);
        cancelButton = (Button) rootView.findViewById(R.id.cancel_btn);
        searchEditText = (EditText) rootView.findViewById(R.id.search_user_et);
        clearButton = (TextView) rootView.findViewById(R.id.search_voice_clear_btn);
        tipsLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout1);
        tipsLayout.setVisibility(View.GONE);

        liveTab = (RelativeLayout) rootView.findViewById(R.id.live_rl);
        videoTab = (RelativeLayout) rootView.findViewById(R.id.video_rl);
        userTab = (RelativeLayout) rootView.findViewById(R.id.user_rl);
        // The indexes given here are pager positions and must match the order in which the
        // fragments are added to pageFragments below.
        userTab.setOnClickListener(new TabClickListener(0));
        videoTab.setOnClickListener(new TabClickListener(1));
        liveTab.setOnClickListener(new TabClickListener(2));

        liveLine = rootView.findViewById(R.id.live_line);
        videoLine = rootView.findViewById(R.id.video_line);
        userLine = rootView.findViewById(R.id.user_line);

        userTabText = (TextView) rootView.findViewById(R.id.user_tv);
        liveTabText = (TextView) rootView.findViewById(R.id.live_tv);
        videoTabText = (TextView) rootView.findViewById(R.id.video_tv);

        // List order fixes the page indexes: 0 users, 1 videos, 2 lives, which doSearch and
        // PageChangeListener rely on.
        pageFragments = new ArrayList<Fragment>();
        userFragment = new SearchResultUserFragment();
        videoFragment = new SearchResultVideoFragment();
        liveFragment = new SearchResultLiveFragment();
        pageFragments.add(userFragment);
        pageFragments.add(videoFragment);
        pageFragments.add(liveFragment);
        // The child manager is used because the result pages are nested inside this fragment.
        fragmentManager = getChildFragmentManager();
        // setupViewPager needs pageFragments, fragmentManager and the tab text and line views
        // found above, so it has to stay last.
        setupViewPager();
    }

    @Override
    protected void initView() {
        // 搜索框动画
        TranslateAnimation ta1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        // Slides the search bar down from one bar height above its place over 500 ms; fill-after
        // keeps it at the end position.
        ta1.setDuration(500);
        ta1.setFillAfter(true);
        searchLayout.startAnimation(ta1);
        searchLayout.setVisibility(View.VISIBLE);

        // Resize mode shrinks the window so the keyboard does not cover the lists, and the
        // always-visible state opens the keyboard on entry.
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        searchEditText.addTextChangedListener(this);
        searchEditText.setOnClickListener(this);
        searchEditText.setOnKeyListener(keyListener);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        searchAdapter = new SearchAdapter();
        searchAdapter.setNoMoreThreshold(19);
        defaultAdapter = new SearchAdapter();
        defaultAdapter.setNoMoreThreshold(19);
        historyBean = new HistoryRecommendExpertBean();
        historyDao = new HistoryDao(context);
        loadDefaultKeyword();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus returns to the search box on every resume so typed keys go to it.
        searchEditText.requestFocus();
    }

    @Override
    protected void setListener() {
        // A picked suggestion is written into the box, which runs afterTextChanged once more, and
        // is then searched as a user search.
        searchAdapter.setOnItemClickListener(tipsList, new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                SearchBean bean = searchAdapter.getItem(position);
                if (bean != null && !TextUtils.isEmpty(bean.getNickname())) {
                    searchEditText.setText(bean.getNickname());
                    if (bean.getNickname().length() < 50) {
                        searchEditText.setSelection(bean.getNickname().length());
                    }
                    hideKeyboard(searchEditText);
                    switchTab(1);
                    doSearch(bean.getNickname(), 1);
                }
            }
        });
        // Load-more passes false so the next reply is appended instead of replacing the list.
        searchAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadSearchResults(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                hideKeyboard(searchEditText);
                // Clearing the text hides the tips list and resets keyword before the activity
                // closes.
                searchEditText.setText("");
                clearButton.setVisibility(View.INVISIBLE);
                ((SearchUserActivity) getActivity()).close();
                break;
            case R.id.search_voice_clear_btn:
                // setText("") already resets keyword and hides the suggestion list through
                // afterTextChanged; this branch also hides the tab strip and pager, which that
                // handler leaves alone.
                searchEditText.setText("");
                keyword = null;
                clearButton.setVisibility(View.INVISIBLE);
                tipsList.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                // Posts a plain string on the default EventBus, so any subscriber taking String
                // events can react by refreshing its history list.
                EventBus.getDefault().post("notice_history_list");
                break;

            default:
                break;
        }
    }

    /**
     * Mode switch, not page switch: 0 is suggestion mode, 1 is result mode, and any other value
     * changes nothing.
     */
    private void switchTab(int tab) {
        switch (tab) {
            case 0:
                tipsList.setVisibility(View.VISIBLE);
                tipsLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                break;
            case 1:
                tipsList.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Runs on every non-empty edit, so the adapter and a new layout manager are attached again
     * each time and the adapter gets the current keyword.
     */
    private void setupTipsList() {
        tipsList.setAdapter(searchAdapter);
        tipsList.setLayoutManager(new LinearLayoutManager(context, 1, false));
        searchAdapter.setKeyword(keyword);
    }

    // 设置viewpager
    private void setupViewPager() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        // The pager stays hidden until the first search switches to result mode.
        viewPager.setVisibility(View.GONE);
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(fragmentManager, pageFragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        userTabText.setTextColor(getResources().getColor(R.color.orangeColorLight));
        videoTabText.setTextColor(getResources().getColor(R.color.custom_text_color_two));
        liveTabText.setTextColor(getResources().getColor(R.color.custom_text_color_two));
        userLine.setVisibility(View.VISIBLE);
        liveLine.setVisibility(View.GONE);
        videoLine.setVisibility(View.GONE);
        // The listener is registered after setCurrentItem(0), so the initial selection does not
        // trigger a user load.
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * 加载人回调列表
     * 
     * @param clear 是否需要重置列表
     */
    private void loadSearchResults(final boolean clear) {
        // The keyword at send time is kept so the reply can be compared with the text at arrival
        // time. Example: typing "a" then "ab" sends two requests; if the "a" reply arrives last,
        // keyword is "ab" and that reply is dropped. A reply after the box is cleared is dropped
        // too, since TextUtils.equals handles the null keyword.
        final String requestKeyword = keyword;
        new MemberSearchTipsRequest() {

            @Override
            public void onFinish(boolean success, String error, ResponseDataBean<SearchBean> obj) {
                if (!TextUtils.equals(requestKeyword, keyword)) {
                    return;
                }
                ResponseDataBean<SearchBean> bean = (ResponseDataBean<SearchBean>) obj;

                handleResult(success, error, bean);
            }

            public void handleResult(boolean success, String error, ResponseDataBean<SearchBean> bean) {
                // true comes from text edits and replaces the list, false from load-more and
                // appends; the list is cleared even when the request failed.
                if (clear) {
                    searchAdapter.clear();
                }
                if (success) {
                    searchAdapter.addAll(bean.getList());
                }
                // hasMore is set to false after every reply, successful or not.
                searchAdapter.setHasMore(false);
                searchAdapter.notifyDataSetChanged();
            }
        }.searchMemberTips(requestKeyword);
    }

    /**
     * 隐藏键盘
     * 
     */
    private void hideKeyboard(View view) {
        // Does nothing once the fragment has no context; the manager comes from the application
        // context and hides the keyboard for the given view's window.
        if (context != null) {
            InputMethodManager manager = ((InputMethodManager) context.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    /**
     * Also runs for every programmatic setText, so each search path that writes the box passes
     * through here first.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Empty text hides the clear button and the suggestion list and resets keyword, but
        // leaves the result pager as it is.
        if (s == null || s.length() == 0) {
            keyword = null;
            clearButton.setVisibility(View.INVISIBLE);
            tipsList.setVisibility(View.GONE);
            return;
        }
        // Non-empty text stores the keyword, attaches the suggestion list, switches to suggestion
        // mode and starts a fresh suggestion request.
        clearButton.setVisibility(View.VISIBLE);
        keyword = s.toString();
        setupTipsList();
        switchTab(0);
        loadSearchResults(true);
    }

    private void loadDefaultKeyword() {
        new SearchDefaultKeyRequest() {

            @Override
            public void onFinish(boolean success, String error, SearchDefaultBean obj) {
                handleResult(success, error, (SearchDefaultBean) obj);
            }

            public void handleResult(boolean success, String error, SearchDefaultBean bean) {
                // On failure nothing is stored, so the hint keeps its layout value and Enter on
                // empty text stays inactive.
                if (success && bean != null) {
                    defaultKeyword = bean.getKeyword();
                    defaultType = bean.getType();
                    SpannableString str = new SpannableString(defaultKeyword);
                    searchEditText.setHint(str);
                }
            }
        }.fetch();
    }

    /**
     * Entry point for callers outside this fragment; str must be non-null since its length is
     * read, and the views must already exist. It follows the same steps as picking a suggestion.
     */
    public void setKeyword(String str) {
        searchEditText.setText(str);
        if (str.length() < 50) {
            searchEditText.setSelection(str.length());
        }
        hideKeyboard(searchEditText);
        switchTab(1);
        doSearch(str, 1);
    }

    // 类型 1 为用户，4 为视频，3 为直播
    private void doSearch(String keyword, int defaultType) {
        userFragment.keyword = keyword;
        videoFragment.keyword = keyword;
        liveFragment.keyword = keyword;
        switchTab(1);

        if (defaultType == 1) {
            // When this changes the current page, PageChangeListener also starts a load for the
            // page it selects.
            viewPager.setCurrentItem(0);
            userFragment.loadUsers(true);
        } else if (defaultType == 4) {
            viewPager.setCurrentItem(1);
            videoFragment.loadVideos(true);
        } else if (defaultType == 3) {
            viewPager.setCurrentItem(2);
            liveFragment.loadLives(true);
        }
        // One history bean is reused, with its name and time overwritten before each save.
        historyBean.setName(keyword);
        historyBean.setTime(System.currentTimeMillis());
        historyDao.saveHistory(context, historyBean);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a SearchUserActivity, or this cast throws ClassCastException.
        activityTab = ((SearchUserActivity) context).getSource();
    }

    /**
     * A tab tap only moves the pager; restyling the tabs and loading happen in PageChangeListener.
     */
    public class TabClickListener implements View.OnClickListener {

        private int index = 0;// 按钮索引

        public TabClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            // 不同的按钮执行切换不同的UI
            viewPager.setCurrentItem(index);
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {}

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}

        /**
         * Each selection highlights that tab and reloads the page from scratch, using whatever
         * keyword doSearch last gave its fragment.
         */
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    userLine.setVisibility(View.VISIBLE);
                    videoLine.setVisibility(View.GONE);
                    liveLine.setVisibility(View.GONE);
                    userTabText.setTextColor(getResources().getColor(R.color.orangeColorLight));
                    videoTabText.setTextColor(getResources().getColor(R.color.custom_text_color_two));
                    liveTabText.setTextColor(getResources().getColor(R.color.custom_text_color_two));
                    userFragment.loadUsers(true);
                    break;
                case 1:
                    userLine.setVisibility(View.GONE);
                    videoLine.setVisibility(View.VISIBLE);
                    liveLine.setVisibility(View.GONE);
                    userTabText.setTextColor(getResources().getColor(R.color.custom_text_color_two));
                    videoTabText.setTextColor(getResources().getColor(R.color.orangeColorLight));
                    liveTabText.setTextColor(getResources().getColor(R.color.custom_text_color_two));
                    videoFragment.loadVideos(true);
                    break;
                case 2:
                    userLine.setVisibility(View.GONE);
                    videoLine.setVisibility(View.GONE);
                    liveLine.setVisibility(View.VISIBLE);
                    userTabText.setTextColor(getResources().getColor(R.color.custom_text_color_two));
                    videoTabText.setTextColor(getResources().getColor(R.color.custom_text_color_two));
                    liveTabText.setTextColor(getResources().getColor(R.color.orangeColorLight));
                    liveFragment.loadLives(true);
                    break;

                default:
                    break;
            }

        }
    }
}
