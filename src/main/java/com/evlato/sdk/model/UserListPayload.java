/*
 * CommonParams payload that adds the user list under "users", which Gson leaves out when it is
 * unset.
 */
package com.evlato.sdk.model;

import com.evlato.sdk.account.UserAccount;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserListPayload extends CommonParams {
    @SerializedName(value = "users")
    private List<UserAccount> users;

    public void setUsers(List<UserAccount> users) {
        this.users = users;
    }
}
