/*
 * Shows a list of videos for the current member from GetInteractiveListRequest in pages of 20.
 * Loading starts only from the adapter's load-more callback and from a click on the error view.
 * pageIndex and totalPage track paging, and a failed request steps pageIndex back so a retry asks
 * for the same page. The fragment is registered on the default EventBus from initView to
 * onDestroy, and a cancel-praise event removes the matching video. Tapping a video opens
 * DetailVideoActivity when its status is "1"; otherwise a deleted-video tip is shown.
 */
package com.yixia.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.adapter.PraiseAdapter;
import com.yixia.live.api.video.GetInteractiveListRequest;
import com.yixia.live.video.activity.DetailVideoActivity;

import java.util.Iterator;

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
import tv.garvoza.play.bean.event.PraiseEvent;

public class PraiseFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener {


    private RecyclerView recyclerView;
    private PraiseAdapter adapter;

    private LinearLayout emptyLayout;
    private RelativeLayout errorLayout;

    private ImageView backButton;

    /**
     * pageIndex is the last page requested and is pre-incremented in the request call; totalPage
     * comes only from refresh responses.
     */
    private int pageIndex = 0, totalPage;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_praise;
    }

    @Override
    protected void initData() {
    }
    private void loadVideos(final boolean refresh) {
        // Both status views are hidden while the request runs.
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        if (refresh) pageIndex = 0;
        // createTime is the timestamp of the last row shown, read before any clear, so it is sent
        // even on a refresh when rows exist; 0 is sent when the list is empty.
        long createTime = 0;
        if (adapter.getList() != null && adapter.getList().size() > 0)
            createTime = adapter.getList().get(adapter.getList().size() - 1).getCreate_timestamp();
        new GetInteractiveListRequest() {
            @Override
            public void handleResult(boolean success, String message, ResponseDataBean<VideoBean> data) {
                if (success) {
                    // A successful response with null data changes nothing, so both status views
                    // stay hidden.
                    if (data != null) {
                        // On a refresh the old rows are cleared and totalPage is taken from this
                        // response.
                        if (refresh) {
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                            totalPage = data.getTotalPage();
                        }
                        adapter.addAll(data.getList());
                        // Example: totalPage 3; after page 2 pageIndex is 2, so load-more stays
                        // on, and after page 3 it turns off.
                        adapter.setHasMore(success && pageIndex < totalPage);
                        adapter.notifyDataSetChanged();
                        // The empty view follows the adapter's row count after the append.
                        if (adapter.getDataCount() < 1) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            errorLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Undoes the pre-increment so a retry requests the same page; if page 1
                    // failed, pageIndex returns to 0 and the retry counts as a refresh.
                    pageIndex--;
                    emptyLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        }.getInteractiveList(MemberBean.getInstance().getMemberid(), "32", ++pageIndex, 20, createTime);
    }

    @Override
    protected void findView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        errorLayout = (RelativeLayout) rootView.findViewById(R.id.layout_error_network);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        adapter = new PraiseAdapter(context);
        adapter.setOnItemClickListener(recyclerView, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false) {
        });

        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        backButton.setOnClickListener(this);
        errorLayout.setOnClickListener(this);

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageIndex 0 means nothing has loaded yet, so the first load-more is treated as a
                // refresh.
                loadVideos(pageIndex <= 0);
            }
        });

    }

    @Override
    public void onItemClick(View itemView, int position) {
        VideoBean video = adapter.getItem(position);
        if (video != null) {
            // Only status "1" opens the detail screen, passing the video and its stored position
            // with ScorllToFirst false; any other status shows the deleted-video tip.
            if ("1".equals(video.getStatus())) {
                Intent intent = new Intent(getContext(), DetailVideoActivity.class);
                intent.putExtra("ScorllToFirst", false);
                intent.putExtra("video", video);
                intent.putExtra("position", video.getPosition());
                getContext().startActivity(intent);
            } else {
                ToastUtil.show(context, context.getResources().getString(R.string.tips_video_has_delete));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow finishes the host, which relies on the context being an Activity.
        if (v.getId() == R.id.iv_back) {
            ((Activity) getContext()).finish();
        } else if (v.getId() == R.id.layout_error_network) {
            // Tapping the error view retries, as a refresh when no page has loaded yet.
            loadVideos(pageIndex <= 0);
        }
    }


    /*-----------------------------------------和赞相关-----------------------------------------*/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForPrise(PraiseEvent event) {
        if (event == null) return;

        // Only events with is_praise 0 and type CANCEL_PRAISE are handled; all others are ignored.
        if (event.getIs_praise() == 0) {
            if (event.getType() == PraiseEvent.PraiseType.CANCEL_PRAISE) {
                boolean hasRemoved = false;
                // Removes at most the first row with the event's videoid, directly from the
                // adapter's list, and notifies only if a row was removed.
                for (Iterator<VideoBean> it = adapter.getList().iterator(); it.hasNext(); ) {
                    final VideoBean bean1 = it.next();
                    if (event.getVideoid() == bean1.getVideoid()) {
                        it.remove();
                        hasRemoved = true;
                        break;
                    }
                }
                if (hasRemoved) {
                    adapter.notifyDataSetChanged();
                }

                // The empty view is updated even when nothing was removed.
                if (adapter.getDataCount() < 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                return;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the register in initView, so events stop arriving after destruction.
        EventBus.getDefault().unregister(this);
    }
}
