/*
 * Turns a SpiceException into display text: the HTTP status code and status message when the cause
 * is an HttpResponseException, otherwise a string resource picked by whether the failure is
 * network-related.
 */
package com.telvivo.sdk.android.util;

import android.content.Context;

import com.google.api.client.http.HttpResponseException;
import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.telvivo.sdk.android.R;

public class SpiceHelper {
    public static String getMessage(SpiceException error, Context context) {
        String message = "";
        // The HTTP check runs first and needs no context, so a status of 404 yields "404 "
        // followed by the server's status message.
        if (error.getCause() instanceof HttpResponseException) {
            HttpResponseException httpException = (HttpResponseException) error.getCause();
            message = httpException.getStatusCode() + " " + httpException.getStatusMessage();
        } else if (context != null) {
            if (error instanceof NetworkException || error instanceof NoNetworkException) {
                message = context.getResources().getString(R.string.no_data_connection);
            } else {
                message = context.getResources().getString(R.string.generic_error);
            }
        }
        // Empty when context is null and the cause is not HTTP.
        return message;
    }
}
