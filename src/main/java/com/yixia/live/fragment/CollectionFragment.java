/*
 * Lists the current member's collected videos, with paging, single and batch removal, and an edit
 * mode that shows a bottom delete bar. loadData fetches pages through GetInteractiveListRequest
 * using pageIndex and the timestamp of the last loaded item. The adapter's load-more callback and
 * a tap on the error layout both call it. Deletions go through CommentManager.deleteCollection,
 * and only its success callback updates the adapter, refreshes the empty state and posts
 * CollectionEvent DELETE events. The fragment also subscribes to CollectionEvent on the main
 * thread to drop items cancelled elsewhere, registering in initView and unregistering in
 * onDestroy.
 */
package com.yixia.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.network.NetworkRequest;
import com.yixia.base.util.ToastUtil;
import com.yixia.comment.CommentManager;
import com.yixia.live.R;
import com.yixia.live.adapter.CollectionAdapter;
import com.yixia.live.api.video.GetInteractiveListRequest;
import com.yixia.live.video.activity.DetailVideoActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.play.bean.VideoBean;
import tv.garvoza.play.bean.event.CollectionEvent;

public class CollectionFragment extends BaseFragment implements View.OnClickListener, CollectionAdapter.VideoClickListener,
        CollectionAdapter.SelectionListener, OnItemClickListener {
    /**
     * Set only from the first page's response, and compared with pageIndex to decide whether more
     * pages exist.
     */
    private int totalPage;
    /**
     * Number of the last page requested. 0 means nothing has been requested yet.
     */
    private int pageIndex = 0;
    private CollectionAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView backButton;
    private LinearLayout emptyLayout;
    private RelativeLayout errorLayout;
    private TextView editButton;
    private TextView deleteButton;
    private TextView deleteAllButton;
    private RelativeLayout deleteLayout;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_collection;
    }

    @Override
    protected void initData() {

    }

    private void loadData(final boolean isFirst) {
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        if (isFirst) {
            // The call below pre-increments, so a first load asks for page 1.
            pageIndex = 0;
        }
        long timespan = 0;
        // The request carries the create timestamp of the last loaded item, or 0 when the list is
        // empty.
        if (adapter.getItems() != null && adapter.getItems().size() > 0) {
            timespan = ((VideoBean) adapter.getItems().get(adapter.getItems().size() - 1)).getCreate_timestamp();
        }
        new GetInteractiveListRequest() {
            @Override
            public void onFinish(boolean success, String msg, ResponseDataBean<VideoBean> data) {
                if (success) {
                    if (data != null) {
                        // A first page replaces the list and records the total page count.
                        // Example: with totalPage 3, hasMore stays true after page 1 and becomes
                        // false after page 3.
                        if (isFirst) {
                            adapter.clearItems();
                            adapter.notifyDataSetChanged();
                            totalPage = data.getTotalPage();
                        }
                        adapter.addAll(data.getList());
                        adapter.setHasMore(success && (pageIndex < totalPage));
                        adapter.notifyDataSetChanged();
                        // Shows the empty layout and hides the edit button when nothing is loaded,
                        // and does the reverse otherwise.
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
                    // Undoes the pre-increment, so the next attempt requests the same page again.
                    pageIndex--;
                    emptyLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    editButton.setVisibility(View.GONE);
                }
            }
        }.getInteractiveList(MemberBean.getInstance().getMemberid(), "50", ++pageIndex, 20, timespan);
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
        deleteLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        adapter = new CollectionAdapter(context);
        adapter.setOnItemClickListener(recyclerView, this);
        adapter.setVideoListener(this);
        adapter.setSelectionListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false) {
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
                // A vertical scroll of more than 50px in one step closes any open swipe rows.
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
                // Load-more and the error retry both treat a pageIndex of 0 or below as a first
                // load, so a failed first page is retried as a fresh list.
                loadData(pageIndex <= 0);
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        VideoBean video = (VideoBean) adapter.getItem(position);
        if (video != null) {
            // Only status "1" opens the detail screen. Any other status shows a toast instead.
            if ("1".equals(video.getStatus())) {
                Intent intent = new Intent(getContext(), DetailVideoActivity.class);
                intent.putExtra("ScorllToFirst", false);
                intent.putExtra("video", video);
                intent.putExtra("position", video.getPosition());
                getContext().startActivity(intent);
            } else {
                ToastUtil.showToast(context, context.getResources().getString(R.string.tips_video_has_delete));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // The activity is finished only when onBackPressed found no edit mode to leave.
            // getContext is cast to Activity here.
            if (!onBackPressed()) {
                ((Activity) getContext()).finish();
            }
        } else if (v.getId() == R.id.tv_edit) {
            // Toggling edit mode swaps the labels and slides the delete bar in or out. Leaving
            // edit mode also clears the selection.
            adapter.setEditMode(!adapter.isEditMode());
            adapter.notifyDataSetChanged();
            if (adapter.isEditMode()) {
                editButton.setText("取消");
                deleteButton.setText("删除");
                deleteLayout.setVisibility(View.VISIBLE);
                Animation imageLoadingAnimation = AnimationUtils.loadAnimation(getContext(),
                        R.anim.bottom_in);
                deleteLayout.startAnimation(imageLoadingAnimation);
            } else {
                adapter.getSelectedVideos().clear();
                editButton.setText("删除");
                deleteLayout.setVisibility(View.GONE);
                Animation imageLoadingAnimation = AnimationUtils.loadAnimation(getContext(),
                        R.anim.bottom_out);
                deleteLayout.startAnimation(imageLoadingAnimation);
            }
        } else if (v.getId() == R.id.tv_delete) {
            deleteSelected();
        } else if (v.getId() == R.id.tv_delete_all) {
            deleteAll();
        } else if (v.getId() == R.id.layout_error_network) {
            loadData(pageIndex <=0);

        }

    }

    private void deleteSelected() {
        // Nothing is sent when no video is selected. Ids are joined with commas, so selected
        // videos 12 and 34 give "12,34". They are also kept in a list for the events posted after
        // success.
        Map<Long, VideoBean> map = adapter.getSelectedVideos();
        if (map.size() != 0) {
            Iterator<Map.Entry<Long, VideoBean>> iterator = map.entrySet().iterator();
            final List<Long> ids = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            while (iterator.hasNext()) {
                long id = iterator.next().getValue().getVideoid();
                sb.append(id);
                ids.add(id);
                if (iterator.hasNext()) {
                    sb.append(",");
                }
            }

            // The adapter changes only in onSuccess. On failure the selection stays and the server
            // message is shown as a toast.
            CommentManager.getInstance().deleteCollection(sb.toString(), new NetworkRequest.ResponseCallback<Object>() {
                @Override
                public void onSuccess(Object bean) {
                    adapter.removeSelected();
                    updateEmptyState();
                    deleteButton.setText("删除");
                    for (int i = 0; i < ids.size(); i++) {
                        // Posts one DELETE event per removed id, with false in the flag that
                        // deleteAll sets to true.
                        EventBus.getDefault().post(new CollectionEvent(ids.get(i), -1, 0, false, CollectionEvent.CollectionType.DELETE));
                    }
                }

                @Override
                public void onFailure(int status, String msg) {
                    ToastUtil.showToast(context, msg);
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    private void deleteAll() {
        // Sends "del_all" instead of an id list. On success it posts a single DELETE event with id
        // -1 and that flag set to true.
        CommentManager.getInstance().deleteCollection("del_all", new NetworkRequest.ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object bean) {
                adapter.removeAllItems();
                updateEmptyState();
                deleteButton.setText("删除");
                EventBus.getDefault().post(new CollectionEvent(-1L, -1, 0, true, CollectionEvent.CollectionType.DELETE));
            }

            @Override
            public void onFailure(int status, String msg) {
                ToastUtil.showToast(context, msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onVideoClick(final VideoBean video) {
        // Removes one video on the server. The row leaves the adapter only after success.
        CommentManager.getInstance().deleteCollection(video.getVideoid() + "", new NetworkRequest.ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object bean) {
                adapter.removeVideo(video);
                updateEmptyState();
                EventBus.getDefault().post(new CollectionEvent(video.getVideoid(), -1, 0, false, CollectionEvent.CollectionType.DELETE));
            }

            @Override
            public void onFailure(int status, String msg) {
                ToastUtil.showToast(context, msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * When the last item is gone, edit mode is left and the delete bar hidden, since nothing is
     * left to select.
     */
    private void updateEmptyState() {
        if (adapter.getDataCount() < 1) {
            editButton.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            adapter.setEditMode(false);
            editButton.setText("删除");
            deleteLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            editButton.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when edit mode was active and has just been closed, meaning the press was
     * consumed. Returns false when the caller should go on with its normal back handling.
     */
    public boolean onBackPressed() {
        boolean continueToFinish = false;
        if (adapter != null && adapter.isEditMode()) {
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();

            editButton.setText("删除");
            adapter.getSelectedVideos().clear();
            deleteLayout.setVisibility(View.GONE);
            Animation imageLoadingAnimation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.bottom_out);
            deleteLayout.startAnimation(imageLoadingAnimation);
            continueToFinish = true;
        }
        return continueToFinish;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForCollectionEvent(CollectionEvent event) {
        if (event != null) {
            if (event.getType() == CollectionEvent.CollectionType.CANCEL) {
                // Only a CANCEL event with is_collection 0 removes a row. The first entry with the
                // same video id is removed through the iterator, and the search stops there.
                if (event.getIs_collection() == 0) {
                    List<VideoBean> videoList = adapter.getItems();
                    boolean refresh = false;
                    Iterator<VideoBean> iterator = videoList.iterator();
                    while (iterator.hasNext()) {
                        if (event.getVideoid() == iterator.next().getVideoid()) {
                            iterator.remove();
                            refresh = true;
                            break;
                        }
                    }
                    // The list and the empty layout are refreshed only when something was removed.
                    if (refresh) {
                        adapter.notifyDataSetChanged();
                        if (adapter.getDataCount() < 1) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSelectionChanged(int selected) {
        // When the count is positive, the delete label shows it in parentheses, so 3 selected
        // gives the label followed by (3).
        if (selected > 0) {
            deleteButton.setText("删除(" + selected + ")");
        } else {
            deleteButton.setText("删除");
        }
    }
}
