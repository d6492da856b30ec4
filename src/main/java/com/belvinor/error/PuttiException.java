package com.belvinor.error;

import java.io.IOException;

/**
 * A failed request: an HTTP error (code = HTTP status), a network failure (code
 * {@link #NETWORK_ERROR}) or an unreadable response.
 */
public class PuttiException extends Exception {

    /** PuttiExceptionHandler shows the network error text for this code. */
    public static final int NETWORK_ERROR = 999;

    private int mCode;

    public PuttiException(int code, String message) {
        super(message);
        mCode = code;
    }

    public PuttiException(Throwable cause) {
        super(cause != null ? cause.getMessage() : null, cause);
        mCode = cause instanceof IOException ? NETWORK_ERROR : 0;
    }

    public int getCode() {
        return mCode;
    }
}
