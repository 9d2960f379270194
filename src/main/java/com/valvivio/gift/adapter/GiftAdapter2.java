/*
 * Binds a list of gift beans into fixed-size grid cells and tracks one selected position. setGifts
 * takes the list, makes the first checked bean the selection and redraws everything. A tap calls
 * select, which moves the checked flag and the index together, redraws the old and new cells and
 * tells the listener. Blank placeholder beans are drawn invisible and cannot be selected. A
 * partial bind with an Integer payload writes that count into the bean and refreshes only the
 * count and price text.
 */
package com.valvivio.gift.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.gift.R;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.callback.GiftSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物面板的格子:图标、名称、价格,免费礼物显示剩余数量
 * An int payload given to notifyItemRangeChanged is the gift's new free count.
 */
public class GiftAdapter2 extends RecyclerView.Adapter<GiftAdapter2.GiftHolder> {

    @NonNull
    private Context context;

    private int itemWidth;

    private int itemHeight;

    @NonNull
    private List<GiftBean> gifts = new ArrayList<>();

    @Nullable
    private GiftSelectListener listener;

    /**
     * -1 means nothing is selected; setGifts and select keep this index in step with the beans'
     * checked flags.
     */
    private int selectedPosition = -1;

    public GiftAdapter2(@NonNull Context context, int itemWidth, int itemHeight) {
        this.context = context;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    /**
     * The list is shared with the page, which pads and reorders it before binding.
     */
    public void setGifts(@NonNull List<GiftBean> gifts, @Nullable GiftSelectListener listener) {
        this.gifts = gifts;
        this.listener = listener;
        // Reset before the scan so an index from the previous list cannot survive; if no bean is
        // checked it stays -1 and getSelectedGift returns null.
        selectedPosition = -1;
        for (int i = 0; i < gifts.size(); i++) {
            if (gifts.get(i).isChecked()) {
                selectedPosition = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Nullable
    public GiftBean getSelectedGift() {
        if (selectedPosition >= 0 && selectedPosition < gifts.size()) {
            return gifts.get(selectedPosition);
        }
        return null;
    }

    @Override
    public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift_panel, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The size given to the constructor overrides whatever the layout declares, so every cell
        // is exactly itemWidth by itemHeight.
        params.width = itemWidth;
        params.height = itemHeight;
        view.setLayoutParams(params);
        return new GiftHolder(view);
    }

    @Override
    public void onBindViewHolder(GiftHolder holder, int position, List<Object> payloads) {
        // Only the last payload counts when several updates were merged: payloads [5, 3] set the
        // free count to 3. Any other payload, or none, does a full bind.
        if (!payloads.isEmpty() && payloads.get(payloads.size() - 1) instanceof Integer) {
            GiftBean bean = gifts.get(position);
            bean.setFreeGiftNumber((Integer) payloads.get(payloads.size() - 1));
            holder.bindCount(bean);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(GiftHolder holder, int position) {
        // The highlight comes from the stored index, not from the bean's checked flag.
        holder.bind(gifts.get(position), position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    private void select(int position) {
        // getAdapterPosition gives -1 while a cell is detached or being laid out, so the range
        // check drops such taps.
        if (position < 0 || position >= gifts.size()) {
            return;
        }
        GiftBean bean = gifts.get(position);
        if (bean.isGiftInvalid()) {
            return;
        }
        int old = selectedPosition;
        // The old index is checked again because the list is shared and may have shrunk since it
        // was chosen.
        if (old >= 0 && old < gifts.size()) {
            gifts.get(old).setChecked(false);
            notifyItemChanged(old);
        }
        selectedPosition = position;
        bean.setChecked(true);
        notifyItemChanged(position);
        if (listener != null) {
            // The listener hears every tap on a valid cell, including a tap on the cell that is
            // already selected.
            listener.onGiftSelected(bean.getGiftid(), bean);
        }
    }

    class GiftHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView iconView;

        private TextView nameView;

        private TextView priceView;

        private TextView countView;

        GiftHolder(View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.gift_icon);
            nameView = (TextView) itemView.findViewById(R.id.gift_name);
            priceView = (TextView) itemView.findViewById(R.id.gift_price);
            countView = (TextView) itemView.findViewById(R.id.gift_free_count);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(getAdapterPosition());
                }
            });
        }

        void bind(@NonNull GiftBean bean, boolean selected) {
            // Placeholders that fill a page stay blank and cannot be chosen.
            if (bean.isGiftInvalid()) {
                itemView.setVisibility(View.INVISIBLE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);
            itemView.setSelected(selected);
            if (!TextUtils.isEmpty(bean.getCover())) {
                iconView.setImageURI(bean.getCover());
            }
            nameView.setText(bean.getName());
            // The price is set first; for a free gift, bindCount then replaces it with the free
            // label, so this order matters.
            priceView.setText(context.getString(R.string.gift_price_format, bean.getGoldcoin()));
            bindCount(bean);
        }

        void bindCount(@NonNull GiftBean bean) {
            if (bean.isFreeGift()) {
                int count = bean.getFreeGiftNumber();
                countView.setVisibility(View.VISIBLE);
                // Counts above 99 are capped only in the text: 150 shows as 99+, and 99 shows as
                // 99.
                countView.setText(count > 99 ? "99+" : String.valueOf(count));
                priceView.setText(R.string.gift_free);
            } else {
                countView.setVisibility(View.GONE);
            }
        }
    }
}
