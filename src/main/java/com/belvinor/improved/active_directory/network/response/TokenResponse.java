/*
 * Token reply from the OAuth2 endpoint, plus a client-side expiry date that TokenService sets from
 * expires_in when it stores the token.
 */
package com.belvinor.improved.active_directory.network.response;

import com.belvinor.improved.booking.network.request.response.ApiResponse;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class TokenResponse extends ApiResponse {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("token_type")
    private String tokenType;
    private String scope;
    @SerializedName("expires_in")
    private Integer expiresIn;
    @SerializedName("ext_expires_in")
    private Integer extExpiresIn;

    @Override
    public boolean isSuccess() {
        return true;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getScope() {
        return scope;
    }

    public Integer getExpiresIn() {
        return expiresIn;
    }

    public Integer getExtExpiresIn() {
        return extExpiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    /**
     * Marked transient, so Gson leaves it out of the saved JSON, and a restored token has it null
     * until setExpiryDate runs.
     */
    private transient Date expiryDate;

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    /**
     * Builds the Authorization header value: token type Bearer with access token abc gives "Bearer
     * abc".
     */
    public String getAuth() {
        return tokenType + " " + accessToken;
    }

    /**
     * Compares in milliseconds and is true once now is past the expiry minus 15 ms; a null
     * expiryDate makes it throw.
     */
    public boolean hasExpired() {
        Date now = new Date();
        return now.getTime() > expiryDate.getTime() - 15;
    }
}
