/*
 * Member search screen with two lists. Each text change stores the text as keyword and fetches
 * suggestions into tipsList. Pressing Enter fetches paged results into resultList, and the result
 * adapter's load-more callback asks for further pages. switchTab shows one list and hides the
 * other. loadResults keeps its pending request in the request field and clears it in its callback.
 * Both loaders return early while that field is non-null, so typing during a pending result load
 * fetches no tips. page counts result pages and is reset on each Enter.
 */
package com.yixia.live.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.adapter.SearchManagerAdapter;
import com.yixia.live.api.MemberSearchRequest;
import com.yixia.live.api.MemberSearchTipsRequest;
import com.yixia.live.bean.SearchBean;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnLoadMoreListener;

public class SearchManagerActivity extends BaseFragmentActivity implements TextWatcher,
        View.OnClickListener {

    private RecyclerView tipsList;
    private RecyclerView resultList;
    private SearchManagerAdapter tipsAdapter;
    private SearchManagerAdapter resultAdapter;
    /**
     * The last result page requested. A refresh resets it to 0, and it is pre-incremented before
     * each call, so the first request asks for page 1.
     */
    private int page;
    private Button cancelButton;
    private EditText searchInput;
    private TextView clearButton;
    /**
     * The latest non-empty input. Both loaders send it, and both adapters receive it through
     * setKeyword.
     */
    private String keyword;
    /**
     * Non-null while a result search is pending; both loaders check it before starting.
     */
    private RequestTask request;
    private RelativeLayout emptyView;

    @Override
    protected int getContentView() {
        return R.layout.activity_searchmanager;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void findView() {
        resultList = (RecyclerView) findViewById(android.R.id.list);
        tipsList = (RecyclerView) findViewById(R.id.search_member_tips_lv);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        searchInput = (EditText) findViewById(R.id.search_user_et);
        clearButton = (TextView) findViewById(R.id.search_voice_clear_btn);
        emptyView = (RelativeLayout) findViewById(R.id.iv_bg);
    }

    @Override
    protected void initData() {
        mHeadView.setLeftButton(R.drawable.btn_back);
        tipsAdapter = new SearchManagerAdapter(context);
        tipsAdapter.setNoMoreThreshold(19);
        resultAdapter = new SearchManagerAdapter(context);
        resultAdapter.setNoMoreThreshold(19);
        // The keyboard is forced visible on entry. Each load callback switches it to hidden once
        // an answer arrives.
        context.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        searchInput.addTextChangedListener(this);
        searchInput.setOnClickListener(this);
        searchInput.requestFocus();
        searchInput.setOnKeyListener(keyListener);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    protected void setListener() {
        resultAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadResults(false);
            }
        });
        // Tips never page: this listener does nothing, and every tip load ends with
        // setHasMore(false).
        tipsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                // Clearing the text fires afterTextChanged with an empty string, which hides the
                // tips before the page finishes.
                hideKeyboard(searchInput);
                searchInput.setText("");
                clearButton.setVisibility(View.INVISIBLE);
                finish();
                break;
            case R.id.search_voice_clear_btn:
                // afterTextChanged hides only the tips on empty text, so the results list is
                // hidden here as well.
                searchInput.setText("");
                clearButton.setVisibility(View.INVISIBLE);
                resultList.setVisibility(View.GONE);
                tipsList.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 0 shows tips and 1 shows results; any other value changes nothing.
     */
    private void switchTab(int position) {
        switch (position) {
            case 0:
                tipsList.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
                break;
            case 1:
                tipsList.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void showTips() {
        // Runs on every keystroke. It re-attaches the adapter with a new layout manager, then
        // hands over the current keyword.
        tipsList.setAdapter(tipsAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, 1, false);
        tipsList.setLayoutManager(layoutManager);
        tipsAdapter.setKeyword(keyword);
    }

    private void showResults() {
        resultList.setAdapter(resultAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, 1, false);
        resultList.setLayoutManager(layoutManager);
        resultAdapter.setKeyword(keyword);
    }

    /**
     * Skipped while a result request is pending. A refresh clears the old tips before adding; a
     * failed load therefore leaves the list empty. Each answer hides the empty view and the
     * keyboard, whatever its outcome.
     */
    private void loadTips(final boolean refresh) {
        if (request != null) {
            return;
        }

        new MemberSearchTipsRequest() {
            @Override
            public void onFinish(boolean success, String result, ResponseDataBean<SearchBean> response) {
                handleResult(success, result, (ResponseDataBean) response);
            }

            public void handleResult(boolean success, String result,
                    ResponseDataBean<SearchBean> response) {
                emptyView.setVisibility(View.GONE);
                if (refresh) {
                    tipsAdapter.clearData();
                }
                if (success) {
                    tipsAdapter.addData(response.getList());
                }

                context.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                tipsAdapter.setHasMore(false);
                tipsAdapter.notifyDataSetChanged();
                SearchManagerActivity.this.request = null;
            }
        }.searchMemberTips(keyword);
    }

    private void loadResults(final boolean refresh) {
        if (request != null) {
            return;
        }
        // A refresh restarts at page 0, so the ++page in the call sends 1. Enter followed by two
        // load-more calls requests pages 1, 2 and 3.
        if (refresh) {
            page = 0;
        }

        request = new MemberSearchRequest() {
            @Override
            public void onFinish(boolean success, String result, ResponseDataBean<SearchBean> response) {
                handleResult(success, result, (ResponseDataBean) response);
            }

            public void handleResult(boolean success, String result,
                    ResponseDataBean<SearchBean> response) {
                switchTab(1);

                if (refresh) {
                    resultAdapter.clearData();
                }

                // The empty view shows only on a refresh whose response is null or reports a total
                // below 1. Load-more answers always hide it, so earlier results stay visible.
                if (refresh && response != null && response.getTotal() < 1) {
                    emptyView.setVisibility(View.VISIBLE);
                } else if (refresh && response == null) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // Only a successful answer adds rows. Both branches hide the keyboard.
                if (success) {
                    resultAdapter.addData(response.getList());
                    context.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                } else {
                    context.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }

                // For example, with a limit of 20, a page of exactly 20 rows allows another
                // load-more, while a page of 13 ends paging. A failed answer also ends paging.
                resultAdapter.notifyDataSetChanged();
                // A full page means more results may follow
                resultAdapter.setHasMore(success && response.getList().size() == response.getLimit());

                // Releasing the guard lets the next load-more or Enter start a request.
                SearchManagerActivity.this.request = null;
            }
        }.searchMembers(keyword, ++page);
    }

    private void hideKeyboard(View v) {
        // Does nothing when context is null; otherwise it hides the keyboard using the token of
        // the given view's window.
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Non-empty text records the keyword, shows the tips tab and refreshes suggestions. Empty
        // text hides the clear button and the tips, and leaves the results as they are.
        if (s != null && s.length() != 0) {
            clearButton.setVisibility(View.VISIBLE);
            keyword = s.toString();
            showTips();
            switchTab(0);
            loadTips(true);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
            tipsList.setVisibility(View.GONE);
        }
    }

    /**
     * Only an Enter key-down starts a fresh result search, and it is consumed so the field does
     * not handle it. Key-up events and other keys return false and pass through.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean consumed = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        if (resultAdapter != null) {
                            hideKeyboard(searchInput);
                            showResults();
                            loadResults(true);
                        }
                        consumed = true;
                        break;
                    default:
                        consumed = false;
                        break;
                }
            }
            return consumed;
        }
    };
}
