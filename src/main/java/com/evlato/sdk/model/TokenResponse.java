/*
 * Reply holding an API access token. expire is read as an int, unlike OpenIdToken's string.
 * toString prints the three fields joined with no separators.
 */
package com.evlato.sdk.model;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {

    @SerializedName(value = "access_token")
    private String apiToken;
    @SerializedName(value = "token_type")
    private String tokenType;
    @SerializedName(value = "expire")
    private int expire;


    public String getApiToken() {
        return apiToken;
    }

    @Override
    public String toString() {
        return "{api_token:" + apiToken +
                "token_type:" + tokenType+
                "expire:" + expire+ "}";
    }
}
