package com.yixia.privatechat.listener;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the private chat tables and tells the listener when they change, e.g. to refresh an
 * unread badge.
 */
public class IMContentObserver extends ContentObserver {

    public interface MsgChangeListener {
        void onChange();
    }

    private MsgChangeListener msgChangeListener;

    public IMContentObserver(Handler handler) {
        super(handler);
    }

    public void setMsgChangeListener(MsgChangeListener msgChangeListener) {
        this.msgChangeListener = msgChangeListener;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (msgChangeListener != null) {
            msgChangeListener.onChange();
        }
    }
}
