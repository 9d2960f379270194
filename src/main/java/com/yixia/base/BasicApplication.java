/*
 * Sets up the app's shared services when the process starts and reacts to system events posted on
 * EventBus. onCreate stores the instance and initializes preferences, the channel, Fresco and the
 * EventBus subscription. onSystemEvent turns EXIT into a CLOSE_PAGE event and LOGOUT into cleared
 * user fields in YiXiaSDK. isMainProcess compares the package name with the name of the running
 * process found by pid.
 */
package com.yixia.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.valvivio.framework.FrameworkConfig;
import com.yixia.base.bean.event.SystemEventBean;
import com.yixia.base.event.bean.PageEvent;
import com.yixia.base.util.ChannelHelper;
import com.yixia.base.util.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Application基类
 */
public class BasicApplication extends Application {

    private static BasicApplication instance;

    public static BasicApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the rest of the setup, so code run during that setup already gets a non-null
        // getInstance.
        instance = this;

        PreferenceHelper.init(this);
        FrameworkConfig.channel = new ChannelHelper().getChannel(this);
        Fresco.initialize(this);
        // Registering requires at least one @Subscribe method, here onSystemEvent. EventBus
        // delivers each posted SystemEventBean to it on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * EXIT closes every open page; LOGOUT drops the user the requests are signed with.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemEvent(SystemEventBean event) {
        if (event.getAction() == SystemEventBean.Action.EXIT) {
            EventBus.getDefault().post(new PageEvent(PageEvent.PageEventType.CLOSE_PAGE));
        } else if (event.getAction() == SystemEventBean.Action.LOGOUT) {
            // Empty strings rather than null, so the memberid common parameter is then sent as "".
            YiXiaSDK.setUser("", "");
        }
    }

    /**
     * True in the process named after the package; pushes and services may run in others.
     */
    public boolean isMainProcess() {
        // If the process name can't be found the result is false, since TextUtils.equals of the
        // package name with null is false. A process whose name adds a suffix to the package name
        // also gives false.
        return TextUtils.equals(getPackageName(), getProcessName(this));
    }

    private static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        // The entry whose pid matches this process gives its name. The result is null when the
        // service, the list or the entry is missing.
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
