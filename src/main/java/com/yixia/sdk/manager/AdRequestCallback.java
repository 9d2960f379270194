/*
 * Two-way outcome of an ad request, each reported with the slot it was for.
 */
package com.yixia.sdk.manager;

public interface AdRequestCallback {

    void onError(String slotId, int errorCode);

    /** object 为 AdResponse */
    void onSuccess(String slotId, Object object);
}
