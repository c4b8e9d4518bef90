/*
 * Gson model for a guest login: a generated name and password, the token for the current session
 * and an open id, each mapped to a snake_case JSON key.
 */
package com.evlato.sdk.account;

import com.google.gson.annotations.SerializedName;

/**
 * 游客
 */
public class GuestAccount {
    @SerializedName(value = "anonymous_name")
    private String anonymousName;//游客名字

    @SerializedName(value = "anonymous_password")
    private String anonymousPassword;//游客密码

    @SerializedName(value = "access_token")
    private String accessToken;//本次使用token

    /**
     * openId has no setter, so within this class it gets a value only when Gson fills it from the
     * open_id key.
     */
    @SerializedName(value = "open_id")
    private String openId;

    public String getOpenId() {
        return openId;
    }

    public String getAnonymousName() {
        return anonymousName;
    }

    public void setAnonymousName(String anonymousName) {
        this.anonymousName = anonymousName;
    }

    public String getAnonymousPassword() {
        return anonymousPassword;
    }

    public void setAnonymousPassword(String anonymousPassword) {
        this.anonymousPassword = anonymousPassword;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Only the access token appears in the string form; the name, password and open id are left
     * out.
     */
    @Override
    public String toString() {
        return "{barber_token:" + accessToken + "}";
    }
}
