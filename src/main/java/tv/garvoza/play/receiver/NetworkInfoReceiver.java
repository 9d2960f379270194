package tv.garvoza.play.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.play.bean.event.NetworkStatusEventBean;
import tv.garvoza.play.util.DeviceUtil;

/**
 * 网络变化监听，转成 NetworkStatusEventBean 发出
 */
public class NetworkInfoReceiver extends BroadcastReceiver {

    private int lastType = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        int type = DeviceUtil.getNetworkType(context);
        // 粘性广播注册时会先收到一次当前状态，状态没变不再通知
        if (type == lastType) {
            return;
        }
        lastType = type;
        NetworkStatusEventBean.Status status;
        if (type == DeviceUtil.NETWORK_WIFI) {
            status = NetworkStatusEventBean.Status.WIFI;
        } else if (type == DeviceUtil.NETWORK_MOBILE) {
            status = NetworkStatusEventBean.Status.MOBILE;
        } else {
            status = NetworkStatusEventBean.Status.NON;
        }
        EventBus.getDefault().post(new NetworkStatusEventBean(status));
    }
}
