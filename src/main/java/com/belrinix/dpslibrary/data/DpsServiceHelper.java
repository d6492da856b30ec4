/*
 * Lazily builds one shared DpsAPI implementation on a Retrofit RestAdapter. The adapter converts
 * bodies as XML, logs at BASIC level and turns transport failures into readable RuntimeExceptions.
 * Its base URL is read once, when the class loads, from system properties: dps.base.url, else
 * alc.server, else localhost on port 8080.
 */
package com.belrinix.dpslibrary.data;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.SimpleXMLConverter;

/**
 * Dps service Temporary hold Dps apis request
 */
public class DpsServiceHelper {
    private static DpsAPI dpsAPI;

    /**
     * The paths in DpsAPI are resolved against this host (system property "dps.base.url").
     */
    private static final String ENDPOINT = System.getProperty("dps.base.url",
            System.getProperty("alc.server", "http://localhost:8080/"));

    public static DpsAPI getDpsServiceApi() {

        // The adapter is created on the first call and cached in the static field, so later calls
        // reuse that instance and the ENDPOINT read at class load.
        if (dpsAPI == null) {
            dpsAPI = getRestAdapter().create(DpsAPI.class);
        }
        return dpsAPI;
    }

    private static RestAdapter getRestAdapter() {
        ErrorHandler errorHandler = new ErrorHandler() {
            @Override
            public Throwable handleError(RetrofitError cause) {
                String errorDescription;
                // Each RetrofitError becomes a RuntimeException with a message chosen by its kind
                // and the original error as its cause, so callers can still reach the response
                // through getCause; kinds other than NETWORK and HTTP get the generic text.
                switch (cause.getKind()) {
                    case NETWORK:
                        errorDescription = "A network error occurred";
                        break;
                    case HTTP:
                        errorDescription = "Something went wrong, please try again later";
                        break;
                    default:
                        errorDescription = "An error occurred. Please try again";
                        break;
                }

                return new RuntimeException(errorDescription, cause);
            }
        };
        // request bodies carry card data and credentials, so only basic request info is logged
        return new RestAdapter.Builder()
                .setEndpoint(ENDPOINT)
                .setConverter(new SimpleXMLConverter())
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setErrorHandler(errorHandler)
                .build();
    }
}
