/*
 * Lists paid courses. Each row shows the course title, the lecturer's nickname, the creation time
 * and a cover image, all taken from a LiveBean's course info. createHolder inflates the row and
 * the holder looks up its views once. bindHolder fills in the text and image, and row clicks are
 * passed to the base adapter's onItemClick.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.HierarchyBuilder;
import com.yixia.live.R;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.play.util.TimeFormatUtil;

public class PayClassAdapter extends BaseRecyclerAdapter<LiveBean, PayClassAdapter.PayClassHolder> {

    private Context context;

    public PayClassAdapter(Context context) {
        this.context = context;
    }

    @Override
    public PayClassHolder createHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_pay_class, null);
        return new PayClassHolder(view);
    }

    @Override
    public void bindHolder(PayClassHolder holder, int position) {
        LiveBean bean = getItem(position);
        // A null item leaves the row showing whatever was bound last. For non-null items, the
        // course info and its cover are dereferenced without checks, so both must be present.
        if(bean != null){
            holder.titleText.setText(bean.getCourseInfo().getTitle());
            // The lecturer label prefixes the nickname, and the time label prefixes the formatted
            // creation time of the course.
            String user = "讲师：";
            holder.userText.setText(user + bean.getNickname());
            holder.timeText.setText("时间：" + TimeFormatUtil.formatTime(bean.getCourseInfo().getCreatedTime()));
            // The cover's large picture is loaded into the header view.
            holder.headerView.setImageURI(Uri.parse(bean.getCourseInfo().getCover().getLargePicture()));
        }
    }

    class PayClassHolder extends RecyclerView.ViewHolder {

        TextView timeText;
        TextView titleText;
        TextView userText;
        TextView payStatusText;
        SimpleDraweeView headerView;
        ImageView typeIcon;

        public PayClassHolder(View view) {
            super(view);
            this.headerView = (SimpleDraweeView) view.findViewById(R.id.header_iv);
            this.titleText = (TextView) view.findViewById(R.id.class_title);
            this.timeText = (TextView) view.findViewById(R.id.class_time);
            this.userText = (TextView) view.findViewById(R.id.class_user);
            this.payStatusText =(TextView) view.findViewById(R.id.pay_status);
            this.typeIcon = (ImageView) view.findViewById(R.id.class_type);
            // The cover hierarchy is applied once per created holder, so binds only swap the URI.
            headerView.setHierarchy(new HierarchyBuilder().buildCoverHierarchy(view.getResources()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayClassAdapter.this.onItemClick(PayClassHolder.this, v);
                }
            });
        }
    }
}
