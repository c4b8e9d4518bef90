/*
 * Adds an access token and a numeric request type to every CommonParams field, for requests made
 * on behalf of a signed-in user.
 */
package com.evlato.sdk.model;

import com.google.gson.annotations.SerializedName;

public class AuthRequest extends CommonParams {
    @SerializedName(value = "access_token")
    private String accessToken;
    @SerializedName(value = "request_type")
    private int requestType;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }
}
