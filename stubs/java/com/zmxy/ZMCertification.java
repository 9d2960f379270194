// Stand-in for the Zhima (Sesame) certification SDK (com.zmxy): identity checks are a service not rebuilt here.
package com.zmxy;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * Opens the certification screen (ZMCertificationActivity) for the biz_no; the person in front of
 * it finishes the check or cancels, and the listener hears which.
 */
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
        Intent intent = new Intent(activity, ZMCertificationActivity.class);
        intent.putExtra("biz_no", bizNo);
        intent.putExtra("merchant_id", merchantId);
        activity.startActivity(intent);
    }

    /** The certification screen's outcome. */
    void finish(boolean passed) {
        if (listener != null) {
            listener.onFinish(!passed, passed, passed ? 0 : CANCELED);
        }
    }
}
