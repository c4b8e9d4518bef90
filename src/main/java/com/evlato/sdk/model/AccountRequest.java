/*
 * Auth request that also carries the account name, serialised as account_name.
 */
package com.evlato.sdk.model;

import com.google.gson.annotations.SerializedName;

public class AccountRequest extends AuthRequest{
    @SerializedName(value = "account_name")
    private String accountName;

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
