/*
 * Reports how a gift send ended. GiftSender and FreeGiftSender call onGiftSent or onGiftFailed.
 * onSendResult does nothing by default.
 */
package com.valvivio.gift.callback;

import com.valvivio.gift.bean.IMGiftBean;

public interface GiftSendCallback {
    /**
     * 礼物发送成功后回调
     */
    void onGiftSent(long balance, IMGiftBean gift);

    /**
     * 礼物发送失败后回调
     */
    void onGiftFailed(int amount, long balance, int giftId);

    /**
     * 发送后的余额与该礼物剩余免费数(count 小于 0 表示不变)
     */
    default void onSendResult(int giftId, long balance, int count) {
    }
}
