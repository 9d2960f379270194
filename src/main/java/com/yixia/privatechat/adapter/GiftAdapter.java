/*
 * Feeds one page of a gift GridView from a gift list shared by all pages. The page's slice starts
 * at page * GRIDVIEW_ITEM_COUNT, and getCount, getItem and getItemId all offset by that start.
 * Each cell's selected look follows its GiftBean's checked flag, which this adapter only reads. A
 * tap reports the gift only through the handler.
 */
package com.yixia.privatechat.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.gift.bean.GiftBean;
import com.yixia.privatechat.R;
import com.yixia.privatechat.view.SendGiftsView;

import java.util.ArrayList;
import java.util.List;

/**
 * One page (SendGiftsView.GRIDVIEW_ITEM_COUNT gifts) of the private chat gift grid. A tap sends the
 * handler a message whose what is the gift's index in the whole list and whose obj is the gift.
 */
public class GiftAdapter extends BaseAdapter {

    private final Context context;

    private final int page;

    private final Handler handler;

    /**
     * Starts empty so getCount is 0 before setData is called.
     */
    private List<GiftBean> gifts = new ArrayList<>();

    public GiftAdapter(Context context, int page, Handler handler) {
        this.context = context;
        this.page = page;
        this.handler = handler;
    }

    /**
     * null becomes an empty list; no refresh is triggered here, so callers notify the grid
     * themselves.
     */
    public void setData(List<GiftBean> gifts) {
        this.gifts = gifts == null ? new ArrayList<GiftBean>() : gifts;
    }

    private int start() {
        return page * SendGiftsView.GRIDVIEW_ITEM_COUNT;
    }

    @Override
    public int getCount() {
        // With 8 gifts per page and 20 gifts: page 0 gets 8 cells, page 2 starts at 16 and gets 4,
        // and page 3 starts at 24, where 20 - 24 = -4 is clamped to 0.
        return Math.max(0, Math.min(SendGiftsView.GRIDVIEW_ITEM_COUNT, gifts.size() - start()));
    }

    @Override
    public GiftBean getItem(int position) {
        return gifts.get(start() + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the gift's index in the whole list, not in this page.
        return start() + position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.private_chat_gift_item, parent, false);
        }
        final GiftBean bean = getItem(position);
        SimpleDraweeView icon = (SimpleDraweeView) convertView.findViewById(R.id.gift_icon);
        TextView name = (TextView) convertView.findViewById(R.id.gift_name);
        TextView price = (TextView) convertView.findViewById(R.id.gift_price);
        // Without a cover the icon is not touched.
        if (!TextUtils.isEmpty(bean.getCover())) {
            icon.setImageURI(bean.getCover());
        }
        name.setText(bean.getName());
        // The gold coin value is formatted through a string resource.
        price.setText(context.getString(R.string.gift_price_format, bean.getGoldcoin()));
        // Selected state drives the cell's look from the bean's checked flag.
        convertView.setSelected(bean.isChecked());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // obtainMessage(what, obj): what is the overall index, obj the bean captured for
                // this cell.
                Message msg = handler.obtainMessage(start() + position, bean);
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }
}
