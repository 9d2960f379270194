/*
 * Connects an HMS client with the ID sign-in API and base scope; once connected, it turns on
 * receipt of normal messages and asks for a push token on a worker thread. The client, the context
 * and the resolving flag are shared between register and the callbacks, so register must run
 * first: onConnected uses the client and onUpdateFailed uses the context stored there. A
 * user-resolvable connection error goes to the HMS resolution flow when PushManager2 has a current
 * activity; otherwise a pending flag is set in PushManager2. A failed update clears resolving and
 * calls PushManager2.initChannels.
 */
package com.valvivio.push.channel;

import android.content.Context;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.valvivio.push.PushManager2;

public class HuaweiPushChannel extends BasePushChannel implements
        HuaweiApiAvailability.OnUpdateListener, HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener {

    private HuaweiApiClient client;
    /**
     * Set when a resolution is started; while it is true, later connection failures are ignored.
     * Only onUpdateFailed clears it.
     */
    private boolean resolving = false;
    private Context context;

    @Override
    public void register(Context context) {
        this.context = context;
        HuaweiIdSignInOptions signInOptions = new HuaweiIdSignInOptions.Builder(
                HuaweiIdSignInOptions.DEFAULT_SIGN_IN)
                .build();
        //创建并连接 SDK 客户端
        client = new HuaweiApiClient.Builder(context)
                .addApi(HuaweiId.SIGN_IN_API, signInOptions)
                .addScope(HuaweiId.HUAEWEIID_BASE_SCOPE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        client.connect();
    }

    private void requestToken() {
        // await blocks until the token request finishes, so the call runs on its own thread rather
        // than the connection callback's.
        new Thread() {
            @Override
            public void run() {
                HuaweiPush.HuaweiPushApi.getToken(client).await();
            }
        }.start();
    }

    @Override
    public void onConnected() {
        //建立连接后，立即注册启动 Push 通道
        HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(client, true);
        requestToken();
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // HMS SDK尝试去解决此次连接错误
        if (!resolving) {
            int errorCode = result.getErrorCode();
            HuaweiApiAvailability availability = HuaweiApiAvailability.getInstance();
            if (availability.isUserResolvableError(errorCode)) {
                resolving = true;
                try {
                    // 启动该方法的Activity对象必须是Activity
                    if (PushManager2.getInstance().getCurrentActivity() != null) {
                        // Passing this object as the listener is what routes a failed update to
                        // onUpdateFailed below.
                        availability
                                .resolveError(
                                        PushManager2.getInstance().getCurrentActivity(),
                                        errorCode,
                                        1001,
                                        this);
                    } else {
                        // Activity 尚未初始化，先记录下来
                        PushManager2.getInstance().setPendingPermission(true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onUpdateFailed(ConnectionResult connectionResult) {
        resolving = false;
        PushManager2.getInstance().initChannels(context);
    }

}
