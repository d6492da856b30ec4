// Stands in for the Judo payment API (com.talrono.android.api): outside code that no registry
// serves. Payments are not rebuilt; see PaymentAction.
package com.talrono.android.api.action;

import android.content.Context;
import android.os.Handler;

/**
 * Result of an asynchronous payment API call, delivered on the main thread of the given context:
 * onSuccess or onError, then onFinish.
 */
public abstract class Callback<T> {

    private final Handler handler;

    public Callback(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    protected abstract void onSuccess(T result);

    protected abstract void onError(Exception e);

    public void onFinish() {
    }

    public void succeed(final T result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(result);
                onFinish();
            }
        });
    }

    public void error(final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onError(e);
                onFinish();
            }
        });
    }
}
