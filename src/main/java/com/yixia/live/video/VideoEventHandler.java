/*
 * Keeps the video beans in a list adapter in step with changes made on other screens, such as
 * comment counts, praise state, collection state and videos marked as not interesting. The
 * constructor registers the instance with the default EventBus, and each subscriber runs on the
 * main thread, so every adapter change and notification happens on the UI thread. Each handler
 * first tries the list index carried by the event and accepts it only if the bean there has the
 * same video id. If that check fails, it scans the whole list for the first bean with that id.
 * unregister() must be called when the list goes away, because the bus keeps a reference to this
 * handler, and through it to the context and adapter, until then.
 */
package com.yixia.live.video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.view.recycleview.loadmore.BaseRecyclerAdapter;
import com.yixia.live.view.recycleview.loadmore.ListDataSource;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.play.bean.VideoBean;
import tv.garvoza.play.bean.event.CollectionEvent;
import tv.garvoza.play.bean.event.PraiseEvent;
import tv.garvoza.play.bean.event.UnInterestEvent;
import tv.garvoza.play.bean.event.UpdateCommentEvent;

/**
 * 视频列表页事件响应，同步列表内的视频数据
 */

public class VideoEventHandler {

    /**
     * Only used to build the toast shown after a video is removed.
     */
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Holds the shared data list that the handlers change in place; handleUnInterest also needs it
     * to be a ListDataSource.
     */
    private BaseRecyclerAdapter adapter;

