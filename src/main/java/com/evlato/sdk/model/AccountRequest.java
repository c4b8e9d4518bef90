package com.evlato.sdk.model;

import com.evlato.sdk.mapping.annotation.FieldKey;

public class AccountRequest extends AuthRequest{
    @FieldKey(value = "account_name")
    private String accountName;

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
