package com.evlato.sdk.model;

import com.evlato.sdk.mapping.annotation.FieldKey;

public class OpenIdToken {

    @FieldKey(value = "open_id")
    private String openId;
    @FieldKey(value = "token_type")
    private String tokenType;
    @FieldKey(value = "access_token")
    private String accessToken;
    @FieldKey(value = "expire")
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
