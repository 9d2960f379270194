/*
 * Posts push messages as notifications on systems older than Android 8.0 through the support
 * library's NotificationCompat.Builder, which needs no channel. The constructor fills the cached
 * NotificationManager, which every show method reads directly as a field, so construction must
 * come first. showNotification chooses between a plain notification and a custom layout with a
 * downloaded picture. showBigTextNotification posts expandable text. IDs come from the clock
 * modulo 10000000.
 */
package com.valvivio.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.yixia.base.image.ImageLoadCallback;
import com.yixia.base.image.ImageLoader;
import com.valvivio.push.bean.PushBean;

public class LegacyNotifier extends ContextWrapper {
    private Context context;
    private PushBean pushMessage;
    private NotificationManager notificationManager;

    public LegacyNotifier(Context base, PushBean pushBean) {
        super(base);
        this.context = base;
        this.pushMessage = pushBean;
        // The result is discarded: the call only assigns the notificationManager field, so later
        // notify calls do not hit null.
        getNotificationManager();
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public void showNotification(Intent intent) {
        if (shouldUseSimpleNotification()) {
            showSimpleNotification(intent);
        } else {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, 0);
            // The single-argument builder sets no channel, which these pre-8.0 systems do not use.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);
            // Android 5.0 and later get ic_push_launcher as small icon; older releases get
            // ic_launcher.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.mipmap.ic_push_launcher);
            } else {
                builder.setSmallIcon(R.mipmap.ic_launcher);
            }
            builder.setDefaults(Notification.DEFAULT_ALL);
            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
            remoteViews.setImageViewResource(R.id.image, R.mipmap.ic_launcher);
            remoteViews.setTextViewText(R.id.title, context.getResources().getText(R.string.app_name));
            remoteViews.setTextViewText(R.id.text, pushMessage.getMsg());
            // The time field shows the posting moment as hours and minutes, e.g. 14:07.
            // SimpleDateFormat uses the default time zone and locale.
            remoteViews.setTextViewText(R.id.time, new SimpleDateFormat("HH:mm").format(new Date()));

            builder.setCustomContentView(remoteViews);
            final Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            if (TextUtils.isEmpty(pushMessage.getNetPic())) {
                // The ID stays within 0..9999999; for example, a clock of 123456789012 ms gives ID
                // 6789012.
                notificationManager.notify((int) (System.currentTimeMillis() % 10000000), notification);
            } else {
                ImageLoader imageLoader = new ImageLoader();
                // Both callbacks post the same notification, so it appears whether the picture
                // loads or not. Only success sets the net_pic bitmap into the layout first.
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
        // True for brand oppo in any case, for the exact, case-sensitive model "m2 note", or when
        // the message lacks a picture URL. Only a picture URL on another device leads to the
        // custom layout.
        return (!TextUtils.isEmpty(Build.BRAND) && "oppo".equals(Build.BRAND.toLowerCase()))
                || Build.MODEL.equals("m2 note") || TextUtils.isEmpty(pushMessage.getNetPic());
    }

    public void showSimpleNotification(Intent intent) {
        // Uses fixed request code 1 and flags 0, unlike showBigTextNotification, which uses the
        // clock-based ID and FLAG_UPDATE_CURRENT.
        PendingIntent pi = PendingIntent.getActivity(context, 1, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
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
        // The large icon is decoded from the launcher mipmap on every call.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        //noinspection deprecation
        notificationManager.notify((int) (System.currentTimeMillis() % 10000000), notification);
    }

    public void showBigTextNotification(Intent intent) {
        try {
            int notificationId = (int) (System.currentTimeMillis() % 10000000);
            // Message type "10" keeps its own nick; any other type gets the app name as nick,
            // which then serves as ticker and title. Exceptions, such as one from a null type, are
            // caught below and the notification is skipped.
            if (!pushMessage.getType().equals("10"))
                pushMessage.setNick(context.getResources().getString(R.string.app_name));
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());
            builder.setTicker(pushMessage.getNick());
            builder.setContentTitle(pushMessage.getNick());
            builder.setContentText(pushMessage.getMsg());

            builder.setContentIntent(pendingIntent);
            final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(pushMessage.getMsg());
            builder.setStyle(bigTextStyle);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.mipmap.ic_push_launcher);
            } else {
                builder.setSmallIcon(R.mipmap.ic_launcher);
            }

            builder.setAutoCancel(true);
            // The large icon comes from the push drawable rather than the launcher icon used by
            // the simple style.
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
