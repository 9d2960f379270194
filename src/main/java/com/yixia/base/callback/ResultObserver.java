package com.yixia.base.callback;

/**
 * Hears a request's result on the main thread: onNext with the NetworkResult and onComplete when
 * it succeeded, onError when it failed.
 */
public interface ResultObserver {

    void onNext(Object o);

    void onError(Throwable e);

    void onComplete();
}
