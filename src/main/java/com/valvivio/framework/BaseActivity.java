/*
 * Base activity that keeps a page stack in step with the activity lifecycle and reports lifecycle
 * events. Each instance is pushed onto PageStack after creation and popped before destruction. On
 * resume and on pause it calls static UmengUtil hooks found by reflection, and every pause also
 * uploads the statistics logs.
 */
package com.valvivio.framework;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.valvivio.framework.report.StatisticsManager;
import com.yixia.base.activity.BasicActivity;
import com.valvivio.statistics.PageStack;

import java.lang.reflect.Method;

/**
 * Activity基类
 */

public abstract class BaseActivity extends BasicActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PageStack.push(this);
    }

    @Override
    protected void onDestroy() {
        PageStack.pop(this);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Reflection lets the class be absent. ClassNotFoundException, NoSuchMethodException
            // or a failure inside the hook is swallowed, and the resume carries on.
            Class<?> cls = Class.forName("com.yixia.live.utils.third.UmengUtil");
            if (cls != null) {
                Method onActivityResume = cls.getMethod("onActivityResume", Context.class);
                if (onActivityResume != null) {
                    // The null receiver means the hook has to be static; if it is not, invoke
                    // throws and the catch drops the call.
                    onActivityResume.invoke(null, context);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logs are uploaded on every pause; before StatisticsManager.init has run, this call does
        // nothing.
        StatisticsManager.getInstance().uploadLogs(this);

        try {
            Class<?> cls = Class.forName("com.yixia.live.utils.third.UmengUtil");
            if (cls != null) {
                Method onActivityPause = cls.getMethod("onActivityPause", Context.class);
                if (onActivityPause != null) {
                    onActivityPause.invoke(null, context);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
