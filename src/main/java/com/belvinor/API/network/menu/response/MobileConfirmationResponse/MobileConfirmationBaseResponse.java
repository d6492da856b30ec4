/*
 * Holds the reply to a mobile-confirmation request: a success flag and an optional nested error
 * whose message getErrorMsg exposes.
 */
package com.belvinor.API.network.menu.response.MobileConfirmationResponse;

import com.belvinor.model.Response;

public class MobileConfirmationBaseResponse extends Response {
    private boolean success;
    private Error error;

    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns an empty string when the error object is absent; otherwise it returns the error's
     * msg as it is, which may still be null.
     */
    public String getErrorMsg() {
        String errorMsg = "";
        if (error != null) {
            errorMsg = error.getMsg();
        }
        return errorMsg;
    }

    public static class Error {
        private int code;
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
