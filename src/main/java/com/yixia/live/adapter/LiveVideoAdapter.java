/*
 * Shows live and video rows for a fragment, each a LiveItemView bound to the bean at its position.
 * bindHolder picks the view type from the bean's status before it sets the bean and position. A
 * delete from a row removes the bean, redraws every row and posts two EventBus events. A comment
 * tap opens the bean through LiveNavigator, using the fragment's context.
 */
package com.yixia.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yixia.live.bean.EventBusDeleteBean;
import com.yixia.live.model.MediaType;
import com.yixia.live.utils.LiveNavigator;
import com.yixia.live.view.LiveItemView;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.event.EventBusBean;

public class LiveVideoAdapter extends LiveBeanAdapter2<RecyclerView.ViewHolder> {
    /**
     * Used only for its context when a row's bean is opened.
     */
    private Fragment fragment;
    private int sourceType;

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((LiveVideoHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return createLiveItemHolder(viewGroup);
    }

    public LiveVideoAdapter(Fragment fragment, int sourceType) {
        this.fragment = fragment;
        this.sourceType = sourceType;
    }

    public LiveVideoHolder createLiveItemHolder(ViewGroup parent) {
        LiveItemView view = new LiveItemView(parent.getContext());
        return new LiveVideoHolder(view);
    }

    public void bindHolder(final LiveVideoHolder liveItemHolder, final int position) {
        final LiveBean bean = getLiveBean(position);
        final LiveItemView view = (LiveItemView) liveItemHolder.itemView;
        // A status above 10 counts as video, so status 11 gives VIDEO while 10 or below gives
        // LIVE.
        view.setViewType(bean.getStatus() > 10 ? MediaType.VIDEO : MediaType.LIVE, bean);
        view.setLiveBean(bean, false);
        view.setPosition(position);
    }

    class LiveVideoHolder extends RecyclerView.ViewHolder {
        public LiveVideoHolder(LiveItemView itemView) {
            super(itemView);
            itemView.setOnEditorListener(new LiveItemView.ItemActionListener() {
                @Override
                public void onDeleted(int position) {
                    removeItem(position);
                    // A full refresh rebinds every row, so each view's stored position matches the
                    // list after the removal.
                    notifyDataSetChanged();
                    // The first event carries the remaining data, the tag "delete_live_video" and
                    // an empty LiveBean; the second carries code 274 and a null payload.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventBusDeleteBean(getData(), "delete_live_video", new LiveBean()));
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventBusBean(274, null));
                }

                @Override
                public void onDescChanged(LiveBean liveBean, int position) {
                }

                @Override
                public void onComment(int position) {
                    // The bean is looked up by the position the view reports at tap time.
                    LiveNavigator.openLive(fragment.getContext(), getLiveBean(position));
                }

                @Override
                public void onPariseNum(int position, int type, int number) {
                }
            });
        }
    }
}
