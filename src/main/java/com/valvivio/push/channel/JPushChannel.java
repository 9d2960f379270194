/*
 * Initialises the JPush SDK with debug output off. It installs a notification style under builder
 * id 1 with auto-cancel, lights, and the default sound, vibration and lights. Any exception during
 * setup is printed and goes no further than register.
 */
package com.valvivio.push.channel;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.valvivio.push.R;

public class JPushChannel extends BasePushChannel {

    @Override
    public void register(Context context) {
        try {
            JPushInterface.setDebugMode(false);
            JPushInterface.init(context);

            BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
            // Lollipop and later use the separate push icon; older versions reuse the launcher
            // icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.statusBarDrawable = R.mipmap.ic_push_launcher;
            } else {
                builder.statusBarDrawable = R.mipmap.ic_launcher;
            }
            builder.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;  //设置为自动消失并闪灯
            builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  //设置为铃声、震动、呼吸灯闪烁都要
            JPushInterface.setPushNotificationBuilder(1, builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
