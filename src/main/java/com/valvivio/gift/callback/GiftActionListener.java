package com.valvivio.gift.callback;

/**
 * Callbacks for picking a gift id or message, then confirming or cancelling.
 */
public interface GiftActionListener {

    void onGiftIdChosen(int giftId);

    void onMessageChosen(String text);

    void onConfirm();

    void onCancel();
}
