/*
 * Gson model for a signed-in account: name, numeric type, open id, access token and a use time,
 * each under its own snake_case key.
 */
package com.evlato.sdk.account;

import com.google.gson.annotations.SerializedName;

public class UserAccount {

    @SerializedName(value = "account_name")
    private String accountName;

    /**
     * A primitive int, so a missing account_type key leaves the value at 0.
     */
    @SerializedName(value = "account_type")
    private int accountType;

    /**
     * No setter exists for openId, so within this class only Gson deserialization from open_id
     * fills it.
     */
    @SerializedName(value = "open_id")
    private String openId;

    @SerializedName(value = "access_token")
    private String accessToken;

    /**
     * Written through setUseTime and read back by Gson serialization and toString; the class has
     * no getter for it.
     */
    @SerializedName(value = "use_time")
    private long useTime;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    @Override
    public String toString() {
        return "{account_name:" + accountName +
                "open_id:" + openId +
                "access_token:" + accessToken +
                "use_time:" + useTime + "}";

    }
}
