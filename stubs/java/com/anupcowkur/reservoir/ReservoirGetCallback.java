// Stand-in for the Reservoir library's (com.anupcowkur:reservoir) get callback, which Maven Central
// does not serve.
package com.anupcowkur.reservoir;

/**
 * Receives the result of {@link Reservoir#getAsync} on the main thread.
 */
public interface ReservoirGetCallback<T> {

    void onSuccess(T object);

    void onFailure(Exception e);
}
