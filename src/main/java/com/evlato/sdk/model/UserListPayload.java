package com.evlato.sdk.model;

import com.evlato.sdk.mapping.annotation.FieldKey;
import com.evlato.sdk.account.UserAccount;

import java.util.List;

public class UserListPayload extends CommonParams {
    @FieldKey(value = "users")
    private List<UserAccount> users;

    public void setUsers(List<UserAccount> users) {
        this.users = users;
    }
}
