/*
 * Application startup. It loads and initialises Mars first, then runs the base application's
 * onCreate, then, in the main process only, sets up the network manager, utilities and statistics.
 * The SDK and comment setup runs in every process and passes the SDK the logged-in user, device,
 * sim type and amd values. Push registration comes last and again runs only in the main process.
 */
package com.valvivio.framework;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.utils.Utils;
import com.tencent.mars.Mars;
import com.yixia.base.BaseConstants;
import com.yixia.base.BasicApplication;
import com.yixia.base.YiXiaSDK;
import com.yixia.base.network.NetworkManager;
import com.yixia.base.util.AmdProvider;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.comment.CommentSdk;
import com.valvivio.framework.bean.MineBean;
import com.valvivio.framework.device.DeviceInfo;
import com.valvivio.framework.report.StatisticsManager;
import com.valvivio.framework.session.UserSession;
import com.valvivio.push.PushManager2;
import com.yixia.live.game.comment.CommentUserProvider;
import com.yixia.live.helper.PushTokenReceiver;

/**
 * Application
 */

public class YZBApplication extends BasicApplication {

    @Override
    public void onCreate() {
        // Catching Throwable also covers errors from loading the native library, so a failed load
        // is only logged and startup continues.
        try {
            Mars.loadDefaultMarsLibrary();
            Mars.init(getApplicationContext(), new Handler(Looper.getMainLooper()));
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        super.onCreate();

        if (isMainProcess()) {
            NetworkManager.init();

            Utils.init(this);
            StatisticsManager.getInstance().init(this);
        }

        // One try covers all the SDK steps: a throw at any step skips the rest of them, but push
        // registration below still runs.
        try {
            YiXiaSDK.init(getApplicationContext());
            YiXiaSDK.setAppType("121");
            YiXiaSDK.setAppKey(BaseConstants.APP_KEY);
            CommentSdk.init(CommentUserProvider.getInstance(), BaseConstants.APP_KEY, "", false);

            // A user whose id is 0 or less counts as logged out, and then no user is set here.
            if (UserSession.isLogin()) {
                MineBean currentUser = UserSession.getCurrentUser();
                YiXiaSDK.setUser(String.valueOf(currentUser.getId()), currentUser.getAccessToken());
            }

            DeviceInfo deviceInfo = new DeviceInfo(this);
            YiXiaSDK.setDevice(String.valueOf(deviceInfo.getDeviceType()), deviceInfo.getDeviceId());
            // The long stored under "KingRecord" is passed as text, or "0" when nothing has been
            // stored.
            YiXiaSDK.setSimtype(String.valueOf(PreferenceHelper.getInstance().getLong("KingRecord", 0L)));
            YiXiaSDK.setAmd(AmdProvider.getAmd(this));
            YiXiaSDK.setLocation("0", "0");
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        // Push registers in the main process; each channel's token comes back to PushTokenReceiver.
        if (isMainProcess()) {
            // A separate DeviceInfo is created here to supply the device id handed to the token
            // receiver.
            PushManager2.getInstance().init(this, new PushTokenReceiver(new DeviceInfo(this).getDeviceId()));
        }
    }
}
