// Stand-in for JPush's BasicPushNotificationBuilder (cn.jpush.android.api).
package cn.jpush.android.api;

import android.content.Context;

/** How JPush shows a notification: icon, flags and defaults. */
public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;
    public String developerArg0;

    private final Context context;

    public BasicPushNotificationBuilder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
