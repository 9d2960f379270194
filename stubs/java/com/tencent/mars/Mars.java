// Stand-in for Tencent Mars (com.tencent.mars): the native network stack is not part of this build.
package com.tencent.mars;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class Mars {

    private static Context context;
    private static Handler handler;

    /** Mars ships its code as native libraries; there are none to load here. */
    public static void loadDefaultMarsLibrary() {
        Log.i("Mars", "no native Mars library in this build");
    }

    public static void init(Context ctx, Handler h) {
        context = ctx.getApplicationContext();
        handler = h;
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getHandler() {
        return handler;
    }
}
