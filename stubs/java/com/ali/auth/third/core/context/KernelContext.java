// Stand-in for Alibaba auth's KernelContext (com.ali.auth.third.core.context).
package com.ali.auth.third.core.context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KernelContext {

    /** The SDK's shared background threads. */
    public static ExecutorService executorService = Executors.newFixedThreadPool(3);
}
