/*
 * Lists recommended experts with a rank number, name, celebrity badge, level, fan count, praise
 * count, avatar and a follow button. Rows are inflated from item_recommend_expert with the rank
 * view hidden and tag1 made invisible, then filled by bindExpert from the RecommendExpertBean at
 * each position. For isfocus values 0 to 3, the follow button switches the bean between followed
 * and not followed and redraws its icon through setFollowIcon. The change stays in the bean. A tap
 * anywhere else on a row goes to performItemClick with the holder.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.HierarchyBuilder;
import com.yixia.live.R;

import java.util.Locale;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.base.util.NumberFormatUtil;
import tv.garvoza.play.bean.RecommendExpertBean;
import tv.garvoza.play.util.CelebrityViewUtil;
import tv.garvoza.play.util.LevelBadgeHelper;

public class RecommendExpertAdapter extends BaseRecyclerAdapter {

    private Context context;

    public RecommendExpertAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindExpert((RecommendExpertViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public RecommendExpertViewHolder createViewHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_recommend_expert, null);
        // The rank view stays hidden for the holder's whole life, because bindExpert never changes
        // its visibility.
        view.findViewById(R.id.serial_number_tv).setVisibility(View.GONE);
        // INVISIBLE rather than GONE, so tag1 still takes up its space in the row.
        view.findViewById(R.id.tag1).setVisibility(View.INVISIBLE);
        RecommendExpertViewHolder holder = new RecommendExpertViewHolder(view);
        return holder;
    }

    public void bindExpert(final RecommendExpertViewHolder holder, final int position) {
        final RecommendExpertBean bean = (RecommendExpertBean) getItem(position);
        // Ranks count from 1, so position 0 shows "1".
        holder.serialNumberView.setText(String.valueOf(position + 1));
        // Positions 0 to 2 (ranks 1 to 3) get the red color and later rows get dark gray. Position
        // 3 is the first gray one.
        holder.serialNumberView.setTextColor(context.getResources().getColor(position < 3 ? R.color.redColor : R.color.text_dark_gray));

        holder.nameView.setText(bean.getNickname());

        CelebrityViewUtil.hideBadge(holder.celebrityVipView, bean.getYtypevt());
        LevelBadgeHelper.setLevel(bean.getLevel(), holder.levelView, context);
        // Locale.CHINA fixes the number format, so 1200 fans reads "1200粉丝".
        holder.signatureView.setText(String.format(Locale.CHINA, "%d粉丝", bean.getFanstotal()));
        holder.praisesView.setText(String.format("%s赞", NumberFormatUtil.format(bean.getPraises())));

        // The image is reloaded unless the non-null avatar equals the view's tag. A null avatar
        // always clears the image, so a recycled row drops its old picture.
        if (bean.getAvatar() == null || !bean.getAvatar().equals(holder.headerImage.getTag())) {
            holder.headerImage.setImageURI(bean.getAvatar() == null ? null : Uri.parse(bean.getAvatar()));
        }
        setFollowIcon(holder.followButton, bean.getIsfocus());

        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values 0 and 3 become 1, values 1 and 2 become 0, and any other value leaves the
                // bean and icon unchanged. For example, 3 turns into 1 and the arrow icon stays.
                switch (bean.getIsfocus()) {
                    case 0:
                    case 3:
                        bean.setIsfocus(1);
                        setFollowIcon(holder.followButton, bean.getIsfocus());
                        break;
                    case 1:
                    case 2:
                        bean.setIsfocus(0);
                        setFollowIcon(holder.followButton, bean.getIsfocus());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Only a focus value of 0 shows the follow icon. Every other value, including 3, shows the
     * arrow.
     */
    private void setFollowIcon(ImageButton followButton, int focus) {
        if (focus == 0) {
            followButton.setImageResource(R.drawable.follow_btn);
        } else {
            followButton.setImageResource(R.drawable.icon_arrow_enter);
        }
    }

    class RecommendExpertViewHolder extends RecyclerView.ViewHolder {
        TextView serialNumberView;
        SimpleDraweeView headerImage;
        TextView nameView;
        TextView signatureView;
        TextView levelView;
        TextView praisesView;
        ImageButton followButton;
        ImageView celebrityVipView;
        ImageView tag1View;

        public RecommendExpertViewHolder(View itemView) {
            super(itemView);
            serialNumberView = (TextView) itemView.findViewById(R.id.serial_number_tv);
            headerImage = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            signatureView = (TextView) itemView.findViewById(R.id.signature_tv);
            levelView = (TextView) itemView.findViewById(R.id.level_tv);
            praisesView = (TextView) itemView.findViewById(R.id.praises_tv);
            followButton = (ImageButton) itemView.findViewById(R.id.follow_btn);
            celebrityVipView = (ImageView) itemView.findViewById(R.id.celebrity_vip);
            tag1View = (ImageView) itemView.findViewById(R.id.tag1);
            praisesView.setVisibility(View.VISIBLE);
            // Each holder gets its own hierarchy, built once here and not on every bind.
            headerImage.setHierarchy(new HierarchyBuilder().build(itemView.getResources()));
            // The click listener is set once per holder and passes the holder with the clicked
            // view, so it needs no bean of its own.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(RecommendExpertViewHolder.this, v);
                }
            });
        }
    }

}
