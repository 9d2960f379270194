// Stand-in for the Zhima (Sesame) certification SDK (com.zmxy): identity checks are a service not rebuilt here.
package com.zmxy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/** Without the certification service every attempt ends cancelled and not passed. */
public class ZMCertification {

    /** Error code for a certification the user did not finish. */
    public static final int CANCELED = 1001;

    private static final ZMCertification INSTANCE = new ZMCertification();
    private ZMCertificationListener listener;

    public static ZMCertification getInstance() {
        return INSTANCE;
    }

    public void setZMCertificationListener(ZMCertificationListener listener) {
        this.listener = listener;
    }

    public void startCertification(Activity activity, String bizNo, String merchantId, Map<String, String> extParams) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinish(true, false, CANCELED);
                }
            }
        });
    }
}
