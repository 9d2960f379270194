// Stand-in for Huawei HMS 2.x HuaweiApiAvailability (com.huawei.hms.api).
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class HuaweiApiAvailability {

    /** Package of Huawei Mobile Services. */
    public static final String SERVICES_PACKAGE = "com.huawei.hwid";

    public interface OnUpdateListener {
        void onUpdateFailed(ConnectionResult result);
    }

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(SERVICES_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    /** A missing HMS is one the user could fix by installing it. */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING;
    }

    /** HMS can't be installed from here, so the update fails at once. */
    public void resolveError(Activity activity, int errorCode, int requestCode, OnUpdateListener listener) {
        if (listener != null) {
            listener.onUpdateFailed(new ConnectionResult(errorCode));
        }
    }
}
