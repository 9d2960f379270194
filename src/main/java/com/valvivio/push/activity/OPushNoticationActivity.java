/*
 * Opens an OPPO notification tap with no UI by turning the intent extras into a string map,
 * parsing it into a TimedPush and passing it to the shared SystemPushHandler.
 */
package com.valvivio.push.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.valvivio.push.bean.TimedPush;
import com.valvivio.push.channel.MessageParser;
import com.valvivio.push.handler.SystemPushHandler;
import com.valvivio.push.manager.HandlerRegistry;

import java.util.HashMap;

public class OPushNoticationActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, String> map = new HashMap<>();
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                // getStringExtra yields null for any extra whose value is not a String, so such
                // keys reach the parser with null values.
                map.put(key, getIntent().getStringExtra(key));
            }
            TimedPush tp = new MessageParser().parseMap(map);
            HandlerRegistry.getInstance().getHandler(SystemPushHandler.class).openActivity(this, tp);
        }
        // Reached with or without extras, so the activity never stays on screen.
        finish();
    }
}
