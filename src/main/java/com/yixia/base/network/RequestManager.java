package com.yixia.base.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts requests of the network layer; each request's result comes on the main thread.
 */
public class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /** Runs the requests handed to execute one after another, in the order they came. */
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();

    /**
     * Queues the request and returns it, so observers can be added to it on the main thread.
     * Queued requests run one at a time in the order they were handed in, so their results come
     * in that order (MemberInfoLoader merges its answers on that order).
     */
    public <R extends NetworkRequest<?>> R execute(R request) {
        request.execute(QUEUE);
        return request;
    }

    public void submit(NetworkRequest<?> request) {
        request.execute();
    }

    /**
     * Sends a request again (e.g. after its auth was refreshed), past any start-once guard of
     * its execute().
     */
    public void resubmit(final NetworkRequest<?> request) {
        NetworkRequest.runOnWorker(new Runnable() {
            @Override
            public void run() {
                request.executeBlocking();
            }
        });
    }

    public void enqueue(NetworkRequest<?> request) {
        request.execute();
    }

    public void addRequest(NetworkRequest<?> request) {
        request.execute();
    }

    public void send(NetworkRequest<?> request) {
        request.execute();
    }
}
