/*
 * Single callback for a close event; GiftTab takes one through setCloseListener.
 */
package com.valvivio.gift.callback;

public interface CloseListener {
    void onClose();
}
