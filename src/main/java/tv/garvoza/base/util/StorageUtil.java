package tv.garvoza.base.util;

import android.os.Environment;

/**
 * Whether shared storage can be written.
 */
public class StorageUtil {

    public boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
