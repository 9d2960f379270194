/*
 * Finds the running application's context by reflection, with no context passed in, and exposes
 * its ApplicationInfo. The context is cached in a static field after the first success. Callers
 * such as the logger receive null when it cannot be obtained.
 */
package com.valvivio.push;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Method;

public class AppInfoHelper {
    private static Context appContext;

    /**
     * Obtains the application context through the hidden ActivityThread API.
     */
    private static Context getAppContext() {
        // A failed lookup leaves the cache null, so the next call tries the reflection again.
        if (appContext == null) {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread", new Class[0]);
                Object thread = currentActivityThread.invoke(null, new Object[0]);
                Method getApplication = activityThread.getDeclaredMethod("getApplication", new Class[0]);
                Application application1 = (Application) getApplication.invoke(thread, new Object[0]);
                appContext = application1.getApplicationContext();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appContext;
    }

    public static ApplicationInfo getApplicationInfo2() {
        if (getAppContext() != null) return getAppContext().getApplicationInfo();

        return null;
    }
}
