/*
 * Binds live-stream entries into LiveItemView rows and sends each row's actions (delete, comment,
 * praise) back to the adapter's list or to other screens. bindHolder picks the row's media type
 * and ownership flag from the bean. The holder installs one action listener per created view, and
 * that listener looks items up by the position the view reports. For that reason bindHolder must
 * store the position, or callbacks would reach the wrong entry. The signed-in member id is read
 * once, at construction, so rows compare owners against whoever was signed in when the adapter was
 * built.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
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
import tv.garvoza.play.util.DataHelper;
import tv.garvoza.play.view.floating.FloatingHeartView;

public class LiveListAdapter2 extends NoMoreRecyclerAdapter<LiveBean, LiveListAdapter2.LiveListHolder> {

    private Context context;
    private Fragment fragment;
    /**
     * Member id taken from MemberBean when the adapter is constructed; it is compared with each
     * bean's member id to mark rows the current member owns.
     */
    private long memberId;
    private DataHelper hostHelper;
    private FloatingHeartView heartView;

    public LiveListAdapter2(Context context, Fragment fragment, DataHelper hostHelper, FloatingHeartView heartView) {
        this.context = context;
        this.fragment = fragment;
        this.memberId = MemberBean.getInstance().getMemberid();
        this.hostHelper = hostHelper;
        this.heartView = heartView;
    }

    @Override
    public LiveListHolder createHolder(ViewGroup parent) {
        LiveItemView view = new LiveItemView(parent.getContext());
        return new LiveListHolder(view);
    }

    @Override
    public void bindHolder(LiveListHolder holder, int position) {
        LiveBean bean = getItem(position);
        if (bean != null) {
            LiveItemView itemView = (LiveItemView) holder.itemView;

            // Type 1 shows as a photo. For other types, a status above 10 shows as video and
            // anything else as live, e.g. status 11 gives VIDEO and status 10 gives LIVE.
            if (bean.getType() == 1) {
                itemView.setViewType(MediaType.PHOTO, bean);
            } else {
                itemView.setViewType(bean.getStatus() > 10 ? MediaType.VIDEO : MediaType.LIVE, bean);
            }

            // The second argument is true only when the bean's member id equals the captured
            // memberId.
            itemView.setPayedLiveBean(bean, bean.getMemberid() == memberId);
            // The action listener receives this stored position, so callbacks call getItem with
            // the index from the most recent bind.
            itemView.setPosition(position);
            // The follow button is hidden when isfocus is 1 or 2 and shown for any other value.
            itemView.setHideFollowButton(bean.getIsfocus() == 1 || bean.getIsfocus() == 2);
        }
    }

    class LiveListHolder extends RecyclerView.ViewHolder {

        public LiveListHolder(View view) {
            super(view);
            final LiveItemView liveItemView = (LiveItemView) view;

            liveItemView.setOnEditorListener(new LiveItemView.ItemActionListener() {

                @Override
                public void onDescChanged(final LiveBean bean, int position) {

                }

                @Override
                public void onDeleted(int position) {
                    // After the removal, the range change rebinds the rows below so each view's
                    // stored position drops by one. Without it, later callbacks would address the
                    // item that followed.
                    removeItem(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position,getDataCount());
                }

                @Override
                public void onComment(int position) {
                    LiveBean bean = getItem(position);
                    // Type 1 entries open the detail screen through the fragment, passing the bean
                    // and position, so the result comes back to that fragment. Every other type
                    // opens the live screen.
                    if (bean.getType() == 1) {
                        Intent intent = new Intent(fragment.getContext(), LiveDetailedActivity.class);
                        intent.putExtra("bean", bean);
                        intent.putExtra("position", position);
                        fragment.startActivityForResult(intent, 512);
                    } else {
                        LiveNavigator.openLive(context, bean);
                    }
                }

                @Override
                public void onPariseNum(int position, int x, int y) {
                    LiveBean bean = getItem(position);
                    // The tap coordinates are passed on unchanged, together with the shared heart
                    // view and this row's view.
                    PraiseHelper.praiseLiveItem(context, bean, hostHelper, heartView, liveItemView, x, y);
                }
            });

        }
    }

}
