package com.belvinor.API.network.wordpress.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to posting a WordPress comment. As the callers read it, an error of "0" means the
 * comment was not taken and errorMessage says why.
 */
@Root(strict = false)
public class PostCommentResponse {
    @Element(name = "error", required = false)
    private String error;

    @Element(name = "errorMessage", required = false)
    private String errorMessage;

    public PostCommentResponse() {
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
