package com.belrinix.dpslibrary.data;

import rx.Subscriber;

/**
 * Subscriber that ignores every notification; callers override only the ones they need.
 */
public class DpsDefaultSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
