/*
 * Base class for gift pages that show a gift list through GiftAdapter2. setGifts replaces the held
 * list and calls the subclass's bindPage, which builds and attaches the adapter. After that,
 * getCurrentGift reads the adapter's selection. The free-gift helpers find a gift by id and push a
 * new count to its row as a change payload. Count updates sent before an adapter exists are
 * dropped.
 */
package com.valvivio.gift.page;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valvivio.gift.adapter.GiftAdapter2;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.callback.GiftSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用{@link GiftAdapter2}展示礼物列表的页面基类
 * 封装通用行为
 */
abstract class GiftPage {

    @Nullable
    GiftAdapter2 adapter;

    @NonNull
    List<GiftBean> gifts = new ArrayList<>();

    abstract void bindPage(@NonNull GiftSelectListener listener, boolean reorder);

    /**
     * Null or empty input returns early, so the previous gifts and adapter stay in place.
     * Otherwise the entries are copied into this page's own list, so later padding or reordering
     * by a subclass leaves the caller's list object untouched.
     */
    void setGifts(@Nullable List<GiftBean> gifts, @NonNull GiftSelectListener listener, boolean reorder) {
        if (gifts == null || gifts.isEmpty()) {
            return;
        }

        this.gifts.clear();
        this.gifts.addAll(gifts);

        if (!this.gifts.isEmpty()) {
            bindPage(listener, reorder);
        }
    }

    @Nullable
    GiftBean getCurrentGift() {
        return adapter == null ? null : adapter.getSelectedGift();
    }

    /**
     * A change is applied only when the free count covers the amount. With 5 free and free = 2 the
     * row gets payload 3; with 1 free nothing happens. The bean's stored number is not changed
     * here.
     */
    void consumeFreeGift(int free, int giftId) {
        int position = indexOfGift(giftId);
        if (position != -1 && position < gifts.size()) {
            GiftBean bean = gifts.get(position);
            if (bean != null && bean.getFreeGiftNumber() >= free) {
                int count = bean.getFreeGiftNumber() - free;
                notifyItemChanged(position, count);
            }
        }
    }

    /**
     * Adds free to the current count and pushes the sum, for example 3 + 2 = 5. Unlike
     * consumeFreeGift, there is no bound check.
     */
    void addFreeGift(int free, int giftId) {
        int position = indexOfGift(giftId);
        if (position != -1 && position < gifts.size()) {
            GiftBean bean = gifts.get(position);
            if (bean != null) {
                int count = bean.getFreeGiftNumber() + free;
                notifyItemChanged(position, count);
            }
        }
    }

    /**
     * Pushes count unchanged to the gift's row and returns its bean, or returns null when the id
     * is not in the list.
     */
    @Nullable
    GiftBean useGift(int giftId, int count) {
        int position = indexOfGift(giftId);

        if (position != -1 && position < gifts.size()) {
            GiftBean bean = gifts.get(position);
            if (bean != null) {
                notifyItemChanged(position, count);
                return bean;
            }
        }

        return null;
    }

    /**
     * Sends count as the payload of a one-item range change. With no adapter yet, the update is
     * skipped.
     */
    private void notifyItemChanged(int index, int count) {
        if (adapter != null) {
            adapter.notifyItemRangeChanged(index, 1, count);
        }
    }

    /**
     * Linear scan that returns the first index whose gift id matches, skipping null entries, or -1
     * if none match.
     */
    private int indexOfGift(int giftId) {
        if (!gifts.isEmpty()) {
            for (int i = 0; i < gifts.size(); i++) {
                GiftBean bean = gifts.get(i);
                if (bean != null && giftId == bean.getGiftid()) {
                    return i;
                }
            }
        }

        return -1;
    }
}
