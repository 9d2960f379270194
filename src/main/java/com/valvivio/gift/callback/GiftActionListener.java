/*
 * Callbacks for choosing a gift or message and for confirm or cancel. The default methods send
 * balance-shortage, recharge, unsupported-gift and red-packet events on to those four methods.
 */
package com.valvivio.gift.callback;

public interface GiftActionListener {

    void onGiftIdChosen(int giftId);

    void onMessageChosen(String text);

    void onConfirm();

    void onCancel();

    /**
     * 余额不足:默认同充值确认
     */
    default void onBalanceNotEnough() {
        onConfirm();
    }

    default void onRecharge() {
        onConfirm();
    }

    default void onUnsupportedGift(String tips) {
        onMessageChosen(tips);
    }

    default void onRedPacket(int giftId) {
        onGiftIdChosen(giftId);
    }
}