    public VideoEventHandler(Context context, RecyclerView recyclerView, BaseRecyclerAdapter adapter) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        EventBus.getDefault().register(this);
    }

    /**
     * The four subscribers only filter out a null event and hand the rest to the matching private
     * handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForUpdateComment(UpdateCommentEvent updateCommentEvent){
        if (updateCommentEvent != null) {
            updateComment(updateCommentEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForPrise(PraiseEvent praiseEvent){
        if (praiseEvent != null) {
            handlePraise(praiseEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForCollection(CollectionEvent collectionEvent){
        if (collectionEvent != null) {
            handleCollection(collectionEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForUnInterestBean(UnInterestEvent unInterestEvent) {
        if (unInterestEvent != null) {
            handleUnInterest(unInterestEvent);
        }
    }

    /**
     * 更新评论数量
     *
     * @param updateCommentEvent
     */
    private void updateComment(UpdateCommentEvent updateCommentEvent) {

        // The adapter or its list may be missing, for example before the first load; in that case
        // the event is ignored.
        if (updateCommentEvent == null || adapter == null || adapter.getDataList() == null) {
            return;
        }

        List<VideoBean> list = (List<VideoBean>) adapter.getDataList();

        int length = list.size();
        VideoBean videoBean = null;
        boolean doUpdate = false;
        // Fast path: the event's index is trusted only when it is inside the list and the bean
        // there has the same video id. A stale index after the list changed falls through to the
        // scan below.
        if (updateCommentEvent.getPosition() >= 0 && updateCommentEvent.getPosition() < adapter.getDataList()
                .size()) {
            videoBean = list.get(updateCommentEvent.getPosition());
            if (videoBean.getVideoid() == updateCommentEvent.getVideoid()) {
                videoBean.setComment_sum(updateCommentEvent.getCount());
                // Adapter positions include header rows. With one header and event position 3, the
                // row refreshed is adapter position 4.
                adapter.notifyItemChanged(adapter.getHeaderCount() + updateCommentEvent.getPosition());
                doUpdate = true;
            }
        }

        if (doUpdate) {
            return;
        }

        // Fallback: only the first bean with the id is updated, and the whole list is refreshed
        // because the matched index is not mapped to an adapter row.
        for (int i = 0; i < length; i++) {
            videoBean = list.get(i);
            if (videoBean.getVideoid() == updateCommentEvent.getVideoid()) {
                videoBean.setComment_sum(updateCommentEvent.getCount());
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * 处理用户赞/踩
     *
     * @param praiseEvent
     */
    private void handlePraise(PraiseEvent praiseEvent) {
        // Same two-step lookup as updateComment, but it copies both the praise flag and the praise
        // total.
        if (praiseEvent == null || (adapter == null || adapter.getDataList() == null)) {
            return;
        }
        List<VideoBean> list = (List<VideoBean>) adapter.getDataList();

        int length = list.size();
        VideoBean videoBean = null;
        boolean doUpdate = false;
        // Only ADD_PRAISE and CANCEL_PRAISE are handled; any other praise type leaves the list
        // unchanged.
        if (praiseEvent.getType() == PraiseEvent.PraiseType.ADD_PRAISE || praiseEvent.getType() ==
                PraiseEvent.PraiseType.CANCEL_PRAISE) {
            if (praiseEvent.getPosition() >= 0 && praiseEvent.getPosition() < adapter.getDataList().size()) {
                videoBean = list.get(praiseEvent.getPosition());
                if (videoBean.getVideoid() == praiseEvent.getVideoid()) {
                    videoBean.setIs_praise(praiseEvent.getIs_praise());
                    videoBean.setPraise_sum(praiseEvent.getPraise_sum());
                    adapter.notifyItemChanged(adapter.getHeaderCount() + praiseEvent.getPosition());
                    doUpdate = true;
                }
            }

            if (doUpdate) {
                return;
            }

            for (int i = 0; i < length; i++) {
                videoBean = list.get(i);
                if (videoBean.getVideoid() == praiseEvent.getVideoid()) {
                    videoBean.setIs_praise(praiseEvent.getIs_praise());
                    videoBean.setPraise_sum(praiseEvent.getPraise_sum());
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }

    }

    /**
     * 处理收藏事件
     *
     * @param collectionEvent
     */
    private void handleCollection(CollectionEvent collectionEvent) {
        // Only the bean's collection flag changes here; no adapter notification is sent, so a row
        // shows the new flag the next time it is bound.
        if (collectionEvent == null || (adapter == null || adapter.getDataList() == null)) {
            return;
        }
        List<VideoBean> list = (List<VideoBean>) adapter.getDataList();

        int length = list.size();
        VideoBean videoBean = null;
        boolean doUpdate = false;
        // ADD and CANCEL use the event's own is_collection value, found by the index check first
        // and then by a scan.
        if (collectionEvent.getType() == CollectionEvent.CollectionType.ADD || collectionEvent
                .getType() == CollectionEvent.CollectionType.CANCEL) {
            if (collectionEvent.getPosition() >= 0 && collectionEvent.getPosition() < adapter.getDataList()
                    .size()) {
                videoBean = list.get(collectionEvent.getPosition());
                if (videoBean.getVideoid() == collectionEvent.getVideoid()) {
                    videoBean.setIs_collection(collectionEvent.getIs_collection());
                    doUpdate = true;
                }
            }
            if (doUpdate) {
                return;
            }
            for (int i = 0; i < length; i++) {
                videoBean = list.get(i);
                if (videoBean.getVideoid() == collectionEvent.getVideoid()) {
                    videoBean.setIs_collection(collectionEvent.getIs_collection());
                    return;
                }
            }
        } else if (collectionEvent.getType() == CollectionEvent.CollectionType.DELETE) {
            if (!collectionEvent.isDeleteAll()) {
                for (int i = 0; i < length; i++) {
                    videoBean = list.get(i);
                    if (videoBean.getVideoid() == collectionEvent.getVideoid()) {
                        videoBean.setIs_collection(0);
                        return;
                    }
                }
            } else {
                for (VideoBean videoBean1 : list) {
                    videoBean1.setIs_collection(0);
                }
            }
        }
    }

    /**
     * 处理不感兴趣事件
     *
     * @param unInterestEvent
     */
    private void handleUnInterest(UnInterestEvent unInterestEvent) {
        // Removes the video from the list, then refreshes the whole list and shows the
        // not-interested toast. It returns right after one removal, so neither loop keeps walking
        // a list that has just shrunk.
        if (unInterestEvent == null || (adapter == null || adapter.getDataList() == null)) {
            return;
        }
        List<VideoBean> list = (List<VideoBean>) adapter.getDataList();
        int length = list.size();
        VideoBean videoBean = null;
        boolean doUpdate = false;
        if (unInterestEvent.getPosition() >= 0 && unInterestEvent.getPosition() < adapter.getDataList()
                .size()) {
            videoBean = list.get(unInterestEvent.getPosition());
            // The adapter is cast to ListDataSource to remove the row, so an adapter that does not
            // implement it throws ClassCastException here.
            if (videoBean.getVideoid() == unInterestEvent.getVideoid()) {
                ((ListDataSource) adapter).removeAt(unInterestEvent.getPosition());
                adapter.notifyDataSetChanged();
                ToastUtil.show(context, context.getResources().getString(R.string.uninterest_tips));
                doUpdate = true;
            }
        }

        if (doUpdate) {
            return;
        }

        // The scan removes by bean rather than by index, using the bean found by id.
        for (int i = 0; i < length; i++) {
            videoBean = list.get(i);
            if (videoBean.getVideoid() == unInterestEvent.getVideoid()) {
                ((ListDataSource) adapter).remove(videoBean);
                adapter.notifyDataSetChanged();
                ToastUtil.show(context, context.getResources().getString(R.string.uninterest_tips));
                return;
            }
        }
    }

    /**
     * Must be paired with the registration done in the constructor. Until it is called, the bus
     * keeps delivering events to this handler.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }
}
