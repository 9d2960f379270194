/*
 * Shows the signed-in member's video history as a paged list, with swipe and edit modes for
 * deleting one entry, the selected entries or all entries through CommentManager.deleteHistory.
 * Pages come from GetInteractiveListRequest, which is sent a page number and the create timestamp
 * of the last loaded item. The edit button toggles edit mode, and a back press also leaves it;
 * selection changes update the delete button text. After each successful deletion,
 * updateEmptyState switches between the empty view and the edit button, and leaves edit mode once
 * the list is empty.
 */
package com.yixia.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.base.network.NetworkRequest;
import com.yixia.comment.CommentManager;
import com.yixia.live.R;
import com.yixia.live.adapter.HistoryAdapter;
import com.yixia.live.api.video.GetInteractiveListRequest;
import com.yixia.live.video.activity.DetailVideoActivity;

import java.util.Iterator;
import java.util.Map;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.play.bean.VideoBean;

public class HistoryFragment extends BaseFragment implements View.OnClickListener, HistoryAdapter.OnItemClickListener, HistoryAdapter.OnSelectionChangedListener, OnItemClickListener {
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private RelativeLayout errorLayout;
    private RelativeLayout deleteLayout;
    private HistoryAdapter adapter;
    private ImageView backButton;
    private TextView editButton;
    private TextView deleteButton;
    private TextView deleteAllButton;
    /**
     * Pages loaded so far: incremented before each request and decremented on failure, so a failed
     * load does not advance it.
     */
    private int page = 0;
    /**
     * Set from refresh responses; it bounds setHasMore.
     */
    private int totalPage;


    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_history;
    }

    @Override
    protected void initData() {
    }

    /**
     * A refresh resets paging so the request asks for page 1; the empty and error layouts are
     * hidden while it runs.
     */
    private void loadHistory(final boolean refresh) {
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        if(refresh){
            page = 0;
        }

        // Cursor: the create timestamp of the last shown item, or 0 when the list is empty. On a
        // refresh with rows present, the cursor still comes from the old last item, because
        // clearing waits for the response.
        long timestamp = 0;
        if (adapter.getDataList() != null && adapter.getDataList().size() > 0) {
            timestamp = ((VideoBean) adapter.getDataList().get(adapter.getDataList().size() - 1)).getCreate_timestamp();
        }
        new GetInteractiveListRequest() {
            @Override
            public void onFinish(boolean success, String message, ResponseDataBean<VideoBean> responseBean) {
                if (success) {
                    if(responseBean != null) {
                        // Old rows stay visible during a refresh and are cleared only once a
                        // response arrives.
                        if (refresh) {
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                            totalPage = responseBean.getTotalPage();
                        }
                        adapter.addList(responseBean.getList());
                        // More pages remain while page < totalPage; with totalPage 3, loading
                        // stops after page 3 arrives.
                        adapter.setHasMore(success && page < totalPage);
                        adapter.notifyDataSetChanged();
                        // An empty result shows the empty layout and hides the edit button, since
                        // there is nothing to edit.
                        if (adapter.getDataCount() < 1) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            errorLayout.setVisibility(View.GONE);
                            editButton.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                            editButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Undoes the ++page so a retry asks for the same page; the error layout shown
                    // here retries when tapped.
                    page--;
                    emptyLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    editButton.setVisibility(View.GONE);
                }
            }
        }.getInteractiveList(MemberBean.getInstance().getMemberid(), "40", ++page, 20, timestamp);
    }

    @Override
    protected void findView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        errorLayout = (RelativeLayout) rootView.findViewById(R.id.layout_error_network);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        editButton = (TextView) rootView.findViewById(R.id.tv_edit);
        deleteButton = (TextView) rootView.findViewById(R.id.tv_delete);
        deleteAllButton = (TextView) rootView.findViewById(R.id.tv_delete_all);
        deleteLayout = (RelativeLayout) rootView.findViewById(R.id.layout_delete);
        // The delete bar stays hidden until edit mode is entered.
        deleteLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        adapter = new HistoryAdapter(context);
        // This fragment serves as both item-click listeners and as the selection listener; the
        // row-tap handler opens the video, and the VideoBean handler deletes a single entry.
        adapter.setOnItemClickListener(recyclerView, this);
        adapter.setItemClickListener(this);
        adapter.setSelectionListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        });
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A scroll of more than 50 px in one callback closes any open swipe menus.
                if (Math.abs(dy) > 50) {
                    adapter.closeAllSwipes();
                }
            }
        });
    }

    @Override
    protected void setListener() {
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);
        errorLayout.setOnClickListener(this);

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page <= 0 means nothing has loaded yet, so the first load runs as a refresh;
                // otherwise the next page is appended.
                loadHistory(page<=0);
            }
        });
    }

    @Override
    public void onItemClick(View v, int position) {
        // Only status "1" opens the detail screen; any other status shows the deleted-video tip.
        VideoBean bean = (VideoBean) adapter.getItemAt(position);
        if (bean != null) {
            if ("1".equals(bean.getStatus())) {
                Intent intent = new Intent(getContext(), DetailVideoActivity.class);
                intent.putExtra("ScorllToFirst", false);
                intent.putExtra("video", bean);
                intent.putExtra("position", bean.getPosition());
                getContext().startActivity(intent);
            } else {
                ToastUtil.show(context, context.getResources().getString(R.string.tips_video_has_delete));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A back press first leaves edit mode through onBackPressed, and the activity is finished
        // only when edit mode was not active; this assumes the context is an Activity.
        if (v.getId() == R.id.iv_back) {
            if (!onBackPressed()) {
                ((Activity) getContext()).finish();
            }
        } else if (v.getId() == R.id.tv_edit) {
            // Entering edit mode slides the delete bar in; leaving clears the selection and slides
            // the bar out.
            adapter.setEditMode(!adapter.isEditMode());
            adapter.notifyDataSetChanged();
            if (adapter.isEditMode()) {
                editButton.setText("");
                deleteLayout.setVisibility(View.VISIBLE);
                deleteLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in));
            } else {
                adapter.getSelectedVideos().clear();
                editButton.setText("");
                deleteLayout.setVisibility(View.GONE);
                deleteLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bottom_out));
            }
        } else if (v.getId() == R.id.tv_delete) {
            deleteSelected();
        } else if (v.getId() == R.id.tv_delete_all) {
            deleteAll();
        } else if(v.getId() == R.id.layout_error_network){
            loadHistory(page <= 0);
        }
    }

    private void deleteSelected() {
        // With nothing selected, no request is sent.
        Map<Long, VideoBean> videos = adapter.getSelectedVideos();
        if (videos.size() == 0) {
            return;
        }
        Iterator<Map.Entry<Long, VideoBean>> iterator = videos.entrySet().iterator();
        StringBuilder deleteIds = new StringBuilder();
        Map.Entry<Long, VideoBean> entry;
        // Joins the video ids with commas and no trailing comma, so ids 11 and 42 become "11,42".
        while (iterator.hasNext()) {
            entry = iterator.next();
            deleteIds.append(entry.getValue().getVideoid());
            if (iterator.hasNext()) {
                deleteIds.append(",");
            }
        }
        CommentManager.getInstance().deleteHistory(deleteIds.toString(), new NetworkRequest.ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Rows are removed only on success; on failure the list and the selection stay as
                // they are.
                adapter.removeSelected();
                updateEmptyState();
                deleteButton.setText("");
            }

            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void deleteAll() {
        // "del_all" is sent in place of an id list, and the adapter is emptied on success.
        CommentManager.getInstance().deleteHistory("del_all", new NetworkRequest.ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                adapter.clearAll();
                updateEmptyState();
                deleteButton.setText("");
            }

            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void onItemClick(final VideoBean video) {
        final String id = "" + video.getVideoid();
        CommentManager.getInstance().deleteHistory(id, new NetworkRequest.ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                adapter.removeVideo(video);
                updateEmptyState();
            }

            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * An empty list forces edit mode off and hides the edit button; a non-empty list shows the
     * edit button.
     */
    private void updateEmptyState() {
        if (adapter.getDataCount() < 1) {
            editButton.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
        } else {
            editButton.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when it handled the press by leaving edit mode, the same steps as the leave
     * path of tv_edit; otherwise it returns false so the caller handles the press.
     */
    public boolean onBackPressed() {
        boolean ret = false;
        if (adapter != null && adapter.isEditMode()) {
            editButton.setText("");
            adapter.getSelectedVideos().clear();
            deleteLayout.setVisibility(View.GONE);
            deleteLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bottom_out));
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
            ret = true;
        }
        return ret;
    }

    @Override
    public void onSelectionChanged(int selectedCount) {
        // The selected count goes into the delete button text, so 3 selections give "3)".
        if (selectedCount > 0) {
            deleteButton.setText("" + selectedCount + ")");
        } else {
            deleteButton.setText("");
        }
    }
}
