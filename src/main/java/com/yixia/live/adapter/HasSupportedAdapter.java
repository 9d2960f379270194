/*
 * Binds HasSupportedBean rows for a list of items the user praised or commented on. The mode,
 * fixed at construction, picks the title text and which timestamp is shown. The base adapter calls
 * onCreateViewHolder(parent) and onBindHolder, which delegate to createHolder and bindItem. Row
 * clicks are passed to the base's performItemClick.
 */
package com.yixia.live.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.R;
import com.yixia.live.activity.HasSupportedActivity;
import com.yixia.live.bean.HasSupportedBean;
import com.yixia.live.utils.StringUtils;
import tv.garvoza.play.util.TimeFormatUtil;

/**
 * 已支持列表[评论、点赞]
 */
public class HasSupportedAdapter extends BaseSupportedAdapter<RecyclerView.ViewHolder>{
    /**
     * PRAISE selects praise text and praise time; any other value uses the comment content and
     * comment time.
     */
    private HasSupportedActivity.SupportType mode;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SupportedViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    public HasSupportedAdapter(HasSupportedActivity.SupportType mode){
        this.mode = mode;
    }

    public SupportedViewHolder createHolder(ViewGroup parent){
        // Inflated with a null parent, so the row's root layout params are not resolved against
        // the RecyclerView.
        View view = View.inflate(parent.getContext(), R.layout.item_has_supported, null);
        SupportedViewHolder viewHolder = new SupportedViewHolder(view);
        return viewHolder;
    }

    public void bindItem(SupportedViewHolder holder, int position){
        HasSupportedBean bean = getBean(position);
        String title;
        // Example: in PRAISE mode type 1 gives the photo sentence and any other type gives the
        // video sentence; in other modes the comment text is the title.
        title = mode == HasSupportedActivity.SupportType.PRAISE ?
                (bean.getType()==1?"您赞了这张照片":"您赞了这个视频") :
                bean.getComment_content();
        holder.title.setText(title);
        // The timestamp follows the same mode choice as the title, formatted by TimeFormatUtil.
        holder.content.setText(TimeFormatUtil.formatTime(mode == HasSupportedActivity.SupportType.PRAISE ?
                bean.getPraise_time() :
                bean.getComment_time()));
        // getCovers() must not be null; the image is set when the medium cover URL is
        // non-empty and cleared otherwise.
        if(StringUtils.isNotEmpty(bean.getCovers().getM())){
            holder.photo.setImageURI(Uri.parse(bean.getCovers().getM()));
        } else {
            holder.photo.setImageURI((Uri) null);
        }
    }

    class SupportedViewHolder extends RecyclerView.ViewHolder{
        TextView title,content;
        SimpleDraweeView photo;
        public SupportedViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title_tv);
            content = (TextView) itemView.findViewById(R.id.content_tv);
            photo = (SimpleDraweeView) itemView.findViewById(R.id.photo_iv);
            // Set once per holder; the base adapter resolves which item was clicked from the
            // holder.
            itemView.setOnClickListener(new  View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    HasSupportedAdapter.this.performItemClick(HasSupportedAdapter.SupportedViewHolder.this,v);
                }
            });
        }
    }
}
