package com.evlato.sdk.model;

import com.evlato.sdk.mapping.annotation.FieldKey;

public class AuthRequest extends CommonParams {
    @FieldKey(value = "access_token")
    private String accessToken;
    @FieldKey(value = "request_type")
    private int requestType;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }
}
