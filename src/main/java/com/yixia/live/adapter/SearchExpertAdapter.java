/*
 * Shows expert search results in the same item_recommend_expert layout, with the rank, tag1 and
 * follow views hidden at creation. bindExpert fills each row from a SearchBean and sizes the
 * avatar and VIP badge by position and ytypevt. Among the first three rows, a ytypevt of 1 or 2
 * gets a 54dp avatar and any other value gets 36dp. Rows from the fourth on get a 36dp avatar and
 * a 15dp badge instead of 20dp. Row taps go to performItemClick with the holder.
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
import com.yixia.base.util.DensityUtil;
import com.yixia.base.image.HierarchyBuilder;
import com.yixia.live.R;
import com.yixia.live.bean.SearchBean;

import java.util.Locale;

import tv.garvoza.base.util.NumberFormatUtil;
import tv.garvoza.play.util.CelebrityViewUtil;
import tv.garvoza.play.util.LevelBadgeUtil;

public class SearchExpertAdapter extends NoMoreRecyclerAdapter {

    private Context context;

    public SearchExpertAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindExpert((SearchExpertViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public SearchExpertViewHolder createViewHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_recommend_expert, null);
        view.findViewById(R.id.serial_number_tv).setVisibility(View.GONE);
        view.findViewById(R.id.tag1).setVisibility(View.GONE);
        view.findViewById(R.id.follow_btn).setVisibility(View.GONE);
        SearchExpertViewHolder holder = new SearchExpertViewHolder(view);
        return holder;
    }

    public void bindExpert(final SearchExpertViewHolder holder, final int position) {
        final SearchBean bean = (SearchBean) getItem(position);
        // lp and lv are the views' own LayoutParams objects, edited in place, so the sizes written
        // to them stay with the recycled holder until the next bind overwrites them.
        ViewGroup.LayoutParams lp = holder.headerImage.getLayoutParams();
        ViewGroup.LayoutParams lv = holder.vipView.getLayoutParams();
        // The 20dp badge size is the default, and only rows past the third replace it with 15dp
        // below.
        lv.height = DensityUtil.dip2px(context, 20.0f);
        lv.width = DensityUtil.dip2px(context, 20.0f);
        // Example: position 1 with ytypevt 2 gets a 54dp avatar and 20dp badge. Position 1 with
        // ytypevt 0 gets 36dp and keeps the 20dp badge values. Position 5 gets 36dp and 15dp.
        if (position == 0
                || position == 1
                || position == 2) {
            if (bean.getYtypevt() == 1 || bean.getYtypevt() == 2) {
                lp.height = DensityUtil.dip2px(context, 54.0f);
                lp.width = DensityUtil.dip2px(context, 54.0f);
                holder.headerImage.setLayoutParams(lp);
                holder.vipView.setLayoutParams(lv);
            } else {
                lp.height = DensityUtil.dip2px(context, 36.0f);
                lp.width = DensityUtil.dip2px(context, 36.0f);
                holder.headerImage.setLayoutParams(lp);
            }

        } else {
            lp.height = DensityUtil.dip2px(context, 36.0f);
            lp.width = DensityUtil.dip2px(context, 36.0f);
            holder.headerImage.setLayoutParams(lp);
            lv.height = DensityUtil.dip2px(context, 15.0f);
            lv.width = DensityUtil.dip2px(context, 15.0f);
            holder.vipView.setLayoutParams(lv);
        }
        // The badge goes to hideBadge only after its size is set, with the same ytypevt that chose
        // the size.
        CelebrityViewUtil.hideBadge(holder.vipView, bean.getYtypevt());
        holder.nameView.setText(bean.getNickname());

        LevelBadgeUtil.setLevel(bean.getLevel(), holder.levelView, context);
        // Locale.CHINA fixes the number format, so 300 fans reads "300粉丝".
        holder.signatureView.setText(String.format(Locale.CHINA, "%d粉丝", bean.getFanstotal()));
        holder.praisesView.setText(String.format("%s赞", NumberFormatUtil.format(bean.getPraises())));

        // A null avatar always clears the image. Otherwise the image is reloaded unless the avatar
        // equals the view's tag.
        if (bean.getAvatar() == null || !bean.getAvatar().equals(holder.headerImage.getTag())) {
            holder.headerImage.setImageURI(bean.getAvatar() == null ? null : Uri.parse(bean.getAvatar()));
        }
    }

    class SearchExpertViewHolder extends RecyclerView.ViewHolder {
        TextView serialNumberView;
        SimpleDraweeView headerImage;
        TextView nameView;
        TextView signatureView;
        TextView levelView;
        TextView praisesView;
        ImageView vipView;
        ImageView tag1View;

        public SearchExpertViewHolder(View itemView) {
            super(itemView);
            serialNumberView = (TextView) itemView.findViewById(R.id.serial_number_tv);
            headerImage = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            signatureView = (TextView) itemView.findViewById(R.id.signature_tv);
            levelView = (TextView) itemView.findViewById(R.id.level_tv);
            praisesView = (TextView) itemView.findViewById(R.id.praises_tv);
            vipView = (ImageView) itemView.findViewById(R.id.celebrity_vip);
            tag1View = (ImageView) itemView.findViewById(R.id.tag1);
            // Praise count is made visible once per holder, and bind never hides it again.
            praisesView.setVisibility(View.VISIBLE);
            headerImage.setHierarchy(new HierarchyBuilder().build(itemView.getResources()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(SearchExpertViewHolder.this, v);
                }
            });
        }
    }

}
