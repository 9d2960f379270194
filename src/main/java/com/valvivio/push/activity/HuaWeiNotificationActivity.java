/*
 * Opens a Huawei notification tap with no UI. The payload is read from the "pushData" extra, or
 * from the "pushdata" query parameter of the intent's data URI when the extra is empty. It is
 * parsed as JSON into a TimedPush and passed to FollowPushHandler to open the target screen.
 */
package com.valvivio.push.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.valvivio.push.PushLogger;
import com.valvivio.push.bean.TimedPush;
import com.valvivio.push.channel.MessageParser;
import com.valvivio.push.handler.FollowPushHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaWeiNotificationActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String args = getIntent().getStringExtra("pushData");
        Uri uri = getIntent().getData();
        PushLogger.logError("HuaWei收到通知附加消息getStringExtra:" + args);
        if (TextUtils.isEmpty(args) && uri != null) {//Extras中没有时从Uri参数中读取
            args = uri.getQueryParameter("pushdata");
            PushLogger.logError("HuaWei收到通知附加消息getQueryParameter:" + args);
        }
        if (!TextUtils.isEmpty(args)) {
            try {
                JSONObject jsonObject = new JSONObject(args);
                TimedPush timedPush = new MessageParser().parseJson(jsonObject);
                new FollowPushHandler().openActivity(this, timedPush);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
