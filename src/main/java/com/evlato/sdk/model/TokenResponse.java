package com.evlato.sdk.model;

import com.evlato.sdk.mapping.annotation.FieldKey;

public class TokenResponse {

    @FieldKey(value = "access_token")
    private String apiToken;
    @FieldKey(value = "token_type")
    private String tokenType;
    @FieldKey(value = "expire")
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
