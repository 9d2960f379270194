/*
 * Shows live-photo rows in a RecyclerView, each a LiveItemView filled from the base adapter's
 * items. onCreateViewHolder and onBindItemViewHolder hand off to createHolder and bindHolder.
 * Those set the bean, the row position and, by sourceType, whether the follow button shows. Each
 * holder registers a listener on its view: a delete removes the row, refreshes the rows after it
 * and posts the remaining data on the EventBus, and a comment tap opens LiveDetailedActivity for a
 * result.
 */
package com.yixia.live.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yixia.live.activity.LiveDetailedActivity;
import com.yixia.live.bean.EventBusDeleteBean;
import com.yixia.live.view.LiveItemView;

import tv.garvoza.base.bean.LiveBean;

public class LivePhotoAdapter extends LiveBeanAdapter {
    /**
     * Must be an Activity because onComment calls startActivityForResult on it.
     */
    private Activity activity;
    private int sourceType;

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((LivePhotoHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return createHolder(viewGroup);
    }

    public LivePhotoAdapter(Activity activity, int sourceType) {
        this.activity = activity;
        this.sourceType = sourceType;
    }

    public LivePhotoHolder createHolder(ViewGroup parent) {
        LiveItemView view = new LiveItemView(parent.getContext());
        return new LivePhotoHolder(view);
    }

    public void bindHolder(LivePhotoHolder liveItemHolder, final int position) {
        final LiveItemView view = (LiveItemView) liveItemHolder.itemView;
        view.setLiveBean(getItem(position), false);
        view.setPosition(position);
        // With sourceType 1 the button hides when isfocus is 1 or 2 and shows for any other state;
        // sourceType 2 always hides it; any other sourceType leaves the button as the recycled
        // view last had it.
        if (sourceType == 1) {
            view.setHideFollowButton(getItem(position).getIsfocus() == 1 || getItem(position).getIsfocus() == 2);
        } else if (sourceType == 2) {
            view.setHideFollowButton(true);
        }
    }

    class LivePhotoHolder extends RecyclerView.ViewHolder {
        public LivePhotoHolder(LiveItemView itemView) {
            super(itemView);
            itemView.setOnEditorListener(new LiveItemView.ItemActionListener() {
                @Override
                public void onDeleted(int position) {
                    removeItem(position);
                    // The rows after the removal are bound again, so each takes its new position.
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, getItemCount() - position);
                    // The event carries the adapter's data after the removal, the tag
                    // "delete_live_photo" and a new empty LiveBean.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventBusDeleteBean(getData(), "delete_live_photo", new LiveBean()));
                }

                @Override
                public void onDescChanged(LiveBean liveBean, int position) {
                }

                @Override
                public void onComment(int position) {
                    Intent toLiveDetailIntent = new Intent(activity, LiveDetailedActivity.class);
                    toLiveDetailIntent.putExtra("bean", getItem(position));
                    toLiveDetailIntent.putExtra("position", position);
                    // The row's bean and position travel as extras, and the result returns to this
                    // activity's onActivityResult under request code 528.
                    activity.startActivityForResult(toLiveDetailIntent, 528);
                }

                @Override
                public void onPariseNum(int position, int type, int number) {
                }
            });
        }
    }
}
