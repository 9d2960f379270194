/*
 * Topic picker with live search. Each edit of the search box stores the text as keyword and asks
 * the server for matching topics. Every result list gets a header row that offers to create a
 * topic from the typed text. Picking a listed topic or the header puts the topic string into the
 * result intent under "toptic" and finishes the hosting activity. searchTask keeps one search in
 * flight, and a result for outdated text is dropped in favour of a new search for the current
 * keyword.
 */
package com.yixia.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.adapter.TopicListAdapter;
import com.yixia.live.api.TopicSearchTipRequest;
import com.yixia.live.bean.TopticBean;

import tv.garvoza.base.recycler.adapter.RecyclerItemTypes;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.LinearLayoutManager;

public class TopticChildFragment extends BaseFragment implements
        TextWatcher, View.OnClickListener {
    private TextView cancelTv;
    private EditText searchEt;
    private RecyclerView recyclerView;
    private TopicListAdapter adapter;
    private TextView clearBtn;
    /**
     * Latest non-empty search text. It is set before each search and compared with the text the
     * pending search was sent for.
     */
    private String keyword;
    /**
     * Non-null while a search is outstanding. Edits made during that time only update keyword.
     */
    private RequestTask searchTask;
    private RelativeLayout createTopicLayout;
    /**
     * Inflated once in initView and handed back each time the header is re-added after a search.
     */
    private View createTopicView;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_toptic_child;
    }

    @Override
    protected void findView() {
        cancelTv = (TextView) rootView.findViewById(R.id.cancel_text);
        searchEt = (EditText) rootView.findViewById(R.id.search_toptic);
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        clearBtn = (TextView) rootView.findViewById(R.id.search_voice_clear_btn);


    }

    @Override
    protected void initView() {
        adapter = new TopicListAdapter(getContext());
        cancelTv.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        searchEt.addTextChangedListener(this);
        searchEt.setOnClickListener(this);
        searchEt.requestFocus();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        adapter.setKeyword(keyword);
        createTopicView = context.getLayoutInflater().inflate(R.layout.view_create_toptic, null);
        createTopicLayout = (RelativeLayout) createTopicView.findViewById(R.id.create_toptic_rl);
        // Both the header root and its inner layout get this listener, but onClick acts only on
        // the inner layout's id.
        createTopicView.setOnClickListener(this);
        createTopicLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Shows the keyboard when the screen opens and resizes the window around it.
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    @Override
    protected void setListener() {
        adapter.setOnItemSelectListener(new RecyclerItemTypes.OnItemSelectListener() {

            @Override
            public void onItemSelected(int position) {

                Intent data = new Intent();
                // Returns the tapped topic's text to the caller and closes the picker.
                TopticBean bean = (TopticBean) adapter.getItem(position);
                data.putExtra("toptic", bean.getTopic());
                context.setResult(Activity.RESULT_CANCELED, data);
                context.finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_voice_clear_btn:
                // Setting empty text also fires afterTextChanged, which hides the same views and
                // sends no search.
                searchEt.setText("");
                clearBtn.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.GONE);
                break;
            case R.id.cancel_text:
                hideKeyboard(searchEt);
                searchEt.setText("");
                clearBtn.setVisibility(View.INVISIBLE);
                getActivity().finish();
                break;
            case R.id.create_toptic_rl:
                Intent data = new Intent();
                // Example: typed text abc is returned as "#abc#".
                String toptic = "#" + searchEt.getText().toString() + "#";
                data.putExtra("toptic", toptic);
                context.setResult(Activity.RESULT_CANCELED, data);
                context.finish();
                break;
            default:
                break;
        }
    }

    private void hideKeyboard(View v) {
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    /**
     * Sends one topic search for the current keyword. It returns at once while another search is
     * pending; that pending result re-checks the keyword.
     */
    private void loadTopics(final boolean refresh) {
        if (null != searchTask) {
            return;
        }
        final String key = keyword;
        searchTask = new TopicSearchTipRequest() {

            @Override
            public void onFinish(boolean success, String errmsg, ResponseDataBean<TopticBean> data) {
                handleResult(success, errmsg, (ResponseDataBean) data);
            }

            public void handleResult(boolean success, String errmsg, ResponseDataBean<TopticBean> data) {
                // Cleared before the staleness check, so the repeated call below is not rejected
                // by its own guard.
                searchTask = null;
                // typed on while this was asked: ask again for the latest keyword
                if (!key.equals(keyword)) {
                    loadTopics(refresh);
                    return;
                }
                if (refresh) {
                    adapter.clear();
                }
                if (success) {
                    adapter.addAll(data.getList());
                }
                adapter.notifyDataSetChanged();
                // Headers are cleared and added again after every result, so the create row
                // appears exactly once above the results, even when the search failed.
                adapter.clearHeaders();
                adapter.addHeader(new RecyclerItemTypes.HeaderItem() {
                    @Override
                    public View onCreateView(ViewGroup parent) {
                        return createTopicView;
                    }

                    @Override
                    public void onBindView(View view) {

                    }
                });
            }
        };
        ((TopicSearchTipRequest) searchTask).searchTopicTips(keyword);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text hides the list and clear button and sends no search. Any other text becomes
        // keyword and starts a fresh search whose result replaces the list.
        if (s == null || s.length() == 0) {
            clearBtn.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            clearBtn.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            keyword = s.toString();
            loadTopics(true);
        }
    }
}
