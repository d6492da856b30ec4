// Stand-in for the Reservoir library's (com.anupcowkur:reservoir) put callback, which Maven Central
// does not serve.
package com.anupcowkur.reservoir;

/**
 * Receives the outcome of {@link Reservoir#putAsync} on the main thread.
 */
public interface ReservoirPutCallback {

    void onSuccess();

    void onFailure(Exception e);
}
