/*
 * Declares a service with no start handling; onBind returns null, so it cannot be bound.
 */
package com.yixia.live.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class DownloadADServer extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
