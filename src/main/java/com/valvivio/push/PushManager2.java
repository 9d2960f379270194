/*
 * Starts the push SDK and picks which vendor channels to register. init keeps the application
 * context and config, copies the config token into the static clientId, then registers the one
 * channel matching the device brand (Xiaomi, Huawei or OPPO), or GeTui, JiGuang and Umeng for any
 * other brand. checkPermissions runs later with a visible Activity: it keeps a weak reference to
 * it, re-runs init once on Huawei if a pending flag was set, and on OPPO checks storage and
 * phone-state permissions before registering GeTui. All of this state lives in one eagerly created
 * shared instance.
 */
package com.valvivio.push;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import com.valvivio.push.db.PushRecordStore;
import com.valvivio.push.manager.ChannelFactory;
import com.valvivio.push.result.PushResult;

public class PushManager2 {

    /**
     * Set by the first constructor call only; later instances keep the earlier time.
     */
    public static long startTime = 0L;

    public static String clientId;

    private static PushManager2 instance = new PushManager2();

    private boolean pendingPermission = false;
    private PushResult config;
    /**
     * Weak, so holding the last Activity does not keep it from being collected; starts empty, so
     * getCurrentActivity returns null until checkPermissions runs.
     */
    private WeakReference<Activity> currentActivityRef = new WeakReference<Activity>(null);
    private Context context;

    public PushManager2() {
        PushLogger.init();
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }
    }

    public static PushManager2 getInstance() {
        return instance;
    }

    public PushResult getConfig() {
        return config;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 初始化推送SDK
     */
    public void init(Context context, PushResult config) {
        // The application context is stored, while the register calls below still receive the
        // context that was passed in.
        this.context = context.getApplicationContext();
        try {
            this.config = config;
            PushManager2.clientId = config.getToken();
            ChannelFactory factory = new ChannelFactory();
            // Build.BRAND is lowercased and compared exactly, so "HUAWEI" matches the Huawei
            // branch, and any unlisted or empty brand takes the default branch.
            if (!TextUtils.isEmpty(Build.BRAND) && "xiaomi".equals(Build.BRAND.toLowerCase())) {
                factory.getPushChannel(ChannelFactory.ChannelType.XiaoMi).register(context);
            } else if (!TextUtils.isEmpty(Build.BRAND) && "huawei".equals(Build.BRAND.toLowerCase())) {
                factory.getPushChannel(ChannelFactory.ChannelType.HuaWei).register(context);
            } else if (!TextUtils.isEmpty(Build.BRAND) && "oppo".equals(Build.BRAND.toLowerCase())) {
                factory.getPushChannel(ChannelFactory.ChannelType.OPPO).register(context);
            } else {
                initChannels(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only this default path deletes expired receive records; the brand-specific branches in init
     * skip that step.
     */
    public void initChannels(Context context) {
        ChannelFactory factory = new ChannelFactory();
        factory.getPushChannel(ChannelFactory.ChannelType.GeTui).register(context);
        factory.getPushChannel(ChannelFactory.ChannelType.JiGuang).register(context);
        factory.getPushChannel(ChannelFactory.ChannelType.Umeng).register(context);
        //删除已过期的接收记录
        PushRecordStore.getInstance(context.getApplicationContext()).deleteExpired();
    }

    /**
     * 检查推送所需权限
     */
    public void checkPermissions(Activity activity) {
        currentActivityRef = new WeakReference<Activity>(activity);
        if (activity != null) {
            if (!TextUtils.isEmpty(Build.BRAND) && "huawei".equals(Build.BRAND.toLowerCase())) {
                // The flag is cleared before init, so a later call does not register again; init
                // reuses the config stored by the earlier init call.
                if (pendingPermission) {
                    pendingPermission = false;
                    init(activity, config);
                }
            } else if (!TextUtils.isEmpty(Build.BRAND) && "oppo".equals(Build.BRAND.toLowerCase())) {//oppo需要请求存储权限
                //检测是否已授予相应权限
                PackageManager pm = activity.getPackageManager();
                boolean hasStoragePermission = pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", activity.getPackageName()) == PackageManager.PERMISSION_GRANTED;
                boolean hasPhonePermission = pm.checkPermission("android.permission.READ_PHONE_STATE", activity.getPackageName()) == PackageManager.PERMISSION_GRANTED;
                // Storage is checked only from API 23 on, while a missing phone-state grant
                // triggers the request on every version; both permissions are requested together
                // either way.
                if ((Build.VERSION.SDK_INT >= 23 && !hasStoragePermission)
                        || !hasPhonePermission) {
                    requestStoragePermissions(activity);
                } else {
                    ChannelFactory factory = new ChannelFactory();
                    factory.getPushChannel(ChannelFactory.ChannelType.GeTui).register(activity.getApplicationContext());
                }
            }
        }
    }

    /**
     * 请求存储及读取手机状态权限
     */
    private void requestStoragePermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"}, 0);
    }

    public Activity getCurrentActivity() {
        return currentActivityRef.get();
    }

    /**
     * 是否存在待处理的权限请求
     */
    public void setPendingPermission(boolean pending) {
        pendingPermission = pending;
    }
}
