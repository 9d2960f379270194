/*
 * Shows award-history entries, one row per AwardHistoryChildBean, each with a message, a date and
 * up to three prize badges. The base adapter calls createHolder and bindHolder, which forward to
 * the typed createViewHolder and bindViewHolder. Each holder caches its five text views and sends
 * row clicks to the base adapter's notifyItemClicked. Binding hides every prize badge first, then
 * reveals only the badges that the row's prize list names.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.bean.AwardHistoryChildBean;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;

public class AwardHistoryAdapter extends BaseRecyclerAdapter<AwardHistoryChildBean, RecyclerView.ViewHolder> {
    /**
     * Used only to load the badge drawables while binding.
     */
    private Context context;

    public AwardHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public AwardHistoryViewHolder createViewHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_award_history, null);
        return new AwardHistoryViewHolder(view);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AwardHistoryViewHolder) holder, position);

    }

    public void bindViewHolder(AwardHistoryViewHolder holder, int position) {
        final AwardHistoryChildBean bean = getItemAt(position);

        holder.contentView.setText(bean.getMsg());
        holder.dateView.setText(bean.getAddTime());
        // All three badges are hidden first because holders are recycled; without this, a row
        // could keep badges from the item it showed before.
        holder.giftView.setVisibility(View.GONE);
        holder.experienceView.setVisibility(View.GONE);
        holder.goldView.setVisibility(View.GONE);

        Drawable drawable;

        if (bean.getTaskPrize().size() > 0) {
            // Only a prize entry with a non-empty name and a non-empty value gets a badge, chosen
            // by an exact match of its name against three fixed labels; any other name is skipped.
            // If two entries share a label, the later entry's value overwrites the earlier text.
            for (AwardHistoryChildBean.TaskPrizeBean frist : bean.getTaskPrize()) {
                if (!TextUtils.isEmpty(frist.getName())) {
                    if (bean.getTaskPrize().size() > 0 && !TextUtils.isEmpty(frist.getV1())) {
                        if (frist.getName().equals("金币")) {
                            holder.goldView.setVisibility(View.VISIBLE);
                            drawable = context.getResources().getDrawable(R.drawable.yxlive_signin_pop_gold_default);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//这一步必须要做,否则不会显示.
                            holder.goldView.setCompoundDrawables(drawable, null, null, null);
                            // The value follows a plus sign, so a value of 50 is shown as " + 50".
                            holder.goldView.setText(" + " + frist.getV1());
                        } else if (frist.getName().equals("经验")) {
                            holder.experienceView.setVisibility(View.VISIBLE);
                            drawable = context.getResources().getDrawable(R.drawable.yxlive_signin_pop_xp_default);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//这一步必须要做,否则不会显示.
                            holder.experienceView.setCompoundDrawables(drawable, null, null, null);
                            holder.experienceView.setText(" + " + frist.getV1());
                        } else if (frist.getName().equals("人气礼物")) {
                            holder.giftView.setVisibility(View.VISIBLE);
                            drawable = context.getResources().getDrawable(R.drawable.award_star_gift);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//这一步必须要做,否则不会显示.
                            holder.giftView.setCompoundDrawables(drawable, null, null, null);
                            holder.giftView.setText(" + " + frist.getV1());
                        }
                    }
                }
            }
        } else {
            // With an empty prize list every badge stays hidden, the same state already set above.
            holder.experienceView.setVisibility(View.GONE);
            holder.goldView.setVisibility(View.GONE);
            holder.giftView.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the row's views once so that binding needs no lookups. A click on the whole row goes
     * to the base adapter's notifyItemClicked with this holder.
     */
    class AwardHistoryViewHolder extends RecyclerView.ViewHolder {
        //內容
        TextView contentView;
        //时间
        TextView dateView;
        //人气礼物
        TextView giftView;
        //经验
        TextView experienceView;
        //金币
        TextView goldView;

        public AwardHistoryViewHolder(View view) {
            super(view);

            contentView = (TextView) view.findViewById(R.id.content);
            giftView = (TextView) view.findViewById(R.id.gift_tv);
            dateView = (TextView) view.findViewById(R.id.date);
            experienceView = (TextView) view.findViewById(R.id.experience_tv);
            goldView = (TextView) view.findViewById(R.id.gold_tv);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    notifyItemClicked(AwardHistoryViewHolder.this, v);
                }
            });
        }
    }
}
