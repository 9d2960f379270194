/*
 * Shows LiveBean items as LiveItemView rows, choosing a photo, video or live layout per item and
 * forwarding item actions to the owning fragment and to helpers. Each holder installs one action
 * listener when it is created. The view reports actions with the position it was given during
 * binding, and the listener looks that position up in the base adapter's items list. Deleting
 * updates the list and the fragment's empty state, commenting navigates by media type, and
 * praising updates the bean locally before handing it to the praise helper.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.live.activity.LiveDetailedActivity;
import com.yixia.live.fragment.MemberInfo13Fragment;
import com.yixia.live.model.MediaType;
import com.yixia.live.utils.LiveNavigator;
import com.yixia.live.view.LiveItemView;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.play.util.DataHelper;
import tv.garvoza.play.view.floating.FloatingHeartView;

public class LiveListAdapter extends BaseRecyclerAdapter<LiveBean, RecyclerView.ViewHolder> {
    private Context context;
    private MemberInfo13Fragment fragment;
    private DataHelper praiseHelper;
    private FloatingHeartView heartView;
    private boolean showUserInfo;

    public LiveListAdapter(Context context, DataHelper praiseHelper, FloatingHeartView heartView , MemberInfo13Fragment fragment, boolean showUserInfo) {
        this.context = context;
        this.praiseHelper = praiseHelper;
        this.heartView = heartView;
        this.fragment = fragment;
        this.showUserInfo = showUserInfo;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public LiveItemViewHolder createViewHolder(ViewGroup parent) {
        LiveItemView view = new LiveItemView(parent.getContext());
        return new LiveItemViewHolder(view);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((LiveItemViewHolder) holder, position);

    }

    public void bindViewHolder(LiveItemViewHolder holder, int position) {
        LiveBean bean = getItemAt(position);
        LiveItemView liveItemView = (LiveItemView) holder.itemView;
        // Type 1 is a photo. For any other type, a status above 10 means video and anything else
        // means live; for example, type 0 with status 11 gives VIDEO, and type 0 with status 10
        // gives LIVE.
        if (bean.getType() == 1) { // photo
            liveItemView.setViewType(MediaType.PHOTO, bean);
        } else {
            liveItemView.setViewType(bean.getStatus() > 10 ? MediaType.VIDEO : MediaType.LIVE, bean);
        }
        liveItemView.setLiveBean(bean, showUserInfo);
        // Stores this row's position in the view; the listener methods later receive this
        // position.
        liveItemView.setPosition(position);
        // The follow button is hidden when the focus state is 1 or 2 and shown for any other
        // value.
        liveItemView.setHideFollowButton(bean.getIsfocus() == 1 || bean.getIsfocus() == 2);
    }

    class LiveItemViewHolder extends RecyclerView.ViewHolder {
        public LiveItemViewHolder(final View itemView) {
            super(itemView);
            final LiveItemView liveItemView = (LiveItemView) itemView;
            liveItemView.setCanSeeUserInfo(false);
            /*点赞,评论*/
            liveItemView.setOnEditorListener(new LiveItemView.ItemActionListener() {

                @Override
                public void onDescChanged(LiveBean bean, int position) {}

                @Override
                public void onDeleted(int position) {
                    // The whole list is redrawn after the removal so every view's stored position
                    // is rebound. The fragment then rechecks whether the list is now empty.
                    removeItem(position);
                    notifyDataSetChanged();
                    fragment.updateEmptyState();
                }

                @Override
                public void onComment(int position) {
                    LiveBean bean = items.get(position);
                    if (bean.getType() == 1) {
                        Intent intent = new Intent(itemView.getContext(), LiveDetailedActivity.class);
                        intent.putExtra("bean", bean);
                        intent.putExtra("position", position);
                        // Started through the fragment with request code 512, so the result comes
                        // back to that fragment.
                        fragment.startActivityForResult(intent, 512);
                    } else {
                        LiveNavigator.openLiveClearTop(itemView.getContext(), bean);
                    }
                }

                @Override
                public void onPariseNum(int position, int width, int height) {
                    LiveBean bean = items.get(position);
                    // The bean is marked and counted before the request is sent, so the row shows
                    // the new count at once; for example, a count of 7 becomes 8 and the view is
                    // set to 8 as praised.
                    bean.setHas_praise(true);
                    bean.setPraise_count(bean.getPraise_count() + 1);
                    liveItemView.setPraise(bean.getPraise_count(), true);
                    praiseHelper.sendPraise(context, bean.getScid(), bean.getType());
                    heartView.addHeart(width, height);
                }


            });
        }

    }
}
