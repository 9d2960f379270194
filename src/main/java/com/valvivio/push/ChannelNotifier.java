/*
 * Posts push messages as system notifications on Android 8.0 and later, where each notification
 * must name a channel. The constructor registers the high-importance channel "channel_1" and,
 * through that, fills the cached NotificationManager that every show method then reads directly,
 * so construction must come first. showNotification picks between a plain notification and a
 * custom layout with a downloaded picture. showBigTextNotification posts expandable text.
 * Notification IDs come from the clock modulo 10000000, so posts get different IDs unless they
 * fall in the same millisecond or a multiple of 10000000 ms apart.
 */
package com.valvivio.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.yixia.base.image.ImageLoadCallback;
import com.yixia.base.image.ImageLoader;
import com.valvivio.push.bean.PushBean;

public class ChannelNotifier extends ContextWrapper {
    private Context context;
    private PushBean pushMessage;
    private NotificationManager notificationManager;

    public ChannelNotifier(Context base, PushBean pushBean) {
        super(base);
        this.context = base;
        this.pushMessage = pushBean;
        // Must run before any show method: it is what first assigns notificationManager, which the
        // show methods use as a field rather than through getNotificationManager().
        createNotificationChannel2();
    }

    @TargetApi(26)
    public void createNotificationChannel2() {
        // The ID "channel_1" must match the one passed to every Notification.Builder below, since
        // on Android 8.0+ a notification posted to an unregistered channel is not shown.
        NotificationChannel notificationChannel2 = new NotificationChannel("channel_1", "channel_name_1", NotificationManager.IMPORTANCE_HIGH);
        getNotificationManager().createNotificationChannel(notificationChannel2);
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void showNotification(Intent intent) {
        if (shouldUseSimpleNotification()) {
            showSimpleNotification(intent);
        } else {
            // Request code 1 and flags 0 are the same as in showSimpleNotification, so both paths
            // resolve to the same PendingIntent identity for intents that differ only in extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, 0);
            Notification.Builder builder = new Notification.Builder(context, "channel_1");
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.mipmap.ic_push_launcher);
            } else {
                builder.setSmallIcon(R.mipmap.ic_launcher);
            }
            builder.setDefaults(Notification.DEFAULT_ALL);
            // The custom layout gets the app icon, the app name, the message text and the current
            // time as hours and minutes, e.g. 09:05. The net_pic slot is filled later, and only if
            // the image download succeeds.
            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
            remoteViews.setImageViewResource(R.id.image, R.mipmap.ic_launcher);
            remoteViews.setTextViewText(R.id.title, context.getResources().getText(R.string.app_name));
            remoteViews.setTextViewText(R.id.text, pushMessage.getMsg());
            remoteViews.setTextViewText(R.id.time, new SimpleDateFormat("HH:mm").format(new Date()));
            builder.setCustomContentView(remoteViews);
            final Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            if (TextUtils.isEmpty(pushMessage.getNetPic())) {
                // Example ID: a clock of 123456789012 ms gives 123456789012 % 10000000 = 6789012,
                // and every result lies within 0..9999999, so the int cast cannot overflow.
                notificationManager.notify((int) (System.currentTimeMillis() % 10000000), notification);
            } else {
                ImageLoader imageLoader = new ImageLoader();
                // Both callbacks post the notification, so it appears whether or not the picture
                // loads. On failure it is shown without the net_pic image.
                imageLoader.loadImage(context, pushMessage.getNetPic(), null, new ImageLoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        remoteViews.setImageViewBitmap(R.id.net_pic, bitmap);
                        notificationManager.notify((int) (System.currentTimeMillis() % 10000000), notification);
                    }

                    @Override
                    public void onFailure() {
                        notificationManager.notify((int) (System.currentTimeMillis() % 10000000), notification);
                    }
                });
            }
        }
    }

    /**
     * 判断是否走简单推送
     *
     * @return true - 简单推送
     * false - 非简单推送
     */
    private boolean shouldUseSimpleNotification() {
        // Simple style is chosen for brand oppo in any letter case, for the exact model string "m2
        // note", or whenever the message has no picture URL. For example, brand "OPPO" lowercases
        // to "oppo" and matches.
        return (!TextUtils.isEmpty(Build.BRAND) && "oppo".equals(Build.BRAND.toLowerCase()))
                || Build.MODEL.equals("m2 note") || TextUtils.isEmpty(pushMessage.getNetPic());
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void showSimpleNotification(Intent intent) {
        PendingIntent pi = PendingIntent.getActivity(context, 1, intent, 0);
        Notification.Builder builder = new Notification.Builder(context, "channel_1");
        builder.setTicker(pushMessage.getMsg());
        builder.setContentTitle(context.getResources().getText(R.string.app_name));
        builder.setContentText(pushMessage.getMsg());
        builder.setContentIntent(pi);
        builder.setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.mipmap.ic_push_launcher);
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        //noinspection deprecation
        notificationManager.notify((int) (System.currentTimeMillis() % 10000000), notification);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void showBigTextNotification(Intent intent) {
        try {
            int notificationId = (int) (System.currentTimeMillis() % 10000000);
            // Only type "10" keeps the nick carried by the message; any other type has its nick
            // overwritten with the app name, which then becomes ticker and title. A null type
            // throws here and is absorbed by the catch below, so nothing is posted.
            if (!pushMessage.getType().equals("10"))
                pushMessage.setNick(context.getResources().getString(R.string.app_name));
            // The clock-based ID serves as request code and FLAG_UPDATE_CURRENT refreshes the
            // extras, so this PendingIntent carries the current intent's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Builder builder = new Notification.Builder(context.getApplicationContext(), "channel_1");
            builder.setTicker(pushMessage.getNick());
            builder.setContentTitle(pushMessage.getNick());
            builder.setContentText(pushMessage.getMsg());

            builder.setContentIntent(pendingIntent);
            final Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
            bigTextStyle.bigText(pushMessage.getMsg());
            builder.setStyle(bigTextStyle);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.mipmap.ic_push_launcher);
            } else {
                builder.setSmallIcon(R.mipmap.ic_launcher);
            }

            builder.setAutoCancel(true);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.push));
            builder.setDefaults(Notification.DEFAULT_ALL);
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            //noinspection deprecation
            notificationManager.notify((int) (System.currentTimeMillis() % 10000000), notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
