// Stand-in for Huawei HMS 2.x PendingResult (com.huawei.hms.support.api.client).
package com.huawei.hms.support.api.client;

public abstract class PendingResult<R> {

    /** Blocks until the call ends and gives its result. */
    public abstract R await();
}
