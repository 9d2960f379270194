/*
 * Binds a feed of LiveBeans to LiveItemView rows built in code rather than inflated. bindItem
 * chooses photo, video or live display from the bean's type and status, and marks the current
 * member's own items. Each holder forwards the view's actions (delete, comment, praise) back to
 * the adapter. Delete edits the data, comment opens a detail or live screen, and praise goes to
 * PraiseHelper.
 */
package com.yixia.live.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.live.activity.LiveDetailedActivity;
import com.yixia.live.model.MediaType;
import com.yixia.live.utils.LiveNavigator;
import com.yixia.live.utils.PraiseHelper;
import com.yixia.live.view.LiveItemView;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.play.util.DataHelper;
import tv.garvoza.play.view.floating.FloatingHeartView;

public class LiveListAdapter3 extends BaseRecyclerAdapter {
    private Context context;
    private FloatingHeartView heartView;
    private DataHelper playHelper;
    /**
     * Read once when the adapter is created; a later change of the current member is not seen by
     * this adapter.
     */
    private long memberId = MemberBean.getInstance().getMemberid();

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LiveItemViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    public LiveListAdapter3(Context context, DataHelper playHelper, FloatingHeartView heartView){
        this.context = context;
        this.playHelper = playHelper;
        this.heartView = heartView;
    }

    public LiveItemViewHolder createHolder(ViewGroup parent){
        LiveItemView itemView = new LiveItemView(parent.getContext());
        LiveItemViewHolder viewHolder = new LiveItemViewHolder(itemView);
        return viewHolder;
    }

    public void bindItem(LiveItemViewHolder holder, int position){
        final LiveBean bean = (LiveBean) getItem(position);
        LiveItemView itemView = (LiveItemView) holder.itemView;
        // Example: type 1 is always PHOTO whatever the status; for other types status 11 gives
        // VIDEO and status 10 gives LIVE.
        if(bean.getType() == 1){
            itemView.setViewType(MediaType.PHOTO,bean);
        }else{
            if(bean.getStatus() > 10){
                itemView.setViewType(MediaType.VIDEO,bean);
            }else{
                itemView.setViewType(MediaType.LIVE,bean);
            }
        }
        // The second argument is true when the bean belongs to the current member.
        itemView.setLiveBean(bean,bean.getMemberid() == memberId);
        itemView.setPosition(position);
        // The follow button is hidden when isfocus is 1 or 2; any other value shows it.
        itemView.setHideFollowButton(bean.getIsfocus() == 1 || bean.getIsfocus() == 2 );

    }

    class LiveItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * The action listener is attached once per holder; each callback receives the position
         * stored on the view by setPosition at bind time.
         */
        public LiveItemViewHolder(final View itemView) {
            super(itemView);
            final LiveItemView liveItemView = (LiveItemView) itemView;
            liveItemView.setOnEditorListener(new LiveItemView.ItemActionListener() {
                @Override
                public void onDescChanged(LiveBean bean, int pos) {

                }

                @Override
                public void onDeleted(int pos) {
                    // After removal, the range change from pos onward rebinds the later rows so
                    // each view's stored position shifts down by one.
                    removeItem(pos);
                    notifyItemRemoved(pos);
                    notifyItemRangeChanged(pos, getDataCount());
                }

                @Override
                public void onComment(int pos) {
                    // Photos (type 1) open the detail screen for a result with request code 512,
                    // passing the bean and position. This cast needs the adapter to have been
                    // built with an Activity context. Other types open through LiveNavigator.
                    LiveBean mBean = (LiveBean) getItem(pos);
                    if(mBean.getType() == 1){
                        Intent intent = new Intent(context, LiveDetailedActivity.class);
                        intent.putExtra("bean",mBean);
                        intent.putExtra("position",pos);
                        ((Activity)context).startActivityForResult(intent, 512);
                    }else{
                        LiveNavigator.openLive(context,mBean);
                    }
                }

                @Override
                public void onPariseNum(int position,int pariseNum,int praise_num) {
                    LiveBean bean = (LiveBean) getItem(position);
                    // Praise handling is delegated with the shared data helper and heart view so
                    // the animation plays over the list.
                    PraiseHelper.praiseLiveItem(context,bean, playHelper, heartView, liveItemView,pariseNum,praise_num);
                }
            });
        }
    }
}
