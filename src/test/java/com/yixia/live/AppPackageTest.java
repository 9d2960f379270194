package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPackageTest {

    /** The app is the package the code names: a screen set by class name under it resolves; its label is a plain word. */
    @Test
    public void theAppIsThePackageTheCodeNames() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("tv.garvoza.live", app.getPackageName());
        // as VideoPlayActivity opens a private chat
        Intent room = new Intent(Intent.ACTION_VIEW).setClassName("tv.garvoza.live", "com.yixia.privatechat.activity.ChatActivity");
        assertNotNull(app.getPackageManager().resolveActivity(room, 0));
        ApplicationInfo info = app.getApplicationInfo();
        assertEquals("直播", app.getString(info.labelRes));
        assertEquals("直播", app.getString(R.string.app_name));
    }
}
