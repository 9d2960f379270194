/*
 * Callback that receives the chosen gift's id with its non-null GiftBean. GiftPage.setGifts passes
 * it to the gift adapter.
 */
package com.valvivio.gift.callback;

import android.support.annotation.NonNull;

import com.valvivio.gift.bean.GiftBean;

public interface GiftSelectListener {
    /**
     * 某个礼物被选中
     */
    void onGiftSelected(int giftId, @NonNull GiftBean giftBean);
}
