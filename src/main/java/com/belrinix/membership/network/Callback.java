/*
 * Reports an asynchronous result: onSuccess with the model, onFailure with the error.
 */
package com.belrinix.membership.network;

public interface Callback<T> {
    void onSuccess(T model);

    void onFailure(Throwable error);
}
