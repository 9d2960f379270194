/*
 * Single-method callback through which a finished AdResponse is handed to its listener.
 */
package com.yixia.sdk.listener;

import com.yixia.sdk.model.AdResponse;

public interface AdResponseListener {

    void onResponse(AdResponse response);
}
