/*
 * Position callback whose default onPosition passes its gift id straight to onPositionChanged.
 */
package com.valvivio.gift.callback;

public interface PositionListener {
    void onPositionChanged(int position);

    default void onPosition(int giftId) {
        onPositionChanged(giftId);
    }
}
