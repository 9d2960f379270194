/*
 * Reads the installed package's versionName through PackageManager, using the context given at
 * construction.
 */
package tv.garvoza.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's version.
 */
public class VersionInfo {

    private final Context context;

    public VersionInfo(Context context) {
        this.context = context;
    }

    public String getVersionName() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * A missing package is caught and turned into null, so getVersionName falls back to an empty
     * string, just as it does for a null versionName.
     */
    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
