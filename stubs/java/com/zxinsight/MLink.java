// Stand-in for MagicWindow's MLink (com.zxinsight): routes a link handed in to the default callback.
package com.zxinsight;

import android.content.Context;
import android.net.Uri;

import com.zxinsight.mlink.MLinkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * A link comes in through router(uri) (a test or the launching intent); deferredRouter hands a
 * link kept while no callback was registered. Links deferred on the MagicWindow server don't
 * exist here.
 */
public class MLink {

    private static MLink instance;

    private final Context context;
    private MLinkCallback defaultCallback;
    private Uri pendingUri;
    private Uri lastUri;

    private MLink(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MLink getInstance(Context context) {
        if (instance == null) {
            instance = new MLink(context);
        }
        return instance;
    }

    public void registerDefault(MLinkCallback callback) {
        this.defaultCallback = callback;
    }

    public void router(Uri uri) {
        if (uri == null) {
            return;
        }
        if (defaultCallback == null) {
            pendingUri = uri;
        } else {
            dispatch(uri);
        }
    }

    public void deferredRouter() {
        if (pendingUri != null && defaultCallback != null) {
            Uri uri = pendingUri;
            pendingUri = null;
            dispatch(uri);
        }
    }

    /** A parameter of the last link routed, or null. */
    public String getParam(String key) {
        return lastUri == null ? null : lastUri.getQueryParameter(key);
    }

    private void dispatch(Uri uri) {
        lastUri = uri;
        Map<String, String> params = new HashMap<>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        defaultCallback.execute(params, uri, context);
    }
}
