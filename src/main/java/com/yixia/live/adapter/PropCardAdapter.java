/*
 * Lists prop cards in two layouts chosen by each card's used flag. Unused cards show icon, name,
 * duration in hours, count and a level background; used cards show icon, name and the remaining
 * time as HH:mm:ss. The adapter owns its card list, and setData, addItem and removeItem change it
 * without notifying, so callers must call the RecyclerView notify methods themselves. Taps on
 * either holder's root view go through onItemClicked, which reports the adapter position to the
 * listener passed to setup.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.R;
import com.yixia.live.view.XCRecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.play.bean.PropCardBean;

public class PropCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");
    /**
     * Pads each time part to at least two digits, so 5 becomes "05"; a value of 100 or more keeps
     * all its digits.
     */
    private DecimalFormat twoDigitFormat = new DecimalFormat("00");
    private Context context;
    private List<PropCardBean> propCards = new ArrayList<PropCardBean>();
    /**
     * This field and itemClickListener stay null until setup runs, and until then onItemClicked
     * ignores taps.
     */
    private RecyclerView recyclerView;
    protected OnItemClickListener itemClickListener;

    public PropCardAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The used flag is the view type: 0 marks an unused card and 1 a used one.
        return propCards.get(position).getUsed();
    }

    @Override
    public int getItemCount() {
        return propCards.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the normal layout; every other value inflates the used layout.
        if (viewType == 0) {
            return new NormalPropCardHolder(View.inflate(parent.getContext(), R.layout.item_prop_card_fragment, null));
        } else {
            return new UsedPropCardHolder(View.inflate(parent.getContext(), R.layout.item_prop_card_used_fragment, null));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Binding also checks the holder class, so a type other than 0 or 1 gets a used holder
        // that is left unbound.
        if (getItemViewType(position) == 0 && viewHolder instanceof NormalPropCardHolder) {
            bindNormalHolder((NormalPropCardHolder) viewHolder, position);
        } else if (getItemViewType(position) == 1 && viewHolder instanceof UsedPropCardHolder) {
            bindUsedHolder((UsedPropCardHolder) viewHolder, position);
        }
    }

    private void bindUsedHolder(UsedPropCardHolder viewHolder, final int position) {
        viewHolder.iconImage.setImageURI(propCards.get(position).getCardIcon());
        viewHolder.nameText.setText(propCards.get(position).getCardName());
        viewHolder.restTimeText.setText(formatRestTime(propCards.get(position).getRestTime()));
    }

    private void bindNormalHolder(NormalPropCardHolder viewHolder, int position) {
        viewHolder.iconImage.setImageURI(propCards.get(position).getCardIcon());
        viewHolder.nameText.setText(propCards.get(position).getCardName());
        // The seconds are divided by 3600 as a float and shown with one decimal, so 5400 seconds
        // reads as 1.5 hours.
        viewHolder.durationText.setText("可持续" + oneDecimalFormat.format((float) propCards.get(position).getDuring() / (60 * 60)) + "小时");
        viewHolder.numberText.setText(propCards.get(position).getNumber() + "张");

        // Levels 1 to 8 each pick their own background; any other level sets none, so a recycled
        // row keeps the background it had before.
        switch (propCards.get(position).getCardLevel()) {
            case 1:
                viewHolder.rootView.setBackgroundResource(R.drawable.bg_prop_card_1);
                break;
            case 2:
                viewHolder.rootView.setBackgroundResource(R.drawable.bg_prop_card_2);
                break;
            case 3:
                viewHolder.rootView.setBackgroundResource(R.drawable.bg_prop_card_3);
                break;
            case 4:
                viewHolder.rootView.setBackgroundResource(R.drawable.bg_prop_card_4);
                break;
            case 5:
                viewHolder.rootView.setBackgroundResource(R.drawable.bg_prop_card_5);
                break;
            case 6:
                viewHolder.rootView.setBackgroundResource(R.drawable.bg_prop_card_6);
                break;
            case 7:
                viewHolder.rootView.setBackgroundResource(R.drawable.bg_prop_card_7);
                break;
            case 8:
                viewHolder.rootView.setBackgroundResource(R.drawable.bg_prop_card_8);
                break;
        }
    }

    public void setData(List<PropCardBean> beans) {
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // do not reach the adapter; beans must not be null.
        propCards.clear();
        propCards.addAll(beans);
    }

    public PropCardBean getItem(int position) {
        return propCards.get(position);
    }

    /**
     * Must be called before any tap is reported, since onItemClicked needs the view to resolve a
     * holder's position.
     */
    public void setup(XCRecyclerView recyclerView, OnItemClickListener itemClickListener) {
        this.recyclerView = recyclerView;
        this.itemClickListener = itemClickListener;
    }

    public List<PropCardBean> getItems() {
        // Returns the backing list itself, not a copy, so edits through it change what the adapter
        // shows.
        return this.propCards;
    }

    public void removeItem(int position) {
        propCards.remove(position);
    }

    public void addItem(int position, PropCardBean bean) {
        propCards.add(position, bean);
    }

    private void onItemClicked(RecyclerView.ViewHolder viewHolder, View v) {
        if (recyclerView != null && itemClickListener != null) {
            // The position is read at tap time, so it reflects inserts and removals that were
            // notified; RecyclerView can return NO_POSITION for a view being removed.
            itemClickListener.onItemClick(v, recyclerView.getChildAdapterPosition(viewHolder.itemView));
        }
    }

    class NormalPropCardHolder extends RecyclerView.ViewHolder {
        View rootView;
        SimpleDraweeView iconImage;
        TextView nameText;
        TextView durationText;
        TextView numberText;

        public NormalPropCardHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.ll_root_view);
            iconImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_prop_card_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_prop_card_name);
            durationText = (TextView) itemView.findViewById(R.id.tv_prop_card_during);
            numberText = (TextView) itemView.findViewById(R.id.tv_prop_card_number);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(NormalPropCardHolder.this, v);
                }
            });
        }
    }

    class UsedPropCardHolder extends RecyclerView.ViewHolder {
        View rootView;
        SimpleDraweeView iconImage;
        TextView nameText;
        TextView restTimeText;

        public UsedPropCardHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.ll_root_view);
            restTimeText = (TextView) itemView.findViewById(R.id.tv_prop_card_resttime);
            iconImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_prop_card_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_prop_card_name);
            // Loads the font once for each used holder created, not on each bind.
            applyDinFont(restTimeText);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(UsedPropCardHolder.this, v);
                }
            });
        }
    }

    // Formats a number of seconds as HH:mm:ss
    private String formatRestTime(long seconds) {
        String timeStr = "";
        // For 3725 seconds: 3725 / 3600 = 1 hour; 3725 % 3600 = 125, and 125 / 60 = 2 minutes; 125
        // % 60 = 5 seconds; the result is "01:02:05".
        timeStr = twoDigitFormat.format(seconds / 3600) + ":";
        timeStr += twoDigitFormat.format(seconds % 3600 / 60) + ":";
        timeStr += twoDigitFormat.format((seconds % 3600) % 60);
        return timeStr;
    }

    private void applyDinFont(TextView textView) {
        // Typeface.createFromAsset reads the font file from assets on each call.
        Typeface dinFont = Typeface.createFromAsset(context.getAssets(), "fonts/DINSchrift-Regular.otf");
        textView.setTypeface(dinFont);
    }
}
