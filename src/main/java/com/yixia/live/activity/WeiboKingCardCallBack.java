/*
 * Invisible callback screen. It reads the isUnicomFree query parameter from the launching URI,
 * posts it on the default EventBus in an EventBusBean with code 99901, and then closes.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import tv.garvoza.base.bean.event.EventBusBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 微博卡版回调(Activity不显示出来)
 */

public class WeiboKingCardCallBack extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Uri data = getIntent().getData();
            String isUnicomFree = null;
            // With no URI data the event is still posted, carrying null.
            if (data != null) {
                isUnicomFree = data.getQueryParameter("isUnicomFree");
            }
            EventBusBean busBean = new EventBusBean(99901,
                    isUnicomFree);
            EventBus.getDefault().post(busBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
