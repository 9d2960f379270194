/*
 * Contract for one tab of the gift panel. It is attached to an activity, a parent view and live
 * info, then shown, hidden, released and given a close listener.
 */
package com.valvivio.gift.callback;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import tv.garvoza.base.bean.LiveBean;

public interface GiftTab {

    void release();

    void show();

    void hide();

    View getTabView();

    String getTabName();

    void attach(@NonNull Activity activity, @NonNull ViewGroup parent, @NonNull LiveBean info);

    void setCloseListener(CloseListener listener);
}
