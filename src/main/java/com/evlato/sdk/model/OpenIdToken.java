/*
 * Token issued for an open id, read from JSON with its type and expiry. Only the open id and
 * access token have getters. toString joins the four fields with no separators, for example
 * {open_id:abctoken_type:...}, for logging.
 */
package com.evlato.sdk.model;

import com.google.gson.annotations.SerializedName;

public class OpenIdToken {

    @SerializedName(value = "open_id")
    private String openId;
    @SerializedName(value = "token_type")
    private String tokenType;
    @SerializedName(value = "access_token")
    private String accessToken;
    @SerializedName(value = "expire")
    private String expire;


    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "{open_id:" + openId +
                "token_type:" + tokenType +
                "access_token:" + accessToken +
                "expire:" + expire + "}";
    }
}
